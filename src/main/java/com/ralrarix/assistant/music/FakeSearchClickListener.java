/*
 * Opens MusicSearchActivity with an empty query when the category page's search bar is tapped,
 * then logs a clickSearch analytics event carrying the link state and the source musicPage.
 */
package com.ralrarix.assistant.music;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

final class FakeSearchClickListener implements View.OnClickListener {
    final CategoryMusicFragment fragment;

    FakeSearchClickListener(CategoryMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MusicSearchActivity.start("", view.getContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        map.put("source", "musicPage");
        MobclickAgent.onEvent(this.fragment.getContext(), "clickSearch", map);
    }
}
