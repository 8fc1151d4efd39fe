// Stand-in for the picture selector library's pick settings: both generations of its builder names, opening the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one pick. forResult opens the system picker (ACTION_GET_CONTENT) for the
 * activity; PictureSelector.obtainMultipleResult turns its answer into LocalMedia by these settings.
 */
public class PictureSelectionModel {

    /** selectionMode value of a single pick. */
    public static final int SINGLE = 1;

    final WeakReference<Activity> activity;
    final int mimeType;
    ImageEngine imageEngine;
    CacheResourcesEngine cacheResourcesEngine;
    int maxSelectNum = 9;
    int minSelectNum = 1;
    int imageSpanCount = 4;
    int selectionMode = 2;
    boolean previewImage;
    boolean camera;
    boolean gif;
    boolean zoomAnim;
    boolean androidQTransform;
    boolean synOrAsy;
    String imageFormat = ".jpg";
    boolean enableCrop;
    int cropWidth;
    int cropHeight;
    int aspectRatioX;
    int aspectRatioY;
    boolean freeStyleCrop;
    boolean dragFrame;
    boolean rotateEnabled = true;
    boolean scaleEnabled;
    int cutOutQuality = 90;
    boolean compress;
    int minimumCompressSize = 100;
    List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = new WeakReference<>(activity);
        this.mimeType = mimeType;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return imageEngine(engine);
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        this.cacheResourcesEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return isPreviewImage(preview);
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        this.previewImage = preview;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean transform) {
        this.androidQTransform = transform;
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        this.imageFormat = suffix;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        this.synOrAsy = sync;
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
        this.cropWidth = width;
        this.cropHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyle) {
        this.freeStyleCrop = freeStyle;
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean dragFrame) {
        this.dragFrame = dragFrame;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotate) {
        this.rotateEnabled = rotate;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scale) {
        this.scaleEnabled = scale;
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
        this.selectionMedia = media == null ? new ArrayList<>() : new ArrayList<>(media);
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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.TYPE_IMAGE ? "image/*"
                : mimeType == PictureMimeType.TYPE_VIDEO ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != SINGLE && maxSelectNum > 1);
        PictureSelector.sPending = this;
        a.startActivityForResult(intent, requestCode);
    }
}
