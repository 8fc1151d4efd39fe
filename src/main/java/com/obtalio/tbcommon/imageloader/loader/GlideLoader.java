/*
 * Glide-backed implementation of ILoader that turns a LoaderConfig into a Glide request. request
 * picks a RequestManager from the activity, fragment or context and builds a load from a network
 * URL or an existing file. It then merges the error, placeholder, cache, priority, scale, size and
 * transformation settings from getOptions. It delivers either a Bitmap to the config's listener or
 * a Drawable into an ImageView target. When no manager or source is available, showErrorRequest
 * puts a fallback image straight into the view. Cache and lifecycle calls go through
 * GlobalConfig.mContext, so GlobalConfig.init must run before them.
 */
package com.obtalio.tbcommon.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.imageloader.config.GlobalConfig;
import com.obtalio.tbcommon.imageloader.config.LoaderConfig;
import com.obtalio.tbcommon.imageloader.config.PriorityMode;
import com.obtalio.tbcommon.imageloader.config.ScaleMode;
import com.obtalio.tbcommon.imageloader.config.ShapeMode;
import com.obtalio.tbcommon.imageloader.transformation.CropTransformation;
import com.obtalio.tbcommon.utils.FileUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

import timber.log.Timber;

public class GlideLoader implements ILoader {


    @Override
    public void init(Context application, MemoryCategory memoryCategory, boolean useInternalCacheDir) {
        GlideBuilder glideBuilder = new GlideBuilder();
        // The disk cache is capped at 300 × 1024 × 1024 = 314,572,800 bytes, in either the app's
        // internal or external cache directory.
        if (useInternalCacheDir) {
            glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(application, 300 * 1024 * 1024));
        } else {
            glideBuilder.setDiskCache(new ExternalCacheDiskCacheFactory(application, 300 * 1024 * 1024));
        }
        Glide.init(application, glideBuilder);
        // The memory category scales how much memory Glide's caches may use.
        Glide.get(application).setMemoryCategory(memoryCategory);
    }


    @Override
    public void request(final LoaderConfig config) {
        RequestManager requestManager = null;
        try {
            // Checked in this order: activity, then fragment, then context. The first non-null one
            // scopes the request's lifecycle.
            if (config.getActivity() != null) {
                requestManager = Glide.with(config.getActivity());
            } else if (config.getFragment() != null) {
                requestManager = Glide.with(config.getFragment());
            } else if (config.getContext() != null) {
                requestManager = Glide.with(config.getContext());
            }
        }catch (Exception e){
            // Glide.with throws for a destroyed activity. Such a request is dropped without the
            // fallback image.
            e.printStackTrace();
            return;
        }

        // No activity, fragment or context was set, so the view, if there is one, gets the
        // fallback image.
        if (requestManager == null) {
            showErrorRequest(config);
            return;
        }


        if (config.isAsBitmap()) {
            // A bitmap load has nowhere to deliver its result without a listener, so it is not
            // started.
            if (config.getBitmapListener() == null) {
                return;
            }
            RequestBuilder<Bitmap> bitmapRequest = getBitmapRequestUrl(requestManager, config);
            if (bitmapRequest == null) {
                showErrorRequest(config);
                return;
            }
            // CustomTarget loads at the original size unless getOptions adds an override. The
            // result goes to the listener rather than to a view.
            bitmapRequest.apply(getOptions(config)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    config.getBitmapListener().onSuccess(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // The listener gets no error detail, only the failure signal.
                    config.getBitmapListener().onFail();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            // Drawable loads need an ImageView target; any other view type is ignored without
            // error.
            if (config.getTarget() == null || !(config.getTarget() instanceof ImageView)) {
                return;
            }

            RequestBuilder<Drawable> drawableRequest = getRequestUrl(requestManager, config);

            if (drawableRequest == null) {
                showErrorRequest(config);
                return;
            }

            // Glide binds the load to this ImageView, so a later request into the same view
            // replaces this one.
            drawableRequest.apply(getOptions(config)).into((ImageView) config.getTarget());
        }
    }

    /**
     * 展示错误图
     * @param config
     */
    private void showErrorRequest(LoaderConfig config) {
        // Fallback order is the default avatar when circle-avatar mode is on, then the error
        // resource, error drawable, placeholder resource and placeholder drawable. With none of
        // these set, the view is left unchanged.
        if (config.getTarget() == null || !(config.getTarget() instanceof ImageView)) {
            return;
        }
        if (config.isShowCircleAvatar()) {
            ((ImageView) config.getTarget()).setImageResource(R.drawable.icon_head_default);
        } else if (config.getErrorResId() > 0) {
            ((ImageView) config.getTarget()).setImageResource(config.getErrorResId());
        } else if (config.getErrorDrawable() != null) {
            ((ImageView) config.getTarget()).setImageDrawable(config.getErrorDrawable());
        } else if (config.getPlaceHolderResId() > 0) {
            ((ImageView) config.getTarget()).setImageResource(config.getPlaceHolderResId());
        } else if (config.getPlaceHolderDrawable() != null) {
            ((ImageView) config.getTarget()).setImageDrawable(config.getPlaceHolderDrawable());
        }
    }

    /**
     * 获取drawable类型的请求路径
     *
     * @param requestManager
     * @param config
     * @return
     */
    private RequestBuilder<Drawable> getRequestUrl(RequestManager requestManager, LoaderConfig config) {
        RequestBuilder<Drawable> failRequest = null;
        // A non-empty network URL takes precedence over the file. A file is used only if it
        // exists; otherwise null tells request to show the fallback.
        if (!TextUtils.isEmpty(config.getNetworkUrl())) {
            failRequest = requestManager.load(getNetworkUrl(config.getNetworkUrl()));
        } else if (config.getFile() != null && config.getFile().exists()) {
            failRequest = requestManager.load(config.getFile());
        }
        return failRequest;
    }

    /**
     * 获取bitmap类型的请求路径
     *
     * @param requestManager
     * @param config
     * @return
     */
    private RequestBuilder<Bitmap> getBitmapRequestUrl(RequestManager requestManager, LoaderConfig config) {
        RequestBuilder<Bitmap> failRequest = null;
        // Same source choice as getRequestUrl, but decoded as a Bitmap.
        if (!TextUtils.isEmpty(config.getNetworkUrl())) {
            failRequest = requestManager.asBitmap().load(getNetworkUrl(config.getNetworkUrl()));
        } else if (config.getFile() != null && config.getFile().exists()) {
            failRequest = requestManager.asBitmap().load(config.getFile());
        }
        return failRequest;
    }


    /**
     * 网络图片转完整路径
     *
     * @param path
     * @return
     */
    private String getNetworkUrl(String path) {
        // Anything starting with http, including https, is used as it is. A relative path such as
        // img/a.png is appended to GlobalConfig.base_url without adding a separator.
        return path.startsWith("http") ? path : GlobalConfig.base_url + path;
    }

    /**
     * 获取请求配置
     */
    private RequestOptions getOptions(LoaderConfig loaderConfig) {

        // Each setter changes the same options object, and the later calls below can replace
        // values set here.
        RequestOptions options = new RequestOptions();
        setError(options, loaderConfig);
        setPlaceHolder(options, loaderConfig);
        setDiskCacheStrategy(options, loaderConfig);
        setPriority(options, loaderConfig);
        setScaleMode(options, loaderConfig);
        override(options, loaderConfig);

        // A caller-supplied transformation replaces the whole filter and shape chain that
        // setShapeModeAndBlur would build.
        if (loaderConfig.getTransformation() != null) {
            options.transform(loaderConfig.getTransformation());
        } else {
            setShapeModeAndBlur(options, loaderConfig);
        }

        // Applied last, so the default avatar placeholder, the error image and the circle crop
        // take precedence over earlier settings.
        if (loaderConfig.isShowCircleAvatar()) {
            options.placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .transform(new CircleCrop());
        }
        return options;
    }

    /**
     * 显示错误占位图
     */
    private void setError(RequestOptions options, LoaderConfig loaderConfig) {
        // A resource id above 0 wins over a drawable; an id of 0 or below counts as unset.
        if (loaderConfig.getErrorResId() > 0) {
            options.error(loaderConfig.getErrorResId());
        } else if (loaderConfig.getErrorDrawable() != null) {
            options.error(loaderConfig.getErrorDrawable());
        }
    }

    /**
     * 显示加载占位图
     */
    private void setPlaceHolder(RequestOptions options, LoaderConfig loaderConfig) {
        // Same precedence as setError: a positive resource id first, then the drawable.
        if (loaderConfig.getPlaceHolderResId() > 0) {
            options.placeholder(loaderConfig.getPlaceHolderResId());
        } else if (loaderConfig.getPlaceHolderDrawable() != null) {
            options.placeholder(loaderConfig.getPlaceHolderDrawable());
        }
    }

    /**
     * 缓存策略
     */
    private void setDiskCacheStrategy(RequestOptions options, LoaderConfig loaderConfig) {
        // Without a strategy from the config, Glide's default disk cache strategy stays in effect.
        if (loaderConfig.getDiskCacheStrategy() != null) {
            options.diskCacheStrategy(loaderConfig.getDiskCacheStrategy());
        }
    }

    /**
     * 自定义大小
     */
    private void override(RequestOptions options, LoaderConfig loaderConfig) {
        // With only one positive dimension, that value is used for both, so width 200 and height 0
        // gives a 200 × 200 override. With neither positive, the size is left to Glide.
        if (loaderConfig.getWidth() > 0 && loaderConfig.getHeight() > 0) {
            options.override(loaderConfig.getWidth(), loaderConfig.getHeight());
        } else if (loaderConfig.getWidth() > 0 && loaderConfig.getHeight() <= 0) {
            options.override(loaderConfig.getWidth());
        } else if (loaderConfig.getHeight() > 0 && loaderConfig.getWidth() <= 0) {
            options.override(loaderConfig.getHeight());
        }
    }

    /**
     * 优先级
     */
    private void setPriority(RequestOptions options, LoaderConfig loaderConfig) {
        // Values outside 1 to 3, such as 4 or 0, map to IMMEDIATE.
        switch (loaderConfig.getPriority()) {
            case PriorityMode.PRIORITY_LOW:
                options.priority(Priority.LOW);
                break;
            case PriorityMode.PRIORITY_NORMAL:
                options.priority(Priority.NORMAL);
                break;
            case PriorityMode.PRIORITY_HIGH:
                options.priority(Priority.HIGH);
                break;
            default:
                options.priority(Priority.IMMEDIATE);
                break;
        }
    }

    /**
     * 缩放模式
     */
    private void setScaleMode(RequestOptions options, LoaderConfig loaderConfig) {
        // Only CENTER_CROP crops; every other value, including unknown ones, falls back to
        // fitCenter.
        if (loaderConfig.getScaleMode() != ScaleMode.CENTER_CROP) {
            options.fitCenter();
        } else {
            options.centerCrop();
        }
    }

    /**
     * 封装Glide 自定义转换接口
     */
    private void setShapeModeAndBlur(RequestOptions options, LoaderConfig loaderConfig) {
        int index = 0;
        // The array length comes from statisticsCount, which must test exactly the same flags. If
        // the two disagree, the array has null slots or too few slots.
        Transformation[] transformations = new Transformation[statisticsCount(loaderConfig)];
        //模糊处理，先进行模糊处理后再进行圆角等处理
        if (loaderConfig.isNeedBlur()) {
            transformations[index++] = new BlurTransformation(loaderConfig.getBlurRadius());
        }
        if (loaderConfig.isNeedBrightness()) {
            transformations[index++] = new BrightnessFilterTransformation(loaderConfig.getBrightnessLeve());
        }
        if (loaderConfig.isNeedGrayscale()) {
            transformations[index++] = new GrayscaleTransformation();
        }
        if (loaderConfig.isNeedFilteColor()) {
            transformations[index++] = new ColorFilterTransformation(loaderConfig.getFilteColor());
        }

        if (loaderConfig.isNeedSwirl()) {
            // Swirl and vignette use fixed parameters rather than values from the config.
            transformations[index++] = new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f));
        }
        if (loaderConfig.isNeedToon()) {
            transformations[index++] = new ToonFilterTransformation();
        }
        if (loaderConfig.isNeedSepia()) {
            transformations[index++] = new SepiaFilterTransformation();
        }
        if (loaderConfig.isNeedContrast()) {
            transformations[index++] = new ContrastFilterTransformation(loaderConfig.getContrastLevel());
        }
        if (loaderConfig.isNeedInvert()) {
            transformations[index++] = new InvertFilterTransformation();
        }
        if (loaderConfig.isNeedPixelation()) {
            transformations[index++] = new PixelationFilterTransformation(loaderConfig.getPixelationLevel());
        }
        if (loaderConfig.isNeedSketch()) {
            transformations[index++] = new SketchFilterTransformation();
        }
        if (loaderConfig.isNeedVignette()) {
            transformations[index++] = new VignetteFilterTransformation(new PointF(0.5f, 0.5f),
                    new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
        }

        // The shape comes last, so rounding or circle cropping applies to the already filtered
        // image. For example, blur plus OVAL gives [Blur, CircleCrop] in an array of length 2.
        // DEFAULT and unknown shape values add nothing.
        switch (loaderConfig.getShapeMode()) {
            case ShapeMode.DEFAULT:
                break;
            case ShapeMode.OVAL:
                transformations[index++] = new CircleCrop();
                break;
            case ShapeMode.CROP:
                transformations[index++] = new CropTransformation(loaderConfig.getWidth(), loaderConfig.getHeight(), loaderConfig.getRectRoundRadius(), loaderConfig.getCropMode(), loaderConfig.isNeedScale());
                break;

        }
        // With no flags and no shape the array is empty and no transformation is added, which
        // leaves only the scale mode.
        if (transformations.length != 0) {
            options.transform(transformations);
        }
    }

    /**
     * 统计加载器个数
     *
     * @param loaderConfig
     * @return
     */
    private int statisticsCount(LoaderConfig loaderConfig) {
        // Counts one slot for each enabled filter plus one for OVAL or CROP. The order here does
        // not matter; only the total must match setShapeModeAndBlur.
        int count = 0;
        if (loaderConfig.isNeedBlur()) {
            count += 1;
        }

        if (loaderConfig.isNeedFilteColor()) {
            count += 1;
        }

        if (loaderConfig.isNeedBrightness()) {
            count += 1;
        }

        if (loaderConfig.isNeedGrayscale()) {
            count += 1;
        }

        if (loaderConfig.isNeedSwirl()) {
            count += 1;
        }

        if (loaderConfig.isNeedToon()) {
            count += 1;
        }

        if (loaderConfig.isNeedSepia()) {
            count += 1;
        }

        if (loaderConfig.isNeedContrast()) {
            count += 1;
        }

        if (loaderConfig.isNeedInvert()) {
            count += 1;
        }

        if (loaderConfig.isNeedPixelation()) {
            count += 1;
        }

        if (loaderConfig.isNeedSketch()) {
            count += 1;
        }

        if (loaderConfig.isNeedVignette()) {
            count += 1;
        }

        switch (loaderConfig.getShapeMode()) {
            case ShapeMode.OVAL:
            case ShapeMode.CROP:
                count += 1;
                break;

        }
        return count;
    }

    @Override
    public void pause() {
        // Acts on the request manager for GlobalConfig.mContext, so it requires GlobalConfig.init
        // to have stored a context.
        Glide.with(GlobalConfig.mContext).pauseRequestsRecursive();
    }


    @Override
    public void resume() {
        Glide.with(GlobalConfig.mContext).resumeRequestsRecursive();
    }

    @Override
    public void clearDiskCache() {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread it is
            // moved to a new thread, and this method returns before clearing finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> Glide.get(GlobalConfig.mContext).clearDiskCache()).start();
            } else {
                Glide.get(GlobalConfig.mContext).clearDiskCache();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearMemoryCache(View view) {
        // Cancels any load bound to the view and frees its resource.
        Glide.with(GlobalConfig.mContext).clear(view);
    }

    @Override
    public void clearMemory() {
        try {
            // Clears Glide's memory cache and bitmap pool; Glide expects this call on the main
            // thread.
            Glide.get(GlobalConfig.mContext).clearMemory();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCached(String imageUrl) {
        return false;
    }

    @Override
    public void trimMemory(int level) {
        // level is an Android trim-memory level, passed straight to Glide.
        Glide.with(GlobalConfig.mContext).onTrimMemory(level);
    }

    @Override
    public void clearAllMemoryCaches() {

        // Clears the disk cache, then the memory cache, then deletes Glide's default external
        // cache folder directly. Failures are printed, not thrown.
        Timber.e("删除图片缓存");
        //清理硬盘缓存
        clearDiskCache();
        //清理内存缓存
        clearMemory();

        //清除glide内容缓存目录，可能有些缓取文件没有删除到，这里直接删除目录
        try {
            /**
             * 清除外部缓存，默认位置： /Android/data/com.xxx.xxx/cache/image_manager_disk_cache
             */
            FileUtils.deleteDirectory(GlobalConfig.mContext.getExternalCacheDir() + "/image_manager_disk_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
