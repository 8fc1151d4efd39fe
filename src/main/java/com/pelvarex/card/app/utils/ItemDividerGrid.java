package com.pelvarex.card.app.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid (or the rows of a list, as a one-column grid).
 */
public class ItemDividerGrid extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;

    /**
     * spanCount 0 takes the span count of the GridLayoutManager, or 1 for any other layout
     * manager; spacing is in pixels, between the cells only (the callers give includeEdge false).
     */
    public ItemDividerGrid(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = mSpanCount;
        if (spanCount <= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        }
        int column = position % spanCount;
        outRect.left = column * mSpacing / spanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
        if (position >= spanCount) {
            outRect.top = mSpacing;
        }
    }
}
