/*
 * Searches the music API by keyword and lists the tracks it returns. The keyword extra fills the
 * search box and seeds the first request; each submitted query replaces the request's keyword and
 * reloads the list, and cancelling the search closes the activity.
 */
package com.ralrarix.assistant.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.category.MusicCategoryRequest;
import com.ralrarix.assistant.view.SearchLayout;
import com.ralrarix.assistant.view.SearchLayoutListener;

/**
 * Keyword search of the music API; the results are the same rows as online music. The
 * "keyword" extra is searched at once.
 */
public final class MusicSearchFragment extends BaseListFragment<Music> implements SearchLayoutListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        SearchLayout searchLayout = (SearchLayout) view.findViewById(R.id.search_layout);
        searchLayout.setListener(this);
        // The box starts with the same text the first request searches, so the two agree before
        // the user types.
        searchLayout.getEditText().setText(keyword());
        return view;
    }

    /**
     * A missing extra becomes an empty string, and since only a null keyword selects the category
     * endpoint, the request built from it still goes to search.
     */
    String keyword() {
        String keyword = getActivity().getIntent().getStringExtra("keyword");
        return keyword == null ? "" : keyword;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_search_fragment;
    }

    @Override
    protected BaseAdapter<Music> createAdapter() {
        return new MusicListAdapter(getActivity());
    }

    @Override
    protected PageList<?, Music> createDataSource() {
        return new MusicCategoryRequest(keyword());
    }

    /**
     * pageList is cast to the type createDataSource builds; the keyword is set before refresh so
     * the reload already sends the new query.
     */
    @Override
    public void onSearch(String query) {
        ((MusicCategoryRequest) pageList).keyword = query;
        pageList.refresh();
    }

    @Override
    public void onQueryChanged(String query) {
    }

    @Override
    public void onSearchStart() {
    }

    @Override
    public void onSearchCancel() {
        getActivity().finish();
    }
}
