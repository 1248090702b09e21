/*
 * Shows a three-column grid of sounds, loaded by MusicItemDataSource without load-more and drawn
 * by MusicItemAdapter. Fragment arguments set three things: how a tap on a sound behaves
 * (enterType, read by SoundItemClickListener), which favorite slot it fills (position), and
 * whether the fake search bar appears. When the bar appears, SearchScrollListener slides it with
 * the scroll and keeps its progress in totalScrollY, hiddenScrollY and translationAnimator on this
 * fragment.
 */
package com.ralrarix.assistant.music;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.fragment.GridSpacingItemDecoration;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.utils.DisplayUtils;

public class SoundFragment extends BaseListFragment<MusicItem> {

    /**
     * 2 plays and pauses sounds on tap; 1 and 3 save the tapped sound as a favorite and close the
     * activity; other values make a tap do nothing.
     */
    int enterType = 2;
    /**
     * Favorite slot index, -1 when not given; mode 3 also uses it to look up the record already
     * stored there.
     */
    int position = -1;
    private boolean showSearch = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            enterType = getArguments().getInt("enterType", 2);
            position = getArguments().getInt("position", -1);
            showSearch = getArguments().getBoolean("showSearch", true);
        }

        View fakeSearchLayout = view.findViewById(R.id.fake_search_layout);
        if (fakeSearchLayout != null) {
            // Whitelisted channels never get the search bar, whatever showSearch says.
            if (showSearch && !App.isWhitelistedChannel()) {
                fakeSearchLayout.findViewById(R.id.editor).setOnClickListener(new EditorClickListener(this));
                fakeSearchLayout.setOnClickListener(new SearchLayoutClickListener(this));
                // The bar slides up by at most 60 dp, converted to pixels, before it stays hidden.
                final int searchBarHeight = DisplayUtils.dip2px(getContext(), 60);
                recyclerView.addOnScrollListener(new SearchScrollListener(this, searchBarHeight, fakeSearchLayout));
            } else {
                fakeSearchLayout.setVisibility(View.GONE);
                // With the bar gone, the list's padding is cleared on all four sides.
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_fragment_with_search;
    }

    @Override
    protected BaseAdapter<MusicItem> createAdapter() {
        return new MusicItemAdapter(this);
    }

    @Override
    protected PageList<?, MusicItem> createDataSource() {
        return new MusicItemDataSource();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing is 15 dp and 7.5 dp converted to pixels; the 3 matches the span count of the
        // grid layout manager.
        return new GridSpacingItemDecoration(3, DisplayUtils.dip2px(getContext(), 15), DisplayUtils.dip2px(getContext(), 7.5f));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new MusicSpanSizeLookup(this));
        return layoutManager;
    }

    /**
     * Scroll state owned by the fragment and changed only by SearchScrollListener.
     */
    int totalScrollY;
    int hiddenScrollY;
    ObjectAnimator translationAnimator;
}
