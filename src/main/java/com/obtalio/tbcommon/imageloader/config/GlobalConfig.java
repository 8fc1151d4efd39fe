/*
 * Process-wide image-loading settings. init stores the context and the base URL, initializes the
 * loader, and clears all image caches once the stored timestamp is more than thirty days old.
 * getLoader lazily creates one GlideLoader that every caller shares. Other loader calls read
 * mContext, so init must run first.
 */
package com.obtalio.tbcommon.imageloader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.MemoryCategory;
import com.obtalio.tbcommon.imageloader.loader.GlideLoader;
import com.obtalio.tbcommon.imageloader.loader.ILoader;

import timber.log.Timber;

public class GlobalConfig {

    public static Context mContext;

    public static boolean ignoreCertificateVerify = false;

   public static String base_url = "";

   private static ILoader loader = null;


    /**
     *
     * @param application
     * @param url 图片相对路径的基础地址
     * @param memoryCategory 在request.build或将加载的资源加载到目标之前，该类会影响Glide将使用多少内存。
     * @param useInternalCacheDir 是否将disk cache 将使用应用程序内部缓存目录。如果为真，disk cache 将使用getCacheDir(). 否则getExternalCacheDir()返回的文档将被使用。
     */
    public static void init(Context application, String url, MemoryCategory memoryCategory, boolean useInternalCacheDir) {
        mContext = application;
        base_url = url;
        getLoader().init(application, memoryCategory, useInternalCacheDir);

        // Despite its name, this is the time elapsed since the last recorded clear. On the first
        // run the stamp is only just written, which gives about 0 and no clearing.
        long cacheOutTime = System.currentTimeMillis() - getCacheOutTime(application);
        Timber.e("图片缓存时间：" + cacheOutTime);
        if (cacheOutTime > IMAGE_CACHE_OUT_TIME) {
            getLoader().clearAllMemoryCaches();
            setCacheOutTime(application);
            Timber.e("图片缓存时间过期");
        }
    }


    public static ILoader getLoader(){
        if (loader == null){
            loader = new GlideLoader();
        }
        return loader;
    }

    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is thirty days. The L suffix keeps the
     * product in long arithmetic, since the value exceeds the int range.
     */
    private final static long IMAGE_CACHE_OUT_TIME = 30L * 24 * 60 * 60 * 1000;

    private static long getCacheOutTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("imageCacheOutTime", Context.MODE_PRIVATE);
        long cacheOutTime = sharedPreferences.getLong("time", -1);
        // A missing or non-positive stamp is replaced by the current time and saved.
        if (cacheOutTime <= 0) {
            cacheOutTime = System.currentTimeMillis();
            setCacheOutTime(context);
        }
        return cacheOutTime;
    }

    private static void setCacheOutTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("imageCacheOutTime", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("time", System.currentTimeMillis()).commit();
        Timber.e("更新图片缓存时间");
    }



}
