/*
 * Runs SearchLayout's search when the keyboard reports its search action or a hardware enter key
 * goes down.
 */
package com.ralrarix.assistant.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action, or its enter key, runs the search.
 */
final class EditorActionHandler implements TextView.OnEditorActionListener {
    final SearchLayout layout;

    EditorActionHandler(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain keyboard actions; only ACTION_DOWN counts, so an enter
        // press, which also sends an up event, searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            layout.onSearchAction();
            return true;
        }
        return false;
    }
}
