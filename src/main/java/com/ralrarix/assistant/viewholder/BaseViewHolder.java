package com.ralrarix.assistant.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.adapter.PositionViewHolder;

/**
 * One row's views and binding. Either inflates getLayoutId() into the parent it is given, or takes
 * a ready item view.
 */
public abstract class BaseViewHolder<T> implements PositionViewHolder {

    private final View itemView;

    /**
     * The data index of the bound item, set by DataAdapter before bind.
     */
    public int position;

    public BaseViewHolder(View parent) {
        this(parent, false);
    }

    protected BaseViewHolder(View view, boolean ready) {
        itemView = ready ? view
                : LayoutInflater.from(view.getContext()).inflate(getLayoutId(), (ViewGroup) view, false);
    }

    protected abstract int getLayoutId();

    public abstract void bind(T data);

    public View getItemView() {
        return itemView;
    }
}
