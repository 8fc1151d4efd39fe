/*
 * Draws a 270° arc in the accent color with a 3 dp round-capped stroke, inset by padding. Spinning
 * is a self-repeating loop: each draw advances the start angle and asks for the next animation
 * frame while spinning is on.
 */
package com.obtalio.tbcommon.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obtalio.tbcommon.R;

/**
 * 加载动画：一段圆弧，spin() 后不停旋转，stopSpinning() 后停下
 */
public class LoadDialogProgressView extends View {
    private static final float SWEEP_ANGLE = 270f;
    private static final float DEGREES_PER_FRAME = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mStartAngle = 0f;
    private boolean isSpinning = false;

    public LoadDialogProgressView(Context context) {
        this(context, null);
    }

    public LoadDialogProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void spin() {
        isSpinning = true;
        // invalidate triggers the first onDraw, which keeps the loop going.
        invalidate();
    }

    public void stopSpinning() {
        isSpinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width inset keeps the stroke inside the view; at density 2 the stroke is
        // 6 px, so the inset is 3 px.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mBounds, mStartAngle, SWEEP_ANGLE, false, mPaint);
        if (isSpinning) {
            // 8° per frame with modulo 360 keeps the angle in [0, 360); a full turn takes 45
            // frames.
            mStartAngle = (mStartAngle + DEGREES_PER_FRAME) % 360f;
            // The next frame is requested only while spinning, so stopSpinning ends the loop after
            // one more draw.
            postInvalidateOnAnimation();
        }
    }
}
