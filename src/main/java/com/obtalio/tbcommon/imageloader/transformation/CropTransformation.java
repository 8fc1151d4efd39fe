/*
 * Glide bitmap transformation that can first downscale the incoming bitmap toward a target width
 * and height and then crop it, using a crop mode and corner radius, through BitmapUtils. The five
 * constructor values drive everything: the cache key string, equals and hashCode all come from
 * them. Two instances with the same settings therefore share Glide's memory and disk cache
 * entries, and instances that differ in any value get separate entries.
 */
package com.obtalio.tbcommon.imageloader.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obtalio.tbcommon.utils.BitmapUtils;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {
    /**
     * Prefix of the cache key; changing it makes Glide treat earlier disk-cached results as
     * different entries.
     */
    private static final String ID = "com.obtalio.imageloader.transformation.CropTransformation";

    private int mWidth;

    private int mHeight;

    private int mRadius;

    private int cropMode;

    /**
     * 裁剪前是否进行缩放
     */
    private boolean needScale;

    /**
     * 主要逻辑为：
     * 1.限制图片大小；
     * 2.裁剪图片
     * @param width 裁剪宽度
     * @param height 裁剪高度
     * @param radius 圆角半径
     * @param cropMode 裁剪模式
     * @param needScale 裁剪前是否缩放
     */
    public CropTransformation(int width, int height, int radius, int cropMode, boolean needScale) {
        this.mWidth = width;
        this.mHeight = height;
        this.mRadius = radius;
        this.cropMode = cropMode;
        this.needScale = needScale;
    }

    @Override

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap temp = null;
        // Scaling runs only when needScale is set and both target sides are positive; a
        // non-positive scale from getScale skips compression. Glide's outWidth and outHeight are
        // not used, since the target size comes from mWidth and mHeight.
        if(needScale && mWidth > 0 && mHeight > 0) {
            // 先进行压缩
            float scale = BitmapUtils.getScale(mWidth, mHeight, toTransform);
            if(scale > 0) {
                temp = BitmapUtils.compressionBitmap(toTransform, scale);
            }
        }
        // If no compression happened, the original bitmap goes on to the crop step.
        if(temp != null) {
            toTransform = temp;
        }
        // Cropping needs a positive width, height and crop mode; otherwise the possibly scaled
        // bitmap is returned as it is.
        if (mWidth > 0 && mHeight > 0 && cropMode > 0) {
            toTransform = BitmapUtils.crop(mWidth, mHeight, cropMode, mRadius, toTransform);
        }
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key is written with the same string that backs hashCode, so equal
        // settings give equal keys.
        messageDigest.update(cacheKey().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation) o;
            return mWidth == other.mWidth && mHeight == other.mHeight && mRadius == other.mRadius
                    && cropMode == other.cropMode && needScale == other.needScale;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because cacheKey covers exactly the fields equals compares.
        return cacheKey().hashCode();
    }

    private String cacheKey() {
        return ID + "(width=" + mWidth + ", height=" + mHeight + ", radius=" + mRadius
                + ", cropMode=" + cropMode + ", needScale=" + needScale + ")";
    }
}
