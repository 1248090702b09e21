/*
 * Stand-in for the request/paging library of the app's maker (not served by any registry):
 * a list loaded page by page. Each page's items are appended; a refresh starts again at the first
 * page and replaces the items when it arrives; release drops the load in flight.
 */
package com.yxcorp.networking.page;

import java.util.ArrayList;
import java.util.List;

public abstract class PageList<PAGE extends ListResponse<MODEL>, MODEL> {
    public final List<MODEL> items = new ArrayList<>();
    private final List<PageListObserver> observers = new ArrayList<>();
    private PAGE latestPage;
    private boolean loading;
    private boolean hasMore = true;
    private boolean firstPage = true;

    public interface PageListObserver {
        void onStartLoading(boolean firstPage);

        void onFinishLoading(boolean firstPage);

        void onError(boolean firstPage, Throwable error);
    }

    /** Starts loading the next page; the subclass calls onLoadCompleted or onLoadFailed. */
    protected abstract void onLoad();

    /** Drops the load in flight, if any, so that it reports nothing. */
    protected abstract void cancelLoad();

    public void registerObserver(PageListObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(PageListObserver observer) {
        observers.remove(observer);
    }

    public List<MODEL> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    /** True while the next load is of the first page. */
    public boolean isFirstPage() {
        return firstPage;
    }

    public PAGE getLatestPage() {
        return latestPage;
    }

    public void load() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        for (PageListObserver observer : new ArrayList<>(observers)) {
            observer.onStartLoading(firstPage);
        }
        onLoad();
    }

    public void refresh() {
        release();
        firstPage = true;
        hasMore = true;
        load();
    }

    public void release() {
        cancelLoad();
        loading = false;
    }

    protected void onLoadCompleted(PAGE page) {
        boolean first = firstPage;
        loading = false;
        firstPage = false;
        latestPage = page;
        if (first) {
            items.clear();
        }
        if (page != null && page.getItems() != null) {
            items.addAll(page.getItems());
        }
        hasMore = page != null && page.hasMore();
        for (PageListObserver observer : new ArrayList<>(observers)) {
            observer.onFinishLoading(first);
        }
    }

    protected void onLoadFailed(Throwable error) {
        loading = false;
        for (PageListObserver observer : new ArrayList<>(observers)) {
            observer.onError(firstPage, error);
        }
    }
}
