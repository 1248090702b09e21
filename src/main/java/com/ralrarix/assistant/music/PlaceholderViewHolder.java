/*
 * Row holder that supplies mock_item as its layout and ignores its data, so each such row shows
 * the same fixed content whatever T holds.
 */
package com.ralrarix.assistant.music;

import android.view.ViewGroup;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

public final class PlaceholderViewHolder<T> extends BaseViewHolder<T> {

    public PlaceholderViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.mock_item;
    }

    @Override
    public final void bind(T data) {

    }
}
