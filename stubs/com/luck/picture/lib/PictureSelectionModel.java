// Stand-in for the picture selector library's pick settings: both generations of its builder names, opening the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The settings of one pick. forResult opens the system picker (ACTION_GET_CONTENT) for the
 * activity; PictureSelector.obtainMultipleResult turns its answer into LocalMedia by these settings.
 * Both callers pick one file (selectionMode(1)); the settings the pick does not use are taken and
 * dropped.
 */
public class PictureSelectionModel {

    final WeakReference<Activity> activity;
    final int mimeType;
    CacheResourcesEngine cacheResourcesEngine;
    boolean gif;
    boolean enableCrop;
    int aspectRatioX;
    int aspectRatioY;
    int cutOutQuality = 90;
    boolean compress;
    int minimumCompressSize = 100;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = new WeakReference<>(activity);
        this.mimeType = mimeType;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return imageEngine(engine);
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        // This stub drops the engine, unlike the library, which uses it to draw the thumbnails of
        // its own gallery.
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        this.cacheResourcesEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        // This stub ignores the count, and the system picker it opens returns one file; the
        // library's gallery lets the user pick up to this many.
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return isPreviewImage(preview);
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean transform) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return isEnableCrop(enableCrop);
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyle) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean dragFrame) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotate) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scale) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int quality) {
        this.cutOutQuality = quality;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return isCompress(compress);
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> media) {
        return this;
    }

    /**
     * Opens the system picker for the activity; its answer arrives in onActivityResult with this
     * request code.
     */
    public void forResult(int requestCode) {
        Activity a = activity.get();
        if (a == null || a.isFinishing()) {
            return;
        }
        // This stub hands the pick to the system picker, unlike the library, which opens its own
        // in-app gallery screen for it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.TYPE_IMAGE ? "image/*"
                : mimeType == PictureMimeType.TYPE_VIDEO ? "video/*" : "*/*");
        PictureSelector.sPending = this;
        a.startActivityForResult(intent, requestCode);
    }
}
