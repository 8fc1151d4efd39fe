/*
 * Contract for an image-loading backend: one-time setup with memory and disk-cache choices,
 * requests driven by a config, pause and resume, and cache clearing at view, memory and disk
 * level.
 */
package com.obtalio.tbcommon.imageloader.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.obtalio.tbcommon.imageloader.config.LoaderConfig;

public interface ILoader {

    /**
     * GlobalConfig.init calls this before it checks for stale caches.
     */
    void init(Context context, MemoryCategory memoryCategory, boolean useInternalCacheDir);

    /**
     * 发送请求
     */
    void request(LoaderConfig config);

    /**
     * 暂停请求
     */
    void pause();

    /**
     * 恢复请求
     */
    void resume();

    /**
     * 清除硬盘缓存
     */
    void clearDiskCache();

    /**
     * 清除Target绑定的内存缓存
     */
    void clearMemoryCache(View view);

    /**
     * 清除内存缓存
     */
    void clearMemory();

    /**
     * 内存优化
     */
    void trimMemory(int level);


    /**
     * 清除所有图片缓存
     */
    void clearAllMemoryCaches();


    /**
     * 判断是否缓存
     */
    boolean isCached(String imageUrl);

}
