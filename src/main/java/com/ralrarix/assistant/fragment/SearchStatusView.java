package com.ralrarix.assistant.fragment;

/**
 * What a list screen shows for the state of its loads.
 */
public interface SearchStatusView {

    /**
     * A load started while the list shows nothing.
     */
    void onLoading();

    /**
     * A load ended and the list has nothing to show.
     */
    void onEmpty();

    /**
     * The list shows items.
     */
    void onLoaded();
}
