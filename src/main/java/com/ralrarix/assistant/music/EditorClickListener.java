package com.ralrarix.assistant.music;

import android.view.View;

import com.umeng.analytics.b;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

final class EditorClickListener implements View.OnClickListener {
    final CategoryMusicFragment fragment;

    EditorClickListener(CategoryMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View paramView) {
        // Same action and event as FakeSearchClickListener, so taps on the editor and on the
        // surrounding bar are counted alike.
        MusicSearchActivity.start("", paramView.getContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        map.put("source", "musicPage");
        b.a(this.fragment.a(), "clickSearch", map);
    }
}
