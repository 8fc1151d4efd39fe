/*
 * Reserves mSize pixels below every list row except the last, and paints a filled rectangle into
 * that gap. getItemOffsets and onDraw use the same skip rule, so space is only reserved where a
 * line is drawn.
 */
package com.pelvarex.card.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;

/**
 * Solid line between the rows of a vertical list, none after the last. The orientation is taken
 * as the callers give it; they all give VERTICAL.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Pixel height of both the reserved gap and the line drawn in it.
     */
    private final int mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A 1 px line in the title-line colour.
     */
    public ItemDivider(Context context, int orientation) {
        // Defaults to a 1 px line.
        this(context, orientation, 1, R.color.colorTitleLine);
    }

    /**
     * size is in pixels, colorRes a colour resource id.
     */
    public ItemDivider(Context context, int orientation, int size, int colorRes) {
        mSize = size;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last row is judged by the adapter count in state. NO_POSITION covers views being
        // removed or animated, which get no gap.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Only the bottom is offset, which pushes the next row down by the line's height.
            outRect.set(0, 0, 0, mSize);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            // Children of a RecyclerView carry RecyclerView.LayoutParams, so this cast holds.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the row's bottom margin, so the rectangle fills exactly the offset that
            // getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            // Spans the list's width inside its left and right padding.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
        }
    }
}
