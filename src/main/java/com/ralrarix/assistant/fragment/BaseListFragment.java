/*
 * Builds a list screen whose RecyclerView, adapter, status view and page list come from
 * overridable factory methods in onCreateView, then links them through one page-list observer.
 * After each finished load the observer copies the page list's items into the adapter and calls
 * onLoaded, which switches the status view between empty and loaded. A failed load shows empty
 * only when the adapter holds nothing. onCreateView must run before onStart, since onStart
 * refreshes the page list it creates.
 */
package com.ralrarix.assistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.yxcorp.networking.page.PageList;

/**
 * A list screen: its RecyclerView shows what its page list loads. The list loads each time the
 * fragment starts; with load-more on, reaching the end loads the next page.
 */
public abstract class BaseListFragment<T> extends Fragment {

    public RecyclerView recyclerView;
    public BaseAdapter<T> adapter;
    public PageList<?, T> pageList;
    public SearchStatusView statusView;

    /**
     * Registering this in onCreateView is what ties page-list events to the adapter and the status
     * view.
     */
    private final PageList.PageListObserver observer = new PageList.PageListObserver() {
        @Override
        public void onStartLoading(boolean firstPage) {
            // The loading tip appears only over an empty list, so a refresh or a next page does
            // not cover items already shown.
            if (adapter.getDataCount() == 0) {
                statusView.onLoading();
            }
        }

        @Override
        public void onFinishLoading(boolean firstPage) {
            // Each finish passes the page list's whole current item list, replacing what the
            // adapter held.
            adapter.setItems(pageList.getItems());
            onLoaded(true, pageList.isEmpty());
        }

        @Override
        public void onError(boolean firstPage, Throwable error) {
            // succeed is false; noData depends on what the adapter still shows, so earlier items
            // stay visible after a failed load.
            onLoaded(false, adapter.getDataCount() == 0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        statusView = createStateListener();
        pageList = createDataSource();
        pageList.registerObserver(observer);
        if (isLoadMoreEnabled()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once the bottom is reached; the hasMore and
                    // isLoading checks stop repeated scroll events there from starting extra
                    // loads.
                    if (!recyclerView.canScrollVertically(1) && pageList.hasMore() && !pageList.isLoading()) {
                        pageList.load();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded each time the screen shows again, so records added on other screens appear.
        pageList.refresh();
    }

    /**
     * Called after every load, once the adapter holds the page list's items.
     */
    public void onLoaded(boolean succeed, boolean noData) {
        if (noData) {
            statusView.onEmpty();
        } else {
            statusView.onLoaded();
        }
    }

    public BaseAdapter<T> getAdapter() {
        return adapter;
    }

    protected int getLayoutId() {
        return R.layout.list_fragment;
    }

    protected abstract BaseAdapter<T> createAdapter();

    protected abstract PageList<?, T> createDataSource();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected SearchStatusView createStateListener() {
        return new SearchResultsController(this);
    }
}
