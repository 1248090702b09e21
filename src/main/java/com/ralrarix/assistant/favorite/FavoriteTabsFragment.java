/*
 * Shows the user's favorites in tabs. Custom sounds appear via CustomMusicFragment, and favorited
 * music via FavoriteListFragment, but only on channels that are not whitelisted. Neither tab gets
 * arguments.
 */
package com.ralrarix.assistant.favorite;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.tab.BaseTabFragment;
import com.ralrarix.assistant.tab.TabInfo;
import com.ralrarix.assistant.tab.TabSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public final class FavoriteTabsFragment extends BaseTabFragment {
    @Override
    protected final int getLayoutId() {
        return R.layout.common_tablayout;
    }

    @Override
    public final List<TabSpec> createTabs() {
        List<TabSpec> tabSpecs = new ArrayList<TabSpec>();
        TabInfo soundTabInfo = new TabInfo("musicSound", getString(R.string.music_sound));
        tabSpecs.add(new TabSpec(soundTabInfo, CustomMusicFragment.class, null));
        // Uses the same channel check as FavoriteTabFragment, so both tab layouts show a music tab
        // on the same channels.
        if (!App.isWhitelistedChannel()) {
            TabInfo musicTabInfo = new TabInfo("music", getString(R.string.music));
            tabSpecs.add(new TabSpec(musicTabInfo, FavoriteListFragment.class, null));
        }
        return tabSpecs;
    }
}
