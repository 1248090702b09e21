/*
 * A category row holder that, unlike the plain CategoryHolder, also keeps the adapter and inflates
 * the first-category layout.
 */
package com.ralrarix.assistant.music;

import android.view.View;

import com.ralrarix.assistant.R;

final class FirstCategoryHolder extends CategoryHolder {

    final MusicItemAdapter adapter;

    FirstCategoryHolder(MusicItemAdapter adapter, View parent) {
        super(adapter.fragment, parent);

        this.adapter = adapter;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.music_category_first;
    }
}
