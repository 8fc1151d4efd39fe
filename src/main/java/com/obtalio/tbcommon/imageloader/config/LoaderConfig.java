/*
 * Holds the settings of one image load: the host it binds to (activity, fragment or context), the
 * source (URL or file), the view or bitmap callback that receives it, placeholder and error
 * images, caching, priority, scaling and size, shape and crop, and a set of image effects. Values
 * are private and read through getters. Mode fields start at named constants of PriorityMode,
 * ScaleMode, ShapeMode and CropMode; other numbers start at 0, flags at false and references at
 * null.
 */
package com.obtalio.tbcommon.imageloader.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * One image request as ILoader.request reads it: where it binds, what it loads, into which
 * target, and the options and transformations applied.
 */
public class LoaderConfig {
    /**
     * Three separate host fields; a getter returns null for any host that was never set.
     */
    private Activity activity;
    private Fragment fragment;
    private Context context;

    /**
     * Two separate source fields, a URL and a local file; both are null until set.
     */
    private String networkUrl;
    private File file;
    private View target;
    private boolean asBitmap;
    private BitmapListener bitmapListener;

    /**
     * Placeholder and error images each have an id and a Drawable form kept apart; an unset id
     * stays 0 and an unset Drawable stays null.
     */
    private int placeHolderResId;
    private Drawable placeHolderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    private boolean showCircleAvatar;

    /**
     * Stays null until set, so readers must cope with no strategy.
     */
    private DiskCacheStrategy diskCacheStrategy;
    /**
     * Priority, scale, shape and crop are plain ints taken from the mode classes' constants, so
     * any int fits; unset configs keep the defaults given here.
     */
    private int priority = PriorityMode.PRIORITY_NORMAL;
    private int scaleMode = ScaleMode.FIT_CENTER;
    /**
     * Width and height stay 0 until set.
     */
    private int width;
    private int height;
    private Transformation<Bitmap> transformation;

    private int shapeMode = ShapeMode.DEFAULT;
    /**
     * Corner radius for a rounded-rectangle shape; 0 by default.
     */
    private int rectRoundRadius;
    private int cropMode = CropMode.NONE;
    private boolean needScale;

    /**
     * Each effect has a boolean flag; blur, brightness, color filter, contrast and pixelation also
     * carry a value field, which stays 0 unless set.
     */
    private boolean needBlur;
    private int blurRadius;
    private boolean needBrightness;
    private float brightnessLeve;
    private boolean needGrayscale;
    private boolean needFilteColor;
    private int filteColor;
    private boolean needSwirl;
    private boolean needToon;
    private boolean needSepia;
    private boolean needContrast;
    private float contrastLevel;
    private boolean needInvert;
    private boolean needPixelation;
    private float pixelationLevel;
    private boolean needSketch;
    private boolean needVignette;

    /**
     * Bitmap 加载结果回调
     */
    public interface BitmapListener {
        /**
         * onSuccess hands over the loaded bitmap; onFail takes no argument, so a failure carries
         * no cause.
         */
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public File getFile() {
        return file;
    }

    public View getTarget() {
        return target;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isShowCircleAvatar() {
        return showCircleAvatar;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getPriority() {
        return priority;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public int getCropMode() {
        return cropMode;
    }

    public boolean isNeedScale() {
        return needScale;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isNeedBrightness() {
        return needBrightness;
    }

    public float getBrightnessLeve() {
        return brightnessLeve;
    }

    public boolean isNeedGrayscale() {
        return needGrayscale;
    }

    public boolean isNeedFilteColor() {
        return needFilteColor;
    }

    public int getFilteColor() {
        return filteColor;
    }

    public boolean isNeedSwirl() {
        return needSwirl;
    }

    public boolean isNeedToon() {
        return needToon;
    }

    public boolean isNeedSepia() {
        return needSepia;
    }

    public boolean isNeedContrast() {
        return needContrast;
    }

    public float getContrastLevel() {
        return contrastLevel;
    }

    public boolean isNeedInvert() {
        return needInvert;
    }

    public boolean isNeedPixelation() {
        return needPixelation;
    }

    public float getPixelationLevel() {
        return pixelationLevel;
    }

    public boolean isNeedSketch() {
        return needSketch;
    }

    public boolean isNeedVignette() {
        return needVignette;
    }
}
