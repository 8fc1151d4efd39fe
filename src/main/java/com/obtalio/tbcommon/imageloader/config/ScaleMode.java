package com.obtalio.tbcommon.imageloader.config;

/**
 * 缩放模式
 */
public @interface ScaleMode {


    /**
     * 裁剪居中
     */
    int CENTER_CROP = 1;

    /**
     * 适配
     */
    int FIT_CENTER = 2;
}
