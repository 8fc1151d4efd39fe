/*
 * Renders a card image from a JSON template. setContentData inflates a layout off-screen and
 * measures it at the screen size. It derives mPointScale from the template view's width against
 * the target width, then adds a text view or logo view to the DragView for each JSON entry.
 * loadBitmapFromView draws that DragView into a bitmap, can crop and enlarge its top-left region,
 * and paints the result over mBackground. loadBitmapFromView1 chains the two steps, waits one
 * second on a Handler, and hands the bitmap to a SimpleCallback. mContext must be set before any
 * call, and mDragView and mPointScale carry state from setContentData into the later steps.
 */
package com.pelvarex.card.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.DragView;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;
import com.obtalio.tbcommon.utils.FileUtils;

import java.io.File;

/**
 * Each instance holds the state of one render (mDragView, mPointScale, logo and the last bitmaps
 * built). A second setContentData call replaces the DragView that a capture still pending will
 * draw.
 */
public class CreateImage {
    private static final String TAG = "CreateImage";

    /**
     * Used to inflate layouts, resolve colors, locate font files and start Glide loads, so it must
     * be non-null before setContentData runs.
     */
    public Activity mContext;

    /**
     * Draws v at exactly w by h pixels into a new ARGB_8888 bitmap and returns a w by h result.
     * mWidth decides between cropping and enlarging or a plain rescale, and mBackground, when set,
     * is painted underneath.
     */
    public Bitmap loadBitmapFromView(View v, int w, int h, int mWidth) {
        int measuredWidth;
        int measuredHeight;
        v.layout(0, 0, w, h);

        // v is measured with EXACTLY specs, so the second layout makes getWidth and getHeight
        // equal w and h, which become the capture bitmap's size.
        measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        //获取保存的测量值
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        measuredWidth = v.getWidth();
        measuredHeight = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.layout(0, 0, measuredWidth, measuredHeight);
        v.draw(c);

        // btScale is the fraction of the width to keep. Example: w = 300, h = 400 and mWidth = 150
        // give 0.5, so the top-left 150 by 200 region is cut out and stretched back to 300 by 400,
        // a 2x zoom. mWidth must be above zero, because a zero-width crop throws.
        float btScale = mWidth * 1.0f / w;
        if(btScale <= 1.0f) {
            float bth = btScale * h;
            temp = Bitmap.createBitmap(bitmap, 0, 0, mWidth, (int) bth, null, false);
            result = Bitmap.createScaledBitmap(temp, w, h, true);
            // The background is drawn first and the content on top of it, so transparent pixels of
            // the captured view show the background.
            if(mBackground != null) {
                Bitmap composed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(composed);
                // A background that already measures w by h is drawn as it is. Otherwise it is
                // stretched to that size without keeping its aspect ratio.
                if((w == mBackground.getWidth()) && (h == mBackground.getHeight())) {
                    canvas1.drawBitmap(mBackground, 0, 0, mPaint);
                    canvas1.drawBitmap(result, 0, 0, mPaint);
                } else {
                    Bitmap tempBitmap = scaleBitmap(mBackground, w, h);
                    canvas1.drawBitmap(tempBitmap, 0, 0, mPaint);
                    canvas1.drawBitmap(result, 0, 0, mPaint);
                }
                return composed;
            } else {
                return result;
            }
        } else {
            // When mWidth is larger than w, the capture is already w by h, so this rescale makes a
            // same-size copy and nothing is cropped.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // This is the same compositing as in the crop branch, but the composed bitmap is kept
            // in temp1.
            if(mBackground != null) {
                temp1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(temp1);
                if((w == mBackground.getWidth()) && (h == mBackground.getHeight())) {
                    canvas.drawBitmap(mBackground, 0, 0, mPaint);
                    canvas.drawBitmap(bitmap1, 0, 0, mPaint);
                } else {
                    Bitmap tempBitmap = scaleBitmap(mBackground, w, h);
                    canvas.drawBitmap(tempBitmap, 0, 0, mPaint);
                    canvas.drawBitmap(bitmap1, 0, 0, mPaint);
                }

                return temp1;
            } else {
                return bitmap1;
            }
        }
    }

    /**
     * Every capture overwrites these fields, and nothing else in this class reads them.
     */
    private Bitmap result, temp, temp1;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * object, so that thread must have a Looper, as the main thread does.
     */
    Handler mHandler = new Handler();

    /**
     * Stretches the bitmap to exactly newWidth by newHeight with filtering. A null source returns
     * null instead of throwing.
     */
    private Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
        if(original == null) {
            return null;
        } else {
            Bitmap result = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
            return result;
        }
    }
    /**
     * Builds the template views now and captures them one second later on mHandler's thread.
     * sampleSize becomes loadBitmapFromView's mWidth, the crop width. If callback is null, the
     * capture is skipped.
     */
    public void loadBitmapFromView1(final int w, final int h, final String description, final int sampleSize, SimpleCallback callback) {
        setContentData(description,w,h);
        // A logo whose Glide load finishes after these 1000 ms is missing from the image.
        // mDragView is read when the task runs, not when it is posted.
        mHandler.postDelayed(() -> {
            if(callback != null) {
                callback.callback(loadBitmapFromView(mDragView, w, h,sampleSize));
            }
        }, 1000);
    }

    /**
     * Optional backdrop painted under the capture. When it is null, the captured content is
     * returned alone.
     */
    public Bitmap mBackground ;
    /**
     * Inflates a new layout on each call. width and mHeight define the template's coordinate
     * space, and every JSON size and position is multiplied by mPointScale to map it into the
     * on-screen template view.
     */
    public void setContentData(String descriptionStr, int width, int mHeight){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View contentView = mInflater.inflate(R.layout.device_refresh_layout,null,false);
        View contentTextView = contentView.findViewById(R.id.edit_template);
        mDragView = contentView.findViewById(R.id.mDragView);
        int[] displays = AppDeviceTools.getScreenSize(mContext);
        int mScreenWidth = displays[0];
        int mScreenHeight = displays[1];
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(mScreenWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(mScreenHeight, View.MeasureSpec.EXACTLY);
        // The content is laid out at the full screen size so that edit_template gets a real width
        // without being attached to a window.
        contentView.layout(0, 0, mScreenWidth, mScreenHeight);
        contentView.measure(measuredWidth, measuredHeight);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        int dragViewWidth = contentTextView.getWidth();
        // Example: an edit_template 900 px wide with width 300 gives mPointScale 3.0, so mHeight
        // 400 makes the DragView 1200 px tall.
        mPointScale = dragViewWidth * 1.0f / width;
        int dragViewHeight = (int) (mPointScale * mHeight);

        // This cast requires mDragView's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        layoutParams.width = dragViewWidth;
        layoutParams.height = dragViewHeight;
        mDragView.setLayoutParams(layoutParams);
        mDragView.setDragSize(dragViewWidth, dragViewHeight);

        // Entries are handled in array order. Type "0" becomes text, type "2" becomes a logo, and
        // any other type is skipped.
        JSONArray dragViews = JSONArray.parseArray(descriptionStr);
        for(int i = 0; i < dragViews.size(); i++) {
            JSONObject object = dragViews.getJSONObject(i);
            String type = object.getString("type");
            if(TextUtils.equals(type, "0")) {
                setText(object);
            } else if(TextUtils.equals(type, "2")) {
                setLogo(object);
            }
        }
    }

    /**
     * Logo cache, set by a caller or by the first Glide load that finishes. Once it is set,
     * setLogo shows it at once instead of loading the entry's url.
     */
    public Bitmap logo;

    /**
     * Adds an image view for a type "2" entry, placed at x and y and sized w by h, all scaled by
     * mPointScale. An empty url adds nothing. The keys w, h, x and y must be present, because
     * their Integer values are unboxed.
     */
    private void setLogo(JSONObject obj) {
        String url = obj.getString("url");
        if(TextUtils.isEmpty(url)) {
            return;
        }
        int width = (int) (obj.getInteger("w") * mPointScale);
        int height = (int) (obj.getInteger("h") * mPointScale);
        int topMargin = (int) (obj.getInteger("y") * mPointScale);
        int leftMargin = (int) (obj.getInteger("x") * mPointScale);
        if(logo != null) {
            DragImageView logoView = (DragImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_template_image, null);
            logoView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
            logoView.setImageBitmap(logo);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            DragEntity dragEntity = new DragEntity();
            dragEntity.type = 2;
            dragEntity.isCheck = false;
            mDragView.showDragView(logoView, dragEntity, leftMargin, topMargin, null);
            return;
        }
        String localImage = SaveData.getTemplateIconPath(url);
        // The url is mapped to a local path and decoded asynchronously at the scaled size. The
        // view is added only in onResourceReady, after this method has returned.
        GlideApp.with(mContext).asBitmap().load(localImage).override(width, height)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                logo= bitmap;
                DragImageView logoView = (DragImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_template_image, null);
                // This view takes the decoded bitmap's own size, while the cached branch above
                // uses the computed width and height.
                logoView.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight()));
                logoView.setImageBitmap(bitmap);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                DragEntity dragEntity = new DragEntity();
                dragEntity.type = 2;
                dragEntity.isCheck = false;
                mDragView.showDragView(logoView, dragEntity, leftMargin, topMargin, null);
            }
        });
    }
    /**
     * Pixels per template unit, set in setContentData before any entry is read.
     */
    public float mPointScale;
    private Paint mPaint = new Paint();
    private DragView mDragView;
    /**
     * Adds a DragTextView for a type "0" entry and mirrors its settings into a DragEntity of type
     * 3. The keys x, y and fontSize must be present, because their Integer values are unboxed.
     */
    private void setText(JSONObject obj) {
        DragEntity dragEntity = new DragEntity();

        int topMargin = (int) (obj.getInteger("y") * mPointScale);
        int leftMargin = (int) (obj.getInteger("x") * mPointScale);
        String text = obj.getString("text");
        int fontSize = obj.getInteger("fontSize");
        int textColor = 1;
        // The "textColoe" key wins over "textColor" when both exist. With neither key, the color
        // index stays 1.
        if(obj.containsKey("textColoe")) {
            textColor = obj.getInteger("textColoe");
        } else if(obj.containsKey("textColor")) {
            textColor = obj.getInteger("textColor");
        }

        // sizeValue is a third of fontSize, truncated: 48 gives 16, and 50 also gives 16.
        dragEntity.sizeValue = (int) (fontSize / 3.0f);
        dragEntity.colorIndex = textColor;
        dragEntity.isCheck = false;
        dragEntity.text = text;
        dragEntity.type = 3;

        DragTextView dragTextView = (DragTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_template_text,null);
        // The size in pixels is fontSize times mPointScale, capped at 300. At scale 3.0, fontSize
        // 48 gives 144 px, and fontSize 120 gives 360, which is clamped to 300.
        dragTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(fontSize * mPointScale, 300));
        // Indices 0, 1 and 2 map to three color resources. Any other index keeps the layout's own
        // text color and leaves colorValue unset.
        if(textColor == 0) {
            int colorValue = ContextCompat.getColor(mContext, R.color.colorTextWhite);
            dragTextView.setTextColor(colorValue);
            dragEntity.colorValue = colorValue;
        } else if(textColor == 1) {
            int colorValue = ContextCompat.getColor(mContext, R.color.colorBlack);
            dragTextView.setTextColor(colorValue);
            dragEntity.colorValue = colorValue;
        } else if(textColor == 2) {
            int colorValue = ContextCompat.getColor(mContext, R.color.colorEC2121);
            dragTextView.setTextColor(colorValue);
            dragEntity.colorValue = colorValue;
        }
        //设置字体样式
        if(obj.containsKey("font")) {
            String fontName = obj.getString("font");
            // The italic and bold flags come from the font name alone, so they are set even when
            // the font file is absent.
            if(fontName.contains("-I")) {
                dragEntity.italicsIndex = 1;
            }
            if(fontName.contains("-B")) {
                dragEntity.thicknessIndex = 1;
            }
            File file = FileUtils.getFontCachePath(mContext,fontName);
            // Without a cached font file, the view keeps its layout typeface and typefaceName
            // stays unset.
            if(file.exists()) {
                Typeface typeface = Typeface.createFromFile(file);
                dragTextView.setStrokeWidth(1);
                dragTextView.setTypeface(typeface, Typeface.NORMAL);
                dragEntity.typefaceName = fontName;
            }
        }

        if(obj.containsKey("area")) {
            int gravity = obj.getInteger("area");
            // alignIndex keeps the raw area value, except that -1 is stored as 0. Values 0 and -1
            // select horizontal text, 1 selects non-horizontal text, 2 and 3 align to start and
            // end with vertical centering, and 4 or any other value centers the text.
            dragEntity.alignIndex = gravity;
            if(gravity == 0 || gravity == -1) {
                dragEntity.alignIndex =0;
                dragTextView.isHorizontalText(true);
            } else if(gravity == 1) {
                dragTextView.isHorizontalText(false);
            } else if(gravity == 2) {
                dragTextView.setGravity(Gravity.START | Gravity.CENTER);
            } else if(gravity == 3) {
                dragTextView.setGravity(Gravity.END | Gravity.CENTER);
            } else if(gravity == 4) {
                dragTextView.setGravity(Gravity.CENTER);
            } else {
                dragTextView.setGravity(Gravity.CENTER);
            }
        } else {
            dragTextView.setGravity(Gravity.CENTER);
            dragEntity.alignIndex =0;
        }
        // The offsets are passed already scaled into screen pixels.
        mDragView.showDragView(dragTextView, dragEntity, leftMargin, topMargin, null);
    }
}
