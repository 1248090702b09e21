/*
 * Hosts FavoriteTabFragment as the screen's only content and closes with a slide down. The
 * fragment reads its own extras from this activity's intent.
 */
package com.ralrarix.assistant.favorite;

import android.os.Bundle;

import com.ralrarix.assistant.BaseTitleActivity;
import com.ralrarix.assistant.R;

/**
 * 添加收藏声音的界面
 */
public class AddFavoriteActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment, new FavoriteTabFragment())
                .commit();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_layout_no_title;
    }

    /**
     * The transition follows super.finish() so that it replaces the default exit animation with a
     * slide out to the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.placehold_anim, R.anim.slide_out_to_bottom);
    }
}
