/*
 * Passes each focus change of the search field, with its view, to
 * SearchLayout.onEditorFocusChanged.
 */
package com.ralrarix.assistant.view;

import android.view.View;

final class FocusChangeHandler implements View.OnFocusChangeListener {
    final SearchLayout layout;

    FocusChangeHandler(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        layout.onEditorFocusChanged(v, hasFocus);
    }
}
