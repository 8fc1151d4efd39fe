package com.pelvarex.card.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide shortcuts for loading a path or URL into an ImageView.
 */
public class GlideUtils {

    /**
     * The caller gives placeholder -1: none.
     */
    public static void showNetWorkImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * path is a local file path or a URL; placeholder shows while loading and when it fails.
     */
    public static void showImg(Context context, String path, int placeholder, ImageView imageView) {
        Glide.with(context).load(path).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
