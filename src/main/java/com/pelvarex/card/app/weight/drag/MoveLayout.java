/*
 * A draggable, resizable box that holds one text or logo child and is placed inside its container
 * only through RelativeLayout margins. Touch input moves it with one finger and, for logos, scales
 * it with two fingers, keeping it within the width and height given to setViewWidthHeight. The
 * text and alignment methods change the inner DragTextView, then shift the margins so the text
 * stays on screen. Most of them end by switching back to wrap_content sizing. The attached
 * DragEntity is shared state: its alignIndex (0 horizontal text, 1 vertical text, 2 left, 3 right,
 * 4 centred) decides which axis dragging and text resizing may move.
 */
package com.pelvarex.card.app.weight.drag;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.obtalio.tbcommon.utils.DpUtils;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;

/**
 * setDragEntity must be called before addView or any touch event, since both dereference
 * mDragEntity. setViewWidthHeight must be called before dragging, or every clamp uses a bound of
 * zero.
 */
public class MoveLayout extends RelativeLayout {
    /**
     * 左上角
     */
    private final static int LEFT_TOP = 17;
    /**
     * 右上角
     */
    private final static int RIGHT_TOP = 18;
    /**
     * 左下角
     */
    private final static int LEFT_BOTTOM = 19;
    /**
     * 右下角
     */
    private final static int RIGHT_BOTTOM = 20;
    /**
     * 上
     */
    private final static int TOP = 21;

    private final static int LEFT = 22;
    private final static int BOTTOM = 23;

    /**
     * 右
     */
    private final static int RIGHT = 24;

    /**
     * 居中
     */
    private final static int CENTER = 25;

    /**
     * 拖拽
     */
    private final static int MODE_DRAG = 1;

    /**
     * 缩放
     */
    private final static int MODE_ZOOM = 2;

    /**
     * 0 when no gesture is active, MODE_DRAG after the first finger goes down, MODE_ZOOM after a
     * second finger lands on a logo.
     */
    private int mode;

    private int dragDirection = 0;


    /**
     * Raw screen position from the previous event, so each ACTION_MOVE applies only the movement
     * since the last event.
     */
    private int lastX;
    private int lastY;
    /**
     * Converted by DpUtils.mm2px in init; setMinHeight and setMinWidth use it as a lower bound.
     */
    private int touchAreaLength = 0;

    /**
     * 屏幕的宽度和高度
     */
    private int screenWidth, screenHeight;
    private int minHeight = 120;
    private int minWidth = 180;

    public int marginValue = 0;

    /**
     * Bounds captured on ACTION_DOWN. Dragging rewrites them through center; zooming reads them as
     * the unscaled base size.
     */
    private int oriLeft, oriRight, oriTop, oriBottom;
    private boolean isCompress = true;
    /**
     * Raw position of the initial press, kept apart from lastX/lastY so the long-press check
     * measures total movement since the press.
     */
    private float lastDownX;
    private float lastDownY;
    private boolean mFixedSize = false;
    private DragEntity mDragEntity;

    private DragImageView mIvLogo;
    private DragTextView mTvName;
    private LinearLayout mLayoutFrame;

    public MoveLayout(Context context) {
        super(context);
        init();
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchAreaLength = DpUtils.mm2px(getContext(), 40);
        marginValue = DpUtils.mm2px(getContext(), 20);
    }

    public void setDragEntity(DragEntity dragEntity) {
        mDragEntity = dragEntity;
    }

    public DragEntity getDragEntity() {
        return mDragEntity;
    }

    /**
     * Overload, not an override of Object.equals: two entities match when their ids are equal, and
     * mDragEntity must be non-null.
     */
    public boolean equals(DragEntity entity) {
        return mDragEntity.id == entity.id;
    }

    public ImageView getLogoView() {
        return mIvLogo;
    }

    public DragTextView getTextView() {
        return mTvName;
    }

    /**
     * 设置 view 宽高
     *
     * @param width
     * @param height activity 的宽高
     */
    public void setViewWidthHeight(int width, int height) {
        // Every clamp in this class uses these bounds, for example right edge at most screenWidth
        // and bottom at most screenHeight.
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // The minimum is raised to two touch areas, so with touchAreaLength 60 a request of 100
        // becomes 120.
        if (minHeight < this.touchAreaLength * 2) {
            this.minHeight = this.touchAreaLength * 2;
        }
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        // Width needs room for three touch areas, so with touchAreaLength 60 any request below 180
        // becomes 180.
        if (minWidth < this.touchAreaLength * 3) {
            this.minWidth = this.touchAreaLength * 3;
        }
    }

    public void setFixedSize(boolean mFixedSize) {
        this.mFixedSize = mFixedSize;
    }

    public void setCompress(boolean compress) {
        this.isCompress = compress;
        // Also forwarded to a text view added later, in addView.
        if (mTvName != null) {
            mTvName.setCompress(compress);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Looks up the inner views by id from the added child. Text entities need mTvName and logo
        // entities need mIvLogo; every entity needs mLayoutFrame, which setCheckStatus and
        // updateLayout use.
        if (mDragEntity.isText()) {
            mTvName = child.findViewById(R.id.mTvName);
            mTvName.setCompress(isCompress);
        } else if (mDragEntity.isLogo()) {
            mIvLogo = child.findViewById(R.id.mIvImage);
        }
        mLayoutFrame = child.findViewById(R.id.mLayoutFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A temporary logo skips all drag, zoom and click handling and gets only the default view
        // behaviour.
        if (mDragEntity.isLogo() && mDragEntity.isTemporary) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Records the start bounds and pointer, tells the parent DragView to select this
            // entity, then enters drag mode.
            case MotionEvent.ACTION_DOWN:
                /**
                 * 当手机按下时，通过oriLeft、oriRight、oriTop、oriBottom记录下current_Layout当前的上下左右的位置。
                 */
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();
                lastDownX = event.getRawX();
                lastDownY = event.getRawY();
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                ((DragView) getParent()).changeCheck(mDragEntity);
                // The listener hears about the press before any movement happens.
                if (mDragListener != null)
                    mDragListener.onDownClick(MoveLayout.this);
                mode = MODE_DRAG;
                break;

            /**
             * 手机松开，结束拖拽
             */
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture. After a second finger lifts, mode is 0, so
                // later moves of the remaining finger take the drag branch.
                requestLayout();
                // The long-press check runs only when a listener is set, since it calls the
                // listener directly.
                if (mDragListener != null)
                    isLongPressed(lastDownX, lastDownY, event.getRawX(),
                            event.getRawY(),
                            event.getDownTime(), event.getEventTime());
                mode = 0;
                break;
            /**
             * 第二根手指按下，logo 进入缩放模式
             */
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only logos zoom; a second finger on text leaves the drag mode as it is.
                if (mDragEntity.isLogo()) {
                    mode = MODE_ZOOM;
                    startDis = distance(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas use raw coordinates because this view moves under the finger, which would
                // shift view-relative coordinates.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // 判断模式
                if (mode == MODE_ZOOM) {
                    if (mDragEntity.isLogo()) {
                        float scale;
                        // The base size is the size at ACTION_DOWN, so the scale is measured
                        // against the size when the pinch started, not the previous frame.
                        int originWidth = oriRight - oriLeft;
                        int originHeight = oriBottom - oriTop;
                        float currentDis = distance(event);
                        int width;
                        int height;

                        // Scale is the current finger distance over the distance when the second
                        // finger landed, capped so neither side exceeds the screen. For a 200x100
                        // logo on 1080x1920 the cap is min(5.4, 19.2) = 5.4; spreading fingers
                        // from 100 to 300 px gives scale 3 and a 600x300 logo.
                        scale = currentDis / startDis;
                        scale = Math.min(scale, Math.min((screenWidth + 0F) / originWidth,
                                (screenHeight + 0F) / originHeight));

                        width = (int) (originWidth * scale);
                        height = (int) (originHeight * scale);

                        // The image inside the frame takes the same size, so the picture scales
                        // and does not just crop.
                        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) mIvLogo.getLayoutParams();
                        imageLayoutParams.width = width;
                        imageLayoutParams.height = height;
                        mIvLogo.setLayoutParams(imageLayoutParams);

                        // The margins stay at the press position, so the logo grows from its
                        // top-left corner.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        layoutParams.leftMargin = oriLeft;
                        layoutParams.topMargin = oriTop;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        // The frame and this layout both take the same scaled size; only this
                        // layout keeps the margins.
                        mLayoutFrame.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                        setLayoutParams(layoutParams);
                    }
                    // Returns here so the drag code below does not also move the logo during a
                    // pinch.
                    return super.onTouchEvent(event);
                }

                /**
                 * 拖动整个View
                 */
                center(dx, dy);
                // Width and height come from the clamped ori bounds, so the size stays the same
                // and only the margins move.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                        LayoutParams(oriRight - oriLeft,
                        oriBottom - oriTop);
                layoutParams.setMargins(oriLeft, oriTop, 0, 0);
                this.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    private float startDis;

    /**
     * Uses pointer indices 0 and 1, so it is valid only while at least two pointers are down,
     * which holds in ACTION_POINTER_DOWN and zoom-mode moves.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void isLongPressed(float lastX, float lastY, float thisX,
                               float thisY, long lastDownTime, long thisEventTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);

        long intervalTime = thisEventTime - lastDownTime;

        // A long press means the finger moved at most 10 px on each axis from the press and was
        // held at least 500 ms from down time to release.
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= 500) {
            mDragListener.onLongClick(MoveLayout.this);
        }
    }

    /**
     * 矫正控件超出容器的区域
     *
     * @param dx
     * @param dy
     */
    private void center(int dx, int dy) {
        // Starts from the current layout position plus the delta, then clamps it into the screen
        // area. Results go to the ori fields, which the caller turns into margins.
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;

        // 左对齐、右对齐、居中时不改变水平位置
        if (mDragEntity.alignIndex != 2 && mDragEntity.alignIndex != 3
                && mDragEntity.alignIndex != 4) {
            // Keeps the width when pinned to the left edge. For example, left 50, width 200, dx
            // -80 gives left 0, right 200.
            if (left < 0) {
                left = 0;
                right = left + getWidth();
            }

            // Pinning the right edge works the same way: left 900, width 200, dx 50 on a 1080
            // screen gives right 1080, left 880.
            if (right > screenWidth) {
                right = screenWidth;
                left = right - getWidth();
            }

            // Horizontal ori values change only for alignments 0 and 1. For left, right or centred
            // alignment the press-time left is kept, so the box moves only vertically.
            oriLeft = left;
            oriRight = right;
        }

        // Vertical clamping applies under every alignment.
        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }

        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }

        oriTop = top;
        oriBottom = bottom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reports the position after every layout pass, and each setLayoutParams here triggers
        // one, so the listener follows drags and resizes.
        super.onLayout(changed, l, t, r, b);
        if (mDragListener != null) {
            mDragListener.onDrag(MoveLayout.this);
        }
    }

    private DragListener mDragListener;

    public void setDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public void setText(String text) {
        if (mTvName != null) {
            // Repositioning happens only for horizontal (0) and vertical (1) text. Other
            // alignments keep their margins and only change size through updateLayout.
            mTvName.setTextData(text);
            if (mDragEntity.alignIndex == 0) {
                mTvName.setTexts(text);

                RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                // If the text would pass the right edge, it is pulled back inside. For example,
                // screen 1080, text width 300, leftMargin 900 gives overflow -120 and a new
                // leftMargin of 780.
                float small = screenWidth - mTvName.getWidths() - params.leftMargin;
                if (small < 0) {
                    params.leftMargin = (int) (screenWidth - mTvName.getWidths());
                    setLayoutParams(params);
                } else {
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                    }
                    setLayoutParams(params);
                }
            } else if (mDragEntity.alignIndex == 1) {
                // Vertical text is kept inside by its height, and the top margin is then floored
                // at 0.
                RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                float small = screenHeight - mTvName.getHeights() -
                        params.topMargin;
                if (small < 0) {
                    params.topMargin = (int) (screenHeight - mTvName.getHeights());
                }
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
                setLayoutParams(params);
            }
            // Returns to wrap_content so the box takes the size of the new text.
            updateLayout();
        }
    }

    public void setTextColor(int color) {
        if (mTvName != null) {
            // The argument is a color resource id, resolved here to an actual color.
            mTvName.setTextColors(ContextCompat.getColor(getContext(), color));
        }
    }

    public void setTextSize(int textSize) {
        if (mTvName != null) {
            // The size is in pixels, not scaled units.
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvName.setTexts(mTvName.getText().toString());
            // The new text size is known only after the next layout, so alignment is re-applied in
            // a one-shot listener that removes itself on first call.
            mTvName.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mTvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Re-runs the saved alignment with the new text size. Centred, left
                            // and right each recompute their margin from scratch.
                            if (mDragEntity.alignIndex == 4) {
                                /**
                                 * 让view水平居中
                                 */
                                moveLayoutToCenter();
                            } else if (mDragEntity.alignIndex == 2) {
                                moveLayoutToLeft();
                            } else if (mDragEntity.alignIndex == 3) {
                                moveLayoutToRight();
                            } else {
                                LayoutParams params = (LayoutParams) getLayoutParams();
                                // For other alignments, overflow past the right edge becomes a
                                // negative rightMargin. For example, small -120.3 becomes
                                // (int)(-119.8) = -119; with no overflow, a negative rightMargin
                                // is reset to 0.
                                float small = screenWidth - mTvName.getWidths() - params.leftMargin;
                                if (small < 0) {
                                    params.rightMargin = (int) (small + 0.5);
                                    setLayoutParams(params);
                                } else {
                                    if (params.rightMargin < 0) {
                                        params.rightMargin = 0;
                                    }
                                    setLayoutParams(params);
                                }
                            }

                            // Finally the text is kept inside vertically, as in setText.
                            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                            float small = screenHeight - mTvName.getHeights() -
                                    params.topMargin;
                            if (small < 0) {
                                params.topMargin = (int) (screenHeight - mTvName.getHeights());
                            }
                            if (params.topMargin < 0) {
                                params.topMargin = 0;
                            }
                            setLayoutParams(params);
                        }
                    });
            updateLayout();
        }
    }

    /**
     * 设置字体样式
     *
     * @param libName 字体名称
     */
    public boolean setTypeface(String libName) {
        // Returns true only when the cached font file is missing, after showing a toast. It
        // returns false when the font was applied or there is no text view.
        DragTextView mTextView = mTvName;
        if (mTextView != null) {
            // 构建ttf字体
            File file = FileUtils.getFontCachePath(getContext(), libName);
            if (!file.exists()) {
                ToastUtils.makeText(TApps.getApplication().getString(R.string.typeface_no_type));
                return true;
            }
            Typeface typeface = Typeface.createFromFile(file);
            mTextView.setTypeface(typeface);
            // Loading a new font resets stroke width and the stored thickness choice to 0.
            mTextView.setStrokeWidth(0);
            getDragEntity().thicknessIndex = 0;
            mTextView.setTexts(mTextView.getText().toString());
        }
        return false;
    }

    /**
     * 设置字体样式
     *
     * @param fontFile 字体文件
     */
    public void setTypeface(File fontFile) {
        // The typeface is built even when there is no text view; only applying it depends on
        // mTvName.
        Typeface typeface = Typeface.createFromFile(fontFile);
        if (mTvName != null) {
            mTvName.setTypeface(typeface);
            mTvName.setTexts(mTvName.getText().toString());
        }
        updateLayout();
    }

    /**
     * 设置字体是否为斜体
     */
    public void setItalics(boolean isItalics) {
        if (mTvName != null) {
            Paint paint = mTvName.getPaint();
            if (isItalics) {
                // A negative skew slants glyphs to the right, the usual way to fake italics on a
                // Paint.
                paint.setTextSkewX(-0.5f);  // 设置倾斜一定的角度
            } else {
                paint.setTextSkewX(0f);  // 设置不倾斜
            }
        }
    }

    /**
     * 设置字体的粗体样式
     */
    public void setStrokeWidth(String libName) {
        // Despite its name, this swaps in a typeface loaded from the font cache and resets the
        // stored italics choice. It does not set a stroke width.
        DragTextView mTextView = mTvName;
        if (mTextView != null) {
            // 构建ttf字体
            File file = FileUtils.getFontCachePath(getContext(), libName);
            Typeface typeface = Typeface.createFromFile(file);
            mTextView.setTypeface(typeface);
            getDragEntity().italicsIndex = 0;
            mTextView.setTexts(mTextView.getText().toString());
        }
        updateLayout();
    }

    /**
     * 选中边框
     */
    public void setCheckStatus(boolean isCheck) {
        if (isCheck) {
            // The selection border is drawn as the frame background; resource id 0 clears it.
            mLayoutFrame.setBackgroundResource(R.drawable.shape_drag_frame);
        } else {
            mLayoutFrame.setBackgroundResource(0);
        }
    }

    public boolean isHorizontal() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Compares with the centred margin using integer division, for example (1080 - 301) / 2 =
        // 389, so it matches margins set by moveLayoutToHorizontal.
        return layoutParams.leftMargin == (this.screenWidth - getWidth()) / 2;
    }

    public boolean isVertical() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.topMargin == (this.screenHeight - getHeight()) / 2;
    }

    /**
     * 让view水平居中
     */
    public int moveLayoutToHorizontal() {
        mDragEntity.alignIndex = 0;
        // Centres using the box's current measured width and returns the margin applied.
        int moveX = (screenWidth - getWidth()) / 2;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = moveX;
        setLayoutParams(layoutParams);
        return moveX;
    }

    /**
     * 让view垂直居中
     */
    public int moveLayoutToVertical() {
        mDragEntity.alignIndex = 1;
        int moveY = (screenHeight - getHeight()) / 2;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.topMargin = moveY;
        setLayoutParams(layoutParams);
        return moveY;
    }

    /**
     * 让view水平居中
     */
    public void moveLayoutToCenter() {
        // Vertical text is first made horizontal. Its width is final only after layout, so
        // centring waits for the next global layout.
        if (mTvName != null && mDragEntity.alignIndex == 1) {
            moveLayoutToTextArray(true);
            mTvName.setGravity(Gravity.CENTER);
            mTvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    float textWidth = mTvName.getWidths();
                    int diff = (int) ((screenWidth - textWidth) / 2);
                    layoutParams.leftMargin = diff;
                    setLayoutParams(layoutParams);
                }
            });
        } else {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            // Centres on the text width when there is text, otherwise on the box's own width.
            float textWidth = mTvName != null ? mTvName.getWidths() : getWidth();
            int diff = (int) ((screenWidth - textWidth) / 2);
            layoutParams.leftMargin = diff;
            setLayoutParams(layoutParams);
        }
        // Set at once, even though the vertical-text path places the box later in its listener.
        mDragEntity.alignIndex = 4;
        updateLayout();
    }

    /**
     * 设置文字排列方式
     *
     * @param isHorizontal true 横排 false 竖排
     */
    public void moveLayoutToTextArray(boolean isHorizontal) {
        if (mTvName != null) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();

            // Only the margin on the axis the text is not laid along is floored at 0 here; the
            // other axis is clamped after the switch.
            if (!isHorizontal) {
                layoutParams.leftMargin = layoutParams.leftMargin < 0 ? 0 : layoutParams.leftMargin;
            } else {
                layoutParams.topMargin = layoutParams.topMargin < 0 ? 0 : layoutParams.topMargin;
            }

            // Width and height are swapped before the text changes direction, so the box already
            // has the rotated text's footprint.
            layoutParams.width = (int) mTvName.getHeights();
            layoutParams.height = (int) mTvName.getWidths();
            setLayoutParams(layoutParams);

            // The text view reorients after the box is resized.
            mTvName.isHorizontalText(isHorizontal);

            if (isHorizontal) {
                LayoutParams params = (LayoutParams) getLayoutParams();
                // Horizontal text is kept inside by its width and vertical text by its height, as
                // in setText.
                float small = screenWidth - mTvName.getWidths() - params.leftMargin;
                if (small < 0) {
                    params.leftMargin = (int) (screenWidth - mTvName.getWidths());
                    setLayoutParams(params);
                } else {
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                    }
                    setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                float small = screenHeight - mTvName.getHeights() - params.topMargin;
                if (small < 0) {
                    params.topMargin = (int) (screenHeight - mTvName.getHeights());
                }
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
                setLayoutParams(params);
            }
        }
        // alignIndex is updated even without a text view, so later drags and text changes treat
        // the entity as horizontal or vertical text.
        mDragEntity.alignIndex = isHorizontal ? 0 : 1;
        updateLayout();
    }

    private void updateLayout() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Keeps all four margins but resets width and height to wrap_content, replacing any fixed
        // size set by dragging or moveLayoutToTextArray.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        setLayoutParams(params);
        // The inner frame is also asked to measure again, so its border matches the new content
        // size.
        mLayoutFrame.requestLayout();
    }

    /**
     * 让view左对齐
     */
    public void moveLayoutToLeft() {
        mDragEntity.alignIndex = 2;
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Pins the box to the left edge; the top margin is only floored at 0.
        params.leftMargin = 0;
        params.topMargin = params.topMargin >= 0 ? params.topMargin : 0;
        setLayoutParams(params);
        if (mTvName != null) {
            mTvName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mTvName.isHorizontalText(true);
        }
        updateLayout();
    }

    /**
     * 让view右对齐
     */
    public void moveLayoutToRight() {
        if (mTvName != null) {
            // Becomes horizontal text first; the right-edge margin is computed only after layout
            // gives the final text width.
            mTvName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            moveLayoutToTextArray(true);
            // Places the box so its right edge touches screenWidth, for example 1080 - 300 = 780.
            mTvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LayoutParams params = (LayoutParams) getLayoutParams();
                    int width = (int) mTvName.getWidths();
                    params.leftMargin = screenWidth - width;
                    setLayoutParams(params);
                    // alignIndex becomes 3 only when the listener runs. Until then
                    // moveLayoutToTextArray leaves it at 0.
                    mDragEntity.alignIndex = 3;
                }
            });
        }
        // Runs right away, before the deferred right-edge placement.
        updateLayout();
    }

}
