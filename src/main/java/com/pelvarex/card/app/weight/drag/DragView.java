/*
 * Lays out card items inside a RelativeLayout, wrapping each content view in a MoveLayout that
 * carries its DragEntity and places it with left and top margins inside the area set by
 * setDragSize. addDragView adds a new item: it clears other selections, stacks text downward,
 * replaces any existing logo and can select the item after a delay. showDragView restores an item
 * at a given position, using alignIndex to fit text within the drag area. Every other method walks
 * the children and casts each one to MoveLayout, so every child must be added through these two
 * methods. setDragSize should be called first, because the margins are computed from the drag
 * width and height.
 */
package com.pelvarex.card.app.weight.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.DragTextView;
import com.obtalio.tbcommon.utils.DpUtils;

public class DragView extends RelativeLayout {

    private Context mContext;

    /**
     * Minimum size given to every MoveLayout; init converts it with DpUtils.mm2px.
     */
    private int mMinHeight = 0;
    private int mMinWidth = 0;

    //可拖动的宽度和高度
    private int mDragWidth = 0;
    /**
     * Set only by setDragSize. While either value is 0, MoveLayouts get no setViewWidthHeight and
     * text margins are computed against 0.
     */
    private int mDragHeight = 0;

    //默认第一个文本TOP值
    private int mDefaultTextTop = 50;

    //设置的margin值
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    public DragView(Context context) {
        super(context);
        init(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors call this. marginTop becomes the vertical step between stacked texts
     * in addDragView.
     */
    private void init(Context context) {
        this.mContext = context;
        mMinHeight = DpUtils.mm2px(context, 120);
        mMinWidth = DpUtils.mm2px(context, 120);

        marginLeft = DpUtils.mm2px(context, 50);
        marginRight = DpUtils.mm2px(context, 400);

        marginTop = DpUtils.mm2px(context, 50);
        marginBottom = DpUtils.mm2px(context, 200);
    }

    /**
     * number is the slot of the new text, which sets its top margin to number * marginTop, clamped
     * so the text's bottom stays inside mDragHeight.
     */
    public void addDragView(View v, DragEntity dragEntity, DragListener listener, int number) {

        //设置所有的已经被选中的改为 isCheck = false;
        allRemoveCheck();

        final MoveLayout moveLayout = new MoveLayout(mContext);
        moveLayout.setDragEntity(dragEntity);
        moveLayout.setDragListener(listener);
        // Passes the bounds only once both dimensions are known.
        if (mDragWidth != 0 && mDragHeight != 0) {
            moveLayout.setViewWidthHeight(mDragWidth, mDragHeight);
        }
        moveLayout.setClickable(true);
        moveLayout.setMinHeight(mMinHeight);
        moveLayout.setMinWidth(mMinWidth);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Every non-logo view passed here must be a DragTextView.
        if (!dragEntity.isLogo()) {
            DragTextView textView = (DragTextView) v;
            // Centers the text horizontally. A drag width of 1000 and a text width of 400 give a
            // left margin of 300; text wider than the area is pinned to 0.
            int leftMargin = (int) (mDragWidth - textView.getWidths()) / 2;
            int topMargin = number * marginTop;

            float height = topMargin + textView.getHeights();
            // Example: mDragHeight 500, top 450 and text height 100 give 550 > 500, so the top
            // becomes 400 and the text sits on the bottom edge.
            if (height > mDragHeight) {
                topMargin = (int) (mDragHeight - textView.getHeights() + 0.5);
            }

            if (leftMargin < 0) {
                leftMargin = 0;
            }

            params.setMargins(leftMargin, topMargin, 0, 0);
            textView.setTexts(dragEntity.text);
        }

        moveLayout.setLayoutParams(params);
        View editContentView = LayoutInflater.from(mContext).inflate(R.layout.drag_sub_view,null);
        FrameLayout layout = editContentView.findViewById(R.id.mLayoutAddContent);
        FrameLayout.LayoutParams footParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(v, footParams);
        // The old logo is removed before the new MoveLayout is added, so the new logo is never
        // removed and at most one stays.
        if (dragEntity.isLogo()) {
            deleteLogo();
        }
        moveLayout.addView(editContentView);
        moveLayout.setFixedSize(false);
        addView(moveLayout);
        // After 100 ms, marks this entity as selected across all children and then notifies onDrag
        // and onDownClick, in that order.
        if (dragEntity.isCheck && listener != null) {
            postDelayed(() -> {
                changeCheck(dragEntity);
                listener.onDrag(moveLayout);
                listener.onDownClick(moveLayout);
            },100);
        }

       mDefaultTextTop += DpUtils.mm2px(getContext(), 20);
    }

    /**
     * Unlike addDragView, this clears no other selection and always adds the item unselected.
     * Non-text items use leftP and topP directly.
     */
    public void showDragView(View v, DragEntity dragEntity, int leftP, int topP, DragListener listener) {

        final MoveLayout moveLayout = new MoveLayout(mContext);
        moveLayout.setDragEntity(dragEntity);
        moveLayout.setDragListener(listener);
        if (mDragWidth != 0 && mDragHeight != 0) {
            moveLayout.setViewWidthHeight(mDragWidth, mDragHeight);
        }
        moveLayout.setClickable(true);
        moveLayout.setMinHeight(mMinHeight);
        moveLayout.setMinWidth(mMinWidth);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (!dragEntity.isText()) {
            params.setMargins(leftP, topP, 0, 0);
        }else {
            DragTextView textView = (DragTextView) v;
            // alignIndex 4 centers the text in the drag width and then widens the view to the full
            // drag width.
            if (dragEntity.alignIndex == 4) {
                textView.setTexts(dragEntity.text);
                int left = (int) ((mDragWidth - textView.getWidths()) / 2);
                if (left < 0) {
                    left = 0;
                }
                params.setMargins(left, topP, 0, 0);
                textView.setWidths(mDragWidth);
            }else if (dragEntity.alignIndex == 3) {
                textView.setTexts(dragEntity.text);
                int left = (int) (mDragWidth - textView.getWidths());
                if (left < 0) {
                    left = 0;
                }
                int leftView = (int) textView.getWidths();
                if (leftView > mDragWidth) {
                    leftView = mDragWidth;
                }
                params.setMargins(left, topP, 0, 0);
                textView.setWidths(leftView);
            }else {
                params.setMargins(leftP, topP, 0, 0);
                textView.setWidths(mDragWidth - leftP);
            }

            textView.setTexts(dragEntity.text);

            // alignIndex 1 lays the text out vertically, with the width set from the text height.
            // The top is clamped into the drag height: height 500, top 400 and text height 200
            // leave −100, so the top becomes 300. A negative result is then raised to 0.
            if (dragEntity.alignIndex == 1) {
                textView.setWidths((int) textView.getHeights());
                textView.setTextData(dragEntity.text);
                textView.isHorizontalText(false);

                float heightLeft = mDragHeight - textView.getHeights() - params.topMargin;
                //防止出现Y轴超出的问题
                if (heightLeft < 0) {
                    params.topMargin = (int) (mDragHeight - textView.getHeights());
                }

                //防止出现Y轴负数的问题
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
            } else if (dragEntity.alignIndex == 0){
                float widthLeft = mDragWidth - textView.getWidths() - params.leftMargin;
                //防止出现X轴超出的问题
                if (widthLeft < 0) {
                    params.rightMargin = (int) (widthLeft + 0.5);
                }else {
                    //防止出现X轴负数的问题
                    if(params.rightMargin < 0){
                        params.rightMargin = 0;
                    }
                }
            }
        }

        moveLayout.setLayoutParams(params);
        View editContentView = LayoutInflater.from(mContext).inflate(R.layout.drag_sub_view,null);
        FrameLayout layout = editContentView.findViewById(R.id.mLayoutAddContent);
        FrameLayout.LayoutParams footParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(v, footParams);
        moveLayout.addView(editContentView);
        moveLayout.setFixedSize(false);
        // Restored items always start unselected.
        moveLayout.setCheckStatus(false);
        addView(moveLayout);


    }

    /**
     * Call this before adding items; the margins in addDragView and showDragView depend on it.
     */
    public void setDragSize(int dragW, int dragH) {
        this.mDragWidth = dragW;
        this.mDragHeight = dragH;
    }

    /**
     * Each child is cast to MoveLayout; any other child type would throw ClassCastException.
     */
    public boolean hasLogoView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            if (moveLayout.getDragEntity().isLogo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first logo child, or null if there is none.
     */
    public MoveLayout getLogoView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            if (moveLayout.getDragEntity().isLogo()) {
                return moveLayout;
            }
        }
        return null;
    }

    /**
     * Stops at the first match. This also keeps the loop from indexing past the child count, which
     * shrinks after removeView.
     */
    public void deleteLogo() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            if (moveLayout.getDragEntity().isLogo()) {
                removeView(moveLayout);
                break;
            }
        }
    }

    public void deleteText(MoveLayout moveLayout1) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            if (moveLayout1.equals(moveLayout.getDragEntity())) {
                // The break stops the loop as soon as the child count shrinks.
                removeView(moveLayout);
                break;
            }
        }
    }


    /**
     * Allows at most 10 non-logo children. For example, 11 children including a logo count as 10,
     * so this returns false.
     */
    public boolean hasCanAddTextView() {
        int count = getChildCount();
        count = hasLogoView() ? count - 1 : count;
        if (count >= 10) {
            return false;
        }
        return true;
    }

    /**
     * Counts every child except one logo, so a background image item is also counted.
     */
    public int getTextViewCount() {
        int count = getChildCount();
        count = hasLogoView() ? count - 1 : count;
        return count;
    }

    /**
     * Sets each child's isCheck from the equals comparison and mirrors it into that MoveLayout's
     * check status.
     */
    public void changeCheck(DragEntity dragEntity) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            DragEntity moveLayoutTag = moveLayout.getDragEntity();
            moveLayoutTag.isCheck = moveLayout.equals(dragEntity);
            moveLayout.setCheckStatus(moveLayoutTag.isCheck);

        }
    }

    /**
     * Finds the child by reference, updates its selection flag and text, and leaves the other
     * children unchanged.
     */
    public void changeText(DragEntity dragEntity, MoveLayout position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            //父类布局
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            if (position == moveLayout) {
                DragEntity moveLayoutTag = moveLayout.getDragEntity();
                moveLayoutTag.isCheck = moveLayout.equals(dragEntity);
                moveLayout.setCheckStatus(moveLayoutTag.isCheck);
                moveLayout.setText(dragEntity.text);
                break;
            }
        }
    }

    /**
     * Clears both the entity flag and the MoveLayout check status, so the two stay in sync.
     */
    public void allRemoveCheck() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            //父类布局
            MoveLayout moveLayout = (MoveLayout) getChildAt(i);
            DragEntity dragEntity = moveLayout.getDragEntity();
            dragEntity.isCheck = false;
            moveLayout.setCheckStatus(false);
        }
    }
}
