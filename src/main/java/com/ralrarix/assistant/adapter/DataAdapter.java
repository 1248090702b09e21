package com.ralrarix.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cr;
import android.support.v7.widget.dp;
import android.view.ViewGroup;

import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps its own copy of the item list and tracks every holder it binds, so all of them can be
 * released together in b(RecyclerView).
 */
public abstract class DataAdapter<T> extends cr {

    protected List<T> items;

    /**
     * Filled by bindItem and emptied in b(RecyclerView) after each holder is released; a set, so
     * rebinding a holder adds it once.
     */
    protected final Set<ItemHolder> boundHolders = new HashSet<ItemHolder>();

    @Override
    public dp a(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public final void a(dp holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        super.a(itemHolder);
        releaseHolder(itemHolder);
    }

    @Override
    public void a(dp holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(ItemHolder holder, int position) {
        boundHolders.add(holder);
        T item = items.get(position);
        // Only PositionViewHolder instances get the position; other holders receive just the item.
        if (holder.viewHolder instanceof PositionViewHolder) {
            holder.viewHolder.position = position;
        }
        holder.viewHolder.bind(item);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(newHolder(parent, viewType));
    }

    public abstract BaseViewHolder<T> newHolder(ViewGroup parent, int viewType);

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        for (ItemHolder holder : boundHolders) {
            releaseHolder(holder);
        }
        boundHolders.clear();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int a() {
        // Reads as zero before setItems has run, so a null list counts as empty.
        return items != null ? items.size() : 0;
    }

    private static void releaseHolder(ItemHolder holder) {
        if (holder == null || holder.viewHolder == null) {
            return;
        }

        // Nothing is released for now.
        BaseViewHolder viewHolder = holder.viewHolder;
    }

    public final boolean setItems(List<T> items) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; the
        // argument must not be null.
        this.items = new ArrayList<T>(items);
        a_3.a();
        return true;
    }

    public final boolean removeItem(T item) {
        if (items == null) {
            return false;
        }

        int index = items.indexOf(item);
        if (index < 0 || index >= items.size()) {
            return false;
        }

        // Removes only the first item equal to the argument.
        items.remove(index);
        a_3.a(index, 1);

        return true;
    }

    public final List<T> getItems() {
        // A read-only view of the live list, not a copy; it needs setItems to have run first.
        return Collections.unmodifiableList(items);
    }

}
