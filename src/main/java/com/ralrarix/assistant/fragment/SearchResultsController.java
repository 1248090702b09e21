package com.ralrarix.assistant.fragment;

import com.ralrarix.assistant.tips.TipsManager;
import com.ralrarix.assistant.tips.TipsType;

/**
 * Shows a list's load states as tips over it: loading, empty, and none once items show.
 */
public class SearchResultsController implements SearchStatusView {

    protected final BaseListFragment<?> fragment;

    public SearchResultsController(BaseListFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading() {
        TipsManager.hide(fragment, TipsType.EMPTY);
        TipsManager.show(fragment, TipsType.LOADING);
    }

    @Override
    public void onEmpty() {
        TipsManager.hide(fragment, TipsType.LOADING);
        TipsManager.show(fragment, TipsType.EMPTY);
    }

    @Override
    public void onLoaded() {
        TipsManager.hide(fragment, TipsType.values());
    }
}
