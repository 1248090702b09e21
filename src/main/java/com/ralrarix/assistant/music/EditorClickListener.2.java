package com.ralrarix.assistant.music;

import android.view.View;

import com.umeng.analytics.b;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A tap on the search field opens search with an empty query. The event data match
 * SearchLayoutClickListener, so both taps report the same way.
 */
final class EditorClickListener implements View.OnClickListener {

    final SoundFragment fragment;

    EditorClickListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MusicSearchActivity.start("", v.getContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        map.put("source", "soundPage");
        b.a(fragment.getContext(), "clickSearch", map);
    }
}
