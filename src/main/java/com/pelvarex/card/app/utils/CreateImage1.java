/*
 * Renders a card image from a JSON template, like CreateImage, but it takes a plain Context, reads
 * its layout size from the caller-set mScreenWidth and mScreenHeight, and decodes its background
 * from a file path on every capture. setContentData inflates the layout, lays it out at that size,
 * and derives mPointScale. It then adds a text view or logo view to a DragView for each JSON
 * entry. loadBitmapFromView1 waits one second, then has loadBitmapFromView draw the DragView, crop
 * and enlarge it, and compose it over the background. mContext, mScreenWidth and mScreenHeight
 * must be set before setContentData.
 */
package com.pelvarex.card.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Public fields are inputs the caller fills in before rendering. Private fields carry state from
 * setContentData to the delayed capture, and a second setContentData call replaces the DragView
 * that a pending capture will draw.
 */
public class CreateImage1 {
    private static final String TAG = "CreateImage";

    /**
     * Returns a w by h bitmap of v. If mWidth is at most w, the top-left part is cropped and
     * enlarged. Otherwise the capture is rescaled to the same size. In both cases the result is
     * composed over the decoded background when mBackground is non-empty.
     */
    public Bitmap loadBitmapFromView(View v, int w, int h, int mWidth) {
        int measuredWidth;
        int measuredHeight;
        v.layout(0, 0, w, h);

        // EXACTLY specs make the measured and laid-out size equal w by h, which sets the size of
        // the capture bitmap.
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

        // Example: w = 600, h = 800 and mWidth = 200 give btScale 0.333 and bth 266.67, truncated
        // to 266. A 200 by 266 corner is then stretched to 600 by 800, so truncation shifts the
        // aspect ratio slightly. mWidth must be positive, because a zero-width crop throws.
        float btScale = mWidth * 1.0f / w;
        if(btScale <= 1.0f) {
            float bth = btScale * h;
            temp = Bitmap.createBitmap(bitmap, 0, 0, mWidth, (int) bth, null, false);
            result = Bitmap.createScaledBitmap(temp, w, h, true);
            // The path is decoded from disk on each capture. It must name a readable image,
            // because the decoded bitmap's width is read without a null check.
            if(!TextUtils.isEmpty(mBackground)) {
                Bitmap background = BitmapFactory.decodeFile(mBackground);
                Bitmap composed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(composed);
                // A background of exactly w by h is drawn as it is. Otherwise it is stretched to
                // fill, and the content is always drawn over it.
                if((w == background.getWidth()) && (h == background.getHeight())) {
                    canvas1.drawBitmap(background, 0, 0, mPaint);
                    canvas1.drawBitmap(result, 0, 0, mPaint);
                } else {
                    Bitmap tempBitmap = scaleBitmap(background, w, h);
                    canvas1.drawBitmap(tempBitmap, 0, 0, mPaint);
                    canvas1.drawBitmap(result, 0, 0, mPaint);
                }
                return composed;
            } else {
                return result;
            }
        } else {
            // When mWidth exceeds w, this produces a same-size copy of the w by h capture with no
            // cropping.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if(!TextUtils.isEmpty(mBackground)) {
                // Compositing works the same way as in the crop branch, with the result kept in
                // temp1.
                Bitmap background = BitmapFactory.decodeFile(mBackground);
                temp1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(temp1);
                if((w == background.getWidth()) && (h == background.getHeight())) {
                    canvas.drawBitmap(background, 0, 0, mPaint);
                    canvas.drawBitmap(bitmap1, 0, 0, mPaint);
                } else {
                    Bitmap tempBitmap = scaleBitmap(background, w, h);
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
     * These fields are overwritten by every capture and are not read elsewhere in this class.
     */
    private Bitmap result, temp, temp1;

    /**
     * The no-argument constructor ties this Handler to the creating thread's Looper, so the object
     * must be built on a thread that has one.
     */
    Handler mHandler = new Handler();

    /**
     * Stretches the bitmap with filtering to the given size, or returns null for a null source.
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
     * Builds the views immediately and captures them 1000 ms later. sampleSize is used as the crop
     * width mWidth. A null callback means nothing is captured.
     */
    public void loadBitmapFromView1(final int w, final int h, final String description, final int sampleSize, SimpleCallback callback) {
        setContentData(description,w,h);
        // A logo whose Glide load completes after the delay does not appear in the image.
        // mDragView is read when the task runs.
        mHandler.postDelayed(() -> {
            if(callback != null) {
                callback.callback(loadBitmapFromView(mDragView, w, h,sampleSize));
            }
        }, 1000);
    }

    /**
     * File path of the background image. Null or empty means the capture is returned without a
     * background.
     */
    public String mBackground ;
    /**
     * Any Context is enough, since this class uses it only for inflating, color lookup, font paths
     * and Glide.
     */
    public Context mContext;
    /**
     * Inflates a new layout each call. width and mHeight are the template's coordinate space, and
     * JSON positions and sizes are multiplied by mPointScale to convert them into pixels of the
     * template view.
     */
    public void setContentData(String descriptionStr, int width, int mHeight){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View contentView = mInflater.inflate(R.layout.device_refresh_layout,null,false);
        View contentTextView = contentView.findViewById(R.id.edit_template);
        mDragView = contentView.findViewById(R.id.mDragView);
        // The size comes from the public fields. If they are left at zero, the content is measured
        // and laid out at 0 by 0.
        int mScreenWidth = this.mScreenWidth;
        int mScreenHeight = this.mScreenHeight;
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(mScreenWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(mScreenHeight, View.MeasureSpec.EXACTLY);
        contentView.layout(0, 0, mScreenWidth, mScreenHeight);
        contentView.measure(measuredWidth, measuredHeight);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        int dragViewWidth = contentTextView.getWidth();
        // Example: a template view 750 px wide with width 250 gives mPointScale 3.0, so mHeight
        // 350 makes the DragView 1050 px tall.
        mPointScale = dragViewWidth * 1.0f / width;
        int dragViewHeight = (int) (mPointScale * mHeight);

        // This cast requires mDragView to sit inside a FrameLayout in the inflated layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        layoutParams.width = dragViewWidth;
        layoutParams.height = dragViewHeight;
        mDragView.setLayoutParams(layoutParams);
        mDragView.setDragSize(dragViewWidth, dragViewHeight);

        // Entries are processed in array order. Type "0" adds text, type "2" adds a logo, and any
        // other type is ignored.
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
     * Pixels per template unit, assigned in setContentData before setText and setLogo read it.
     */
    public float mPointScale;
    private Paint mPaint = new Paint();
    private DragView mDragView;
    /**
     * Adds a text view for a type "0" entry and records its settings in a DragEntity of type 3. x,
     * y and fontSize must exist, because their Integer values are unboxed.
     */
    private void setText(JSONObject obj) {
        DragEntity dragEntity = new DragEntity();

        int topMargin = (int) (obj.getInteger("y") * mPointScale);
        int leftMargin = (int) (obj.getInteger("x") * mPointScale);
        String text = obj.getString("text");
        int fontSize = obj.getInteger("fontSize");
        int textColor = 1;
        // "textColoe" is checked before "textColor". If neither key is present, index 1 is used.
        if(obj.containsKey("textColoe")) {
            textColor = obj.getInteger("textColoe");
        } else if(obj.containsKey("textColor")) {
            textColor = obj.getInteger("textColor");
        }

        // sizeValue is fontSize divided by 3 and truncated, so fontSize 30 gives 10 and 31 also
        // gives 10.
        dragEntity.sizeValue = (int) (fontSize / 3.0f);
        dragEntity.colorIndex = textColor;
        dragEntity.isCheck = false;
        dragEntity.text = text;
        dragEntity.type = 3;

        DragTextView dragTextView = (DragTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_template_text,null);
        // The pixel size is fontSize times mPointScale, clamped to 300. At scale 2.5, fontSize 40
        // gives 100 px, while fontSize 150 gives 375, which is reduced to 300.
        dragTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(fontSize * mPointScale, 300));
        // Only indices 0, 1 and 2 set a color from resources. Other indices keep the inflated
        // view's color and leave colorValue unset.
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
            // These flags depend only on the font name, so they are set whether or not the font
            // file exists.
            if(fontName.contains("-I")) {
                dragEntity.italicsIndex = 1;
            }
            if(fontName.contains("-B")) {
                dragEntity.thicknessIndex = 1;
            }
            File file = FileUtils.getFontCachePath(mContext,fontName);
            // If the font file is not cached, the default typeface remains and typefaceName is not
            // recorded.
            if(file.exists()) {
                Typeface typeface = Typeface.createFromFile(file);
                dragTextView.setStrokeWidth(1);
                dragTextView.setTypeface(typeface, Typeface.NORMAL);
                dragEntity.typefaceName = fontName;
            }
        }

        if(obj.containsKey("area")) {
            int gravity = obj.getInteger("area");
            // The raw area value is stored, except that -1 is normalized to 0. Values 0 and -1
            // give horizontal text, 1 gives non-horizontal text, 2 and 3 give start and end
            // alignment centered vertically, and 4 or anything else centers the text.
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
        // The offsets are passed in screen pixels, already multiplied by mPointScale.
        mDragView.showDragView(dragTextView, dragEntity, leftMargin, topMargin, null);
    }

    /**
     * Layout size in pixels used by setContentData. These fields default to 0 and must be set
     * before rendering.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Cached logo bitmap. Once non-null, every later logo entry with a non-empty url shows it
     * instead of loading its own file.
     */
    public Bitmap logo;

    /**
     * Adds an image view for a type "2" entry, with w, h, x and y multiplied by mPointScale. An
     * empty url adds nothing, and the four numeric keys must be present because they are unboxed.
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
        // With a cached bitmap, the view is added synchronously at the computed width and height.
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
        // The entry's url is resolved to a local path and loaded asynchronously at the scaled
        // size. The view is added later, in onResourceReady.
        GlideApp.with(mContext).asBitmap().load(localImage).override(width, height)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Storing the bitmap here makes later logo entries skip Glide.
                logo= bitmap;
                DragImageView logoView = (DragImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_template_image, null);
                // This view is sized from the decoded bitmap's dimensions, not from the computed
                // width and height.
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
}
