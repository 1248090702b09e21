package com.ralrarix.assistant.music;

import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A tap on the search field opens search with an empty query. The event data match
 * SearchLayoutClickListener on the sound page and FakeSearchClickListener on the music page, so
 * taps on the editor and on the surrounding bar are counted alike.
 */
final class EditorClickListener implements View.OnClickListener {
    final Fragment fragment;
    final String source;

    EditorClickListener(SoundFragment fragment) {
        this.fragment = fragment;
        this.source = "soundPage";
    }

    EditorClickListener(CategoryMusicFragment fragment) {
        this.fragment = fragment;
        this.source = "musicPage";
    }

    @Override
    public final void onClick(View view) {
        MusicSearchActivity.start("", view.getContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        map.put("source", source);
        MobclickAgent.onEvent(this.fragment.getContext(), "clickSearch", map);
    }
}
