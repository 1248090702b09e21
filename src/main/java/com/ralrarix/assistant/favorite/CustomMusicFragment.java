/*
 * Shows custom sounds in a two-column grid, with data from FavoriteListLoader and rows from
 * CustomMusicAdapter. The base list fragment drives loading and reports in two ways. Its state
 * listener toggles the loading and no-custom tips, and its onLoaded call may show a one-time hint
 * toast.
 */
package com.ralrarix.assistant.favorite;

import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.fragment.GridSpacingItemDecoration;
import com.ralrarix.assistant.fragment.SearchResultsController;
import com.ralrarix.assistant.fragment.SearchStatusView;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.tips.TipsManager;
import com.ralrarix.assistant.tips.TipsType;
import com.ralrarix.assistant.utils.DisplayUtils;
import com.ralrarix.assistant.utils.Prefs;

/**
 * 自定义声音列表
 */
public class CustomMusicFragment extends BaseListFragment<MusicItem> {

    @Override
    protected final BaseAdapter<MusicItem> createAdapter() {
        return new CustomMusicAdapter(this);
    }

    @Override
    protected final PageList<?, MusicItem> createDataSource() {
        return new FavoriteListLoader();
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        // Both gaps are given in dp and converted to pixels for the current display, so they scale
        // with screen density. The first argument is the same span of 2 used by the
        // GridLayoutManager above.
        return new GridSpacingItemDecoration(2, DisplayUtils.dip2px(getContext(), 15.0F), DisplayUtils.dip2px(getContext(), 7.5f));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.common_list_fragment_with_official;
    }

    @Override
    public final void onDestroy() {
        // Releases the page list after the base teardown, checking first that it is not null.
        super.onDestroy();
        if (pageList != null) {
            pageList.release();
        }
    }

    @Override
    protected final SearchStatusView createStateListener() {
        return new SearchResultsController(this) {
            @Override
            public final void onEmpty() {
                // An empty grid swaps the LOADING tip for NO_CUSTOM. onLoaded hides NO_CUSTOM
                // again.
                TipsManager.hide(fragment, TipsType.LOADING);
                TipsManager.show(fragment, TipsType.NO_CUSTOM);
            }

            @Override
            public final void onLoaded() {
                TipsManager.hide(fragment, TipsType.LOADING, TipsType.NO_CUSTOM);
            }
        };
    }

    @Override
    public final void onLoaded(boolean succeed, boolean noData) {
        super.onLoaded(succeed, noData);
        if (!succeed) return;
        SharedPreferences shp = Prefs.getPreferences();
        boolean hint = shp.getBoolean("addCustom", false);
        if (!hint && pageList.items.size() == 1) {
            Toast.makeText(getContext(), R.string.modify_custom_hint, Toast.LENGTH_SHORT).show();
            Prefs.getPreferences().edit().putBoolean("addCustom", true).apply();
        }
    }
}
