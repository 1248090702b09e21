/*
 * Hands the query text to SearchLayout after each edit; the before and during callbacks stay
 * empty, so the layout only sees text once the edit is done.
 */
package com.ralrarix.assistant.view;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchLayout layout;

    SearchTextWatcher(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        layout.onQueryTextChanged(s);
    }
}
