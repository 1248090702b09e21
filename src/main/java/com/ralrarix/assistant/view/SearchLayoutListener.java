package com.ralrarix.assistant.view;

/**
 * Told by SearchLayout of query changes, searches, and entering and leaving search mode.
 */
public interface SearchLayoutListener {
    void onQueryChanged(String query);

    void onSearch(String query);

    void onSearchStart();

    void onSearchCancel();
}
