package com.obtalio.tbcommon.imageloader.loader;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;
import com.obtalio.tbcommon.imageloader.config.GlobalConfig;

/**
 * 图片加载入口
 */
public class ImageLoader {

    /**
     * Normal memory category, disk cache in the app's internal cache directory.
     *
     * @param context application
     * @param url     图片相对路径的基础地址
     */
    public static void init(Context context, String url) {
        GlobalConfig.init(context, url, MemoryCategory.NORMAL, true);
    }
}
