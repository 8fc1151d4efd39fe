/*
 * Renders its text either normally or, when the text is wider than a target width, as a
 * horizontally squeezed bitmap snapshot. setTexts measures the text by laying out a throwaway
 * TextView styled with the stored color, size, unit, typeface and gravity, and compares that width
 * with the target from setWidths. If compression is on and the text is too wide, a snapshot of
 * that helper is scaled by the ratio, and onDraw paints it under the view's own text, which
 * setTextColor has made transparent. Otherwise the bitmap is dropped and the view is sized to the
 * measured text and shown in the stored color. A vertical mode turns the text into columns with
 * getTextHtoV, always rebuilt from the remembered first text.
 */
package com.pelvarex.card.app.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class DragTextView extends AppCompatTextView {

    /**
     * 记录第一次set的值，用于横排与竖排之间的切换
     */
    private String mFirstText;
    /**
     * Stays 0: setStrokeWidth resets it to 0 whatever it is given, and init copies it into the
     * text paint.
     */
    private float mStrokeWidth = 0.0f;

    public DragTextView(Context paramContext) {
        super(paramContext);
        init();
    }

    public DragTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    public DragTextView(Context paramContext, AttributeSet paramAttributeSet,
                        int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    /**
     * Squeezed snapshot of the text that onDraw paints; null whenever the text is drawn normally.
     */
    private Bitmap bmp;
    /**
     * Text size and its TypedValue unit as last passed to setTextSize, reused to style every
     * measuring view.
     */
    private float size;
    private int unit;

    /**
     * Target width in pixels from setWidths; a value of 0 or less is replaced by 20 before use.
     */
    private int width;

    private boolean isHorizontal = true;

    private boolean isCompress = true;

    private Paint mPaint;
    /**
     * Last text passed to setTexts; getWidths and getHeights measure this field, not the view's
     * current text.
     */
    private String text;
    /**
     * Color requested by callers; while the view's own text is transparent, this field holds the
     * visible color.
     */
    private int color;
    private Typeface tf;

    /**
     * Applies the fixed stroke width and fill-and-stroke style to the text paint and replaces
     * mPaint, which onDraw uses for the bitmap.
     */
    private void init() {
        TextPaint localTextPaint = getPaint();
        localTextPaint.setStrokeWidth(mStrokeWidth);
        localTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint = new Paint();
    }

    /**
     * Only stores the target; it takes effect on the next setTexts or setTextColors call.
     */
    public void setWidths(int width) {
        this.width = width;
    }

    protected void onDraw(Canvas paramCanvas) {
        if (bmp != null) {
            //设置文字样式
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            //设置轮廓大小
            mPaint.setStrokeWidth(mStrokeWidth);
            // The bitmap goes down first at the top-left corner and super.onDraw paints the view's
            // own text over it; when compressed that text is transparent, so only the squeezed
            // bitmap shows.
            paramCanvas.drawBitmap(bmp, 0f, 0f, mPaint);
        }
        super.onDraw(paramCanvas);
    }

    /**
     * 是否开启文字自固定宽度压缩开启关闭 默认开
     */
    public void setCompress(boolean enable) {
        isCompress = enable;
    }

    /**
     * Keeps the first text set while mFirstText is empty as the source for orientation switches;
     * later calls leave it alone, so setTextData is the way to replace it.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (TextUtils.isEmpty(mFirstText)) {
            mFirstText = text + "";
        }
        invalidate();
    }

    /**
     * Replaces the remembered source text and renders it in the current orientation.
     */
    public void setTextData(String text) {
        mFirstText = text;
        if (isHorizontal) {
            setTexts(text);
        } else {
            setTexts(getTextHtoV(text));
        }
    }

    /**
     * Re-renders from mFirstText rather than the shown text, so switching back and forth never
     * transposes an already transposed string.
     */
    public void isHorizontalText(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        if (isHorizontal) {
            setTexts(mFirstText);
        } else {
            setTexts(getTextHtoV(mFirstText));
        }
    }

    /**
     * 轮廓宽度固定为0，参数不使用
     */
    public void setStrokeWidth(float paramFloat) {
        // The argument is ignored; init then reapplies the zero stroke to the text paint.
        mStrokeWidth = 0f;
        init();
        invalidate();
    }

    /**
     * @param s 横屏文字
     * @return 转为竖屏文字
     */
    public static String getTextHtoV(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // split drops trailing empty strings, so input made only of newlines yields no columns and
        // an empty result.
        String[] split_H = s.split("\n");//获取横排的数组，每个字符串作为竖排的一列
        int hLength = split_H.length;//横排的length，竖排的列数
        char[][] cc = new char[hLength][];
        int vLength = 0;//获取竖排的列数中字符串最长的长度，作为行数
        for (int i = 0; i < hLength; i++) {
            int len = split_H[i].length();
            if (len > vLength) vLength = len;
            cc[i] = split_H[i].toCharArray();
        }
        String result = "";//竖排的文字
        // For input "ab\nc", vLength is 2: row 0 is "a c", row 1 is "b", a space and the padding
        // character, so columns stay aligned.
        for (int i = 0; i < vLength; i++) {
            for (int j = 0; j < hLength; j++) { // 从第j组数组取出第i个字符，组成新的字符串。
                char c = i < cc[j].length ? cc[j][i] : '　';//有的组的字符串短，全角的空格补位
                result += String.valueOf(c);
                if (j < hLength - 1) result += " "; // 列之间的间隔
            }

            if (i != vLength - 1) result += "\n"; // 行之间的间隔
        }
        return result;
    }

    /**
     * Lays out a detached TextView styled from the stored fields with unspecified measure specs
     * and reads its drawing-cache height, plus 0.5 for later rounding. Empty text or no bitmap
     * gives 0, which is raised to 0.1 so callers never get zero.
     */
    public float getHeights() {
        float height = 0;
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            //设置文本
            tv.setTextColor(color);//字体颜色
            tv.setTextSize(unit, size);//字体大小  单位
            tv.setTypeface(tf);
            tv.setGravity(getGravity());
            tv.setText(text);
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);
            tv.layout(0, 0, tv.getMeasuredWidth(),
                    tv.getMeasuredHeight());
            tv.buildDrawingCache();
            Bitmap bmp = tv.getDrawingCache();
            if (bmp != null) {
                height = bmp.getHeight();
                height += 0.5f;
                bmp.recycle();
            }
        }
        if (height <= 0) {
            height = 0.1f;
        }
        return height;
    }

    /**
     * Same measurement as getHeights but for width. A missing bitmap returns Integer.MAX_VALUE,
     * which pushes the ratio in setTexts below 1; empty text gives 0.1, so a target of 20 yields a
     * ratio of 200 and no compression.
     */
    public float getWidths() {
        float width = 0;
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            //设置文本
            tv.setTextColor(color);//字体颜色
            tv.setTextSize(unit, size);//字体大小  单位
            tv.setTypeface(tf);
            tv.setGravity(getGravity());
            tv.setText(text);
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);
            tv.layout(0, 0, tv.getMeasuredWidth(),
                    tv.getMeasuredHeight());
            tv.buildDrawingCache();
            Bitmap bmp = tv.getDrawingCache();
            if (bmp != null) {
                width = bmp.getWidth();
                width += 0.5f;
                bmp.recycle();
            } else {
                width = Integer.MAX_VALUE;
            }
        }
        if (width <= 0) {
            width = 0.1f;
        }
        return width;
    }

    /**
     * Only records the color and makes the view's own text transparent; the text stays invisible
     * until setTexts or setTextColors draws a bitmap or restores the color.
     */
    @Override
    public void setTextColor(int color) {
        this.color = color;
        super.setTextColor(Color.parseColor("#00000000"));//透明色
    }

    /**
     * Stored so measuring views use the same typeface; this does not re-render the text.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        this.tf = tf;
    }

    /**
     * Works like the compress step of setTexts but measures against width minus the view's left
     * position, and does not resize the view.
     */
    public void setTextColors(int color) {
        this.color = color;

        if (width <= 0) {
            width = 20;
        }

        // Example: width 300, left 100 and a measured 400.5 give sx of about 0.5.
        float sx = (width - getLeft() + 0f) / getWidths();

        if (isCompress && //标识是否压缩
                sx < 1) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);

            //设置文本
            if (isHorizontal) {
                tv.setText(text);
            } else {
                tv.setText(text);
            }
            tv.setTextColor(color);//字体颜色
            tv.setTextSize(unit, size);//字体大小  单位
            tv.setGravity(getGravity());
            tv.setTypeface(tf);
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);
            tv.layout(0, 0, tv.getMeasuredWidth(),
                    tv.getMeasuredHeight());
            tv.buildDrawingCache();
            Bitmap srcBmp = tv.getDrawingCache();
            if (srcBmp == null) {
                bmp = null;
                super.setTextColor(color);
                invalidate();
                return;
            }

            Matrix m = new Matrix();
            // Calls the override, which keeps the color in the field but makes the view's own text
            // transparent so only the bitmap shows.
            setTextColor(color);
            // Scales x only, so the bitmap keeps its height and narrows to about sx times its
            // width.
            m.postScale(sx, 1);
            bmp = Bitmap.createBitmap(srcBmp, 0, 0,
                    srcBmp.getWidth(),
                    srcBmp.getHeight(), m, true);
            invalidate();
        } else {
            super.setTextColor(color);
        }
    }

    /**
     * Stores size and unit for the measuring views, then re-renders the current text, which is
     * already transposed when vertical.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.size = size;
        this.unit = unit;
        setTexts(getText().toString());
    }

    public void setTexts(String text) {
        setText(text);
        // Must be set before getWidths below, which measures this field rather than the view's
        // text.
        this.text = text;
        if (width <= 0) {
            width = 20;
        }
        // Ratio of target to measured width; a target of 200 and a measured 400.5 give about 0.5,
        // so the text is squeezed to half width.
        float sx = (width + 0f) / getWidths();
        if (isCompress && //标识是否压缩
                sx < 1) {
            // Fixes the view at the target width so the narrowed bitmap fills it.
            setWidth(width);
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);

            //设置文本
            if (isHorizontal) {
                tv.setText(text);
            } else {
                tv.setText(text);
            }
            tv.setTextColor(color);//字体颜色
            tv.setTextSize(unit, size);//字体大小  单位
            tv.setGravity(getGravity());
            tv.setTypeface(tf);
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);
            tv.layout(0, 0, tv.getMeasuredWidth(),
                    tv.getMeasuredHeight());
            tv.buildDrawingCache();
            Bitmap srcBmp = tv.getDrawingCache();
            // Without a drawing cache no bitmap can be made, so the text is shown normally in the
            // stored color instead.
            if (srcBmp == null) {
                bmp = null;
                super.setTextColor(color);
                invalidate();
                return;
            }

            Matrix m = new Matrix();
            setTextColor(color);
            m.postScale(sx, 1);
            bmp = Bitmap.createBitmap(srcBmp, 0, 0,
                    srcBmp.getWidth(),
                    srcBmp.getHeight(), m, true);
            // Height comes from the unscaled snapshot, since scaling is horizontal only.
            setHeight(srcBmp.getHeight());

            invalidate();
        } else {
            bmp = null;
            // getWidths already added 0.5, so adding 0.5 again before truncating rounds up: a 120
            // pixel snapshot gives 120.5 + 0.5, so 121.
            int width = (int) (getWidths() + 0.5);
            int height = (int) (getHeights() + 0.5);
            setWidth(width);
            setHeight(height);
            setText(text);
            // A color of 0 means fully transparent, which is also the field's default when no
            // color was set; it is replaced by opaque white so the text is visible.
            if (Color.parseColor("#00000000") == color) {
                color = Color.parseColor("#FFFFFFFF");
            }
            super.setTextColor(color);
        }
    }
}
