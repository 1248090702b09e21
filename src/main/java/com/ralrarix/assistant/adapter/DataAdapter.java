/*
 * Adapts a list of T to a RecyclerView by wrapping each BaseViewHolder from newHolder in an
 * ItemHolder, then binding the item at the given position to it. setItems and removeItem change
 * the list and send the matching change notice. onBindViewHolder and onCreateViewHolder pass
 * through to bindItem and createHolder, which subclasses can override.
 */
package com.ralrarix.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps its own copy of the item list and tracks every holder it binds, so all of them can be
 * released together in onDetachedFromRecyclerView.
 */
public abstract class DataAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;

    /**
     * Filled by bindItem and emptied in onDetachedFromRecyclerView after each holder is released; a set, so
     * rebinding a holder adds it once.
     */
    protected final Set<ItemHolder> boundHolders = new HashSet<ItemHolder>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder hands out only what createHolder returns; an
        // override of createHolder must still return an ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        super.onViewRecycled(itemHolder);
        releaseHolder(itemHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    /**
     * Records the holder before binding. items.get throws IndexOutOfBoundsException for a position
     * outside the list.
     */
    public void bindItem(ItemHolder holder, int position) {
        boundHolders.add(holder);
        T item = items.get(position);
        // Only PositionViewHolder instances receive the position.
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
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (ItemHolder holder : boundHolders) {
            releaseHolder(holder);
        }
        boundHolders.clear();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Before the first setItems, items is null and the list shows nothing.
        return items != null ? items.size() : 0;
    }

    private static void releaseHolder(ItemHolder holder) {
        if (holder == null || holder.viewHolder == null) {
            return;
        }

        // Nothing is released for now.
    }

    public final boolean setItems(List<T> items) {
        // A copy, so later changes to the caller's list do not change the adapter without a
        // notice. A null argument throws NullPointerException.
        this.items = new ArrayList<T>(items);
        notifyDataSetChanged();
        return true;
    }

    public final boolean removeItem(T item) {
        if (items == null) {
            return false;
        }

        // indexOf matches by equals, so only the first equal element is removed.
        int index = items.indexOf(item);
        if (index < 0 || index >= items.size()) {
            return false;
        }

        items.remove(index);
        // Reports a single removed row instead of a full refresh, so the other rows keep their
        // holders.
        notifyItemRangeRemoved(index, 1);

        return true;
    }

    public final List<T> getItems() {
        // A read-only view of the internal list, not a copy. Before setItems, items is null and
        // this throws NullPointerException.
        return Collections.unmodifiableList(items);
    }

    /**
     * The RecyclerView holder around one BaseViewHolder.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public final BaseViewHolder viewHolder;

        public ItemHolder(BaseViewHolder viewHolder) {
            super(viewHolder.getItemView());
            this.viewHolder = viewHolder;
        }
    }

}
