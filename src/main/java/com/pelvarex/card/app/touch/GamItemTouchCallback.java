/*
 * Turns a horizontal swipe on a RecyclerView item into a clamped scroll of the item's own view,
 * revealing up to defaultScrollX pixels instead of removing the item. onChildDraw follows the
 * finger frame by frame through mLastDx and mCurrentScrollX and snaps open or shut on release.
 * clearView then clamps the final scroll, reports the holder to the ItemTouchStatus and stores its
 * position. The next gesture on a different item, or a drag of the list itself, uses that position
 * to scroll the previously opened item back to zero, since one callback's state serves every item.
 */
package com.pelvarex.card.app.touch;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.blutooth.utils.LogUtils;

import java.util.Objects;

public class GamItemTouchCallback extends ItemTouchHelper.Callback {
    private final int mDefaultScrollX;//设置可滑动Item的宽度
    //上一次onChildDraw回调时的dX
    private float mLastDx = 0;
    /**
     * Kept between -mDefaultScrollX and 0; the item view's scrollX is always set to its negation.
     */
    private int mCurrentScrollX; //当前recyclerView内部的左右滑动距离
    private final ItemTouchStatus mItemTouchStatus;
    /**
     * Adapter position stored by clearView; it starts at 0, so the first gesture is compared
     * against position 0.
     */
    private int mPositionInRecycler;
    /**
     * Replaced at the start of each gesture, with the previous one removed first, so only the
     * latest listener stays attached.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    public GamItemTouchCallback(ItemTouchStatus itemTouchStatus, int defaultScrollX) {
        mItemTouchStatus = itemTouchStatus;
        mDefaultScrollX = defaultScrollX;
    }

    /**
     * Vertical drags and horizontal swipes are enabled; only the horizontal movement drives the
     * reveal scroll in onChildDraw.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }


    /**
     * super is not called, so the helper's default translation is skipped and the item moves only
     * through scrollTo.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        if (isCurrentlyActive) {
            if (mLastDx != 0) {  //已记录上一次的dX，按增量滑动
                // dX is the total offset since the gesture began, so only the change since the
                // previous frame is added.
                float deltaX = dX - mLastDx;
                if (mCurrentScrollX >= -mDefaultScrollX && mCurrentScrollX <= 0) {
                    if (deltaX > 0) {    //当前手指滑动有方向，（左移向右，右移向左）
                        itemView.scrollTo(-Math.min(mCurrentScrollX + (int) deltaX, 0), 0);
                        mCurrentScrollX = Math.min(mCurrentScrollX + (int) deltaX, 0);
                    } else {
                        // Example: limit 200, current -50, deltaX -80 gives max(-130, -200) =
                        // -130, so the view scrolls to x 130.
                        itemView.scrollTo(-Math.max(mCurrentScrollX + (int) deltaX, -mDefaultScrollX), 0);
                        mCurrentScrollX = Math.max(mCurrentScrollX + (int) deltaX, -mDefaultScrollX);
                    }
                }
            } else {
                //如果正在滚动，复位
                recyclerView.removeOnScrollListener(mScrollListener);
                // When the user starts dragging the list, the last swiped item is closed so it
                // doesn't stay open while the list scrolls.
                recyclerView.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        LogUtils.e("M", "onScrollStateChanged: " + newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            View oldItem = Objects.requireNonNull(recyclerView.getLayoutManager()).findViewByPosition(mPositionInRecycler);
                            if (oldItem != null) {
                                oldItem.scrollTo(0, 0);
                                mCurrentScrollX = 0;
                                mLastDx = 0;
                            }
                        }
                    }
                });
                // Touching a different item than the last one closes the old item and restarts
                // tracking from zero.
                if (viewHolder.getAbsoluteAdapterPosition() != mPositionInRecycler) {
                    View oldItem = Objects.requireNonNull(recyclerView.getLayoutManager()).findViewByPosition(mPositionInRecycler);
                    if (oldItem != null) {
                        oldItem.scrollTo(0, 0);
                    }
                    mCurrentScrollX = 0;
                    mLastDx = 0;
                }
            }

            mLastDx = dX;
        } else {
            // On release, -mDefaultScrollX >> 1 is half the limit: with 200 the threshold is -100,
            // so -130 snaps fully open to -200 and -60 closes to 0.
            mLastDx = 0;
            //手指放开之后，当滑动到长度的一半时自动弹出，否则隐藏
            if (mCurrentScrollX <= -mDefaultScrollX >> 1) {
                mCurrentScrollX = -mDefaultScrollX;
                itemView.scrollTo(-mCurrentScrollX, 0);
            } else {
                mCurrentScrollX = 0;
                itemView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //把滑动距离限制在0到mDefaultScrollX之间
        if (viewHolder.itemView.getScrollX() > mDefaultScrollX) {
            viewHolder.itemView.scrollTo(mDefaultScrollX, 0);
        } else if (viewHolder.itemView.getScrollX() < 0) {
            viewHolder.itemView.scrollTo(0, 0);
        }
        // The status listener may be null, in which case no notification is sent.
        if (mItemTouchStatus != null) {
            mItemTouchStatus.onSaveItemStatus(viewHolder);   //当左右滑动复位之后，保存item的编辑状态
        }

        mPositionInRecycler = viewHolder.getAbsoluteAdapterPosition();//用来记录上次滑动的item的下标

    }

    /**
     * A speed threshold this high means no fling counts as a finished swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Integer.MAX_VALUE;
    }


    /**
     * Likewise no drag distance completes the swipe, leaving the item in place for onChildDraw to
     * position.
     */
    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Integer.MAX_VALUE;
    }
}
