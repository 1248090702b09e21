/*
 * Handles a tap on the fake search bar of the sound page. It opens the music search screen with an
 * empty query, then logs a clickSearch analytics event that records the connection state and the
 * soundPage source.
 */
package com.ralrarix.assistant.music;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

final class SearchLayoutClickListener implements View.OnClickListener {

    final SoundFragment fragment;

    SearchLayoutClickListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MusicSearchActivity.start("", v.getContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        map.put("source", "soundPage");
        MobclickAgent.onEvent(fragment.getContext(), "clickSearch", map);
    }
}
