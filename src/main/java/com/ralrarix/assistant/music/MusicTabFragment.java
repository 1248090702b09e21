/*
 * Builds the two tabs of the music page on the common tab layout. The first is an online tab
 * showing CategoryMusicFragment for category id 1; the second is a downloaded tab showing
 * LocalMusicFragment with no arguments. Tabs appear in list order.
 */
package com.ralrarix.assistant.music;

import android.os.Bundle;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.tab.BaseTabFragment;
import com.ralrarix.assistant.tab.TabInfo;
import com.ralrarix.assistant.tab.TabSpec;

import java.util.ArrayList;
import java.util.List;

public final class MusicTabFragment extends BaseTabFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.common_tablayout;
    }

    @Override
    public List<TabSpec> createTabs() {
        List<TabSpec> tabItems = new ArrayList<TabSpec>();
        TabInfo tabInfo = new TabInfo("music", getString(R.string.online_music));

        Bundle arguments = new Bundle();
        // Stored as a long, so the receiving fragment has to read it with getLong.
        arguments.putLong("category_id", 1);
        tabItems.add(new TabSpec(tabInfo, CategoryMusicFragment.class, arguments));
        tabInfo = new TabInfo("local", getString(R.string.downloaded));
        tabItems.add(new TabSpec(tabInfo, LocalMusicFragment.class, null));
        return tabItems;
    }
}
