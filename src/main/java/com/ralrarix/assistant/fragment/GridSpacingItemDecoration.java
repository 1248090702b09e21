package com.ralrarix.assistant.fragment;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a vertical grid so that all columns keep the same width: startEdge before
 * the first column, endEdge after the last, spacing between columns and below each row. With a
 * span count of 0 the list is a horizontal row: the edges before the first and after the last
 * item, spacing between items.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int startEdge;
    private final int endEdge;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int edge, int spacing) {
        this(spanCount, edge, edge, spacing);
    }

    public GridSpacingItemDecoration(int spanCount, int startEdge, int endEdge, int spacing) {
        this.spanCount = spanCount;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (spanCount == 0) {
            outRect.left = position == 0 ? startEdge : spacing;
            outRect.right = position == state.getItemCount() - 1 ? endEdge : 0;
            return;
        }
        int column = 0;
        int span = 1;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
            span = params.getSpanSize();
        }
        // Each cell gives up the same share of the row's edges and gaps.
        int share = (startEdge + endEdge + (spanCount - 1) * spacing) / spanCount;
        outRect.left = startEdge + column * (spacing - share);
        outRect.right = share - (startEdge + (column + span - 1) * (spacing - share));
        outRect.bottom = spacing;
    }
}
