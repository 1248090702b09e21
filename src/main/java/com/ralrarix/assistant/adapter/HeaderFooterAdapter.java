/*
 * Places header views, then data items, then footer views in one adapter position space. The kind
 * is encoded in bits 16 and 17 of the view type, and the header or footer index in the low 16
 * bits. createHolder decodes that value to wrap the stored View. bindItem skips headers and
 * footers and passes data positions to DataAdapter after subtracting the header count.
 */
package com.ralrarix.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.viewholder.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends DataAdapter<T> {

    /**
     * Flag bits above the 16-bit index; data types must stay below both.
     */
    private static final int TYPE_HEADER = 0x10000;

    private static final int TYPE_FOOTER = 0x20000;

    private List<View> headers = new ArrayList<>();

    private List<View> footers = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public final void addFooter(View footer) {
        footers.add(footer);
        // A full refresh, since every position after the data shifts.
        notifyDataSetChanged();
    }

    @Override
    public final void bindItem(ItemHolder holder, int position) {
        // Header and footer views are shown as they are and get no item.
        if (!isDataPosition(position)) {
            return;
        }

        // With 2 headers, adapter position 3 binds data item 1.
        int dataPosition = position - getHeaderCount();
        super.bindItem(holder, dataPosition);
    }

    @Override
    public final ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Data item types are capped at 0xffff in getItemViewType, so their flag bits are clear here and
        // they fall through to super.
        int typeMask = viewType & 0x30000;
        if (typeMask == TYPE_HEADER) {
            // For example, 0x10001 masks to header index 1.
            int position = viewType & 0xffff;
            View view = headers.get(position);
            return new ItemHolder(new SimpleViewHolder<>(view));
        } else if (typeMask == TYPE_FOOTER) {
            int position = viewType & 0xffff;
            View view = footers.get(position);
            return new ItemHolder(new SimpleViewHolder<>(view));
        } else {
            return super.createHolder(parent, viewType);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        final int typeValue;
        if (position >= 0 && position < getHeaderCount()) {
            // With 2 headers, position 1 gives 0x10001.
            typeValue = TYPE_HEADER | position;
        } else if (isDataPosition(position)) {
            int dataPosition = position - getHeaderCount();
            typeValue = itemType(dataPosition);
            // A larger value would overlap the flag bits and be decoded as a header or footer.
            if (typeValue > 0xffff) {
                throw new IllegalStateException("item view type can not exceed 0xffff");
            }
        } else {
            // With 2 headers and 5 data items, position 8 gives footer index 1 and type 0x20001.
            int footerPosition = position - getHeaderCount() - super.getItemCount();
            typeValue = TYPE_FOOTER | footerPosition;
        }
        return typeValue;
    }

    /**
     * Data view type for a data index; 0 unless overridden. It must not exceed 0xffff.
     */
    public int itemType(int dataPosition) {
        return 0;
    }

    private boolean isDataPosition(int position) {
        int dataPosition = position - getHeaderCount();
        // super.getItemCount is the data count alone.
        return 0 <= dataPosition && dataPosition < super.getItemCount();
    }

    @Override
    public final T getItem(int position) {
        // Takes an adapter position, not a data index; with 2 headers, getItem(2) returns data
        // item 0.
        return super.getItem(position - getHeaderCount());
    }

    @Override
    public final int getItemCount() {
        return headers.size() + super.getItemCount() + footers.size();
    }

    public final int getDataCount() {
        return super.getItemCount();
    }

    private int getHeaderCount() {
        return headers.size();
    }

}
