package com.obtalio.tbcommon.imageloader.config;

/**
 * 圆角图片裁剪模式
 */
public @interface CropMode {

    /**
     * 四边裁剪
     */
    int ALL = 0;
    /**
     * 上裁剪
     */
    int TOP = 1;

    /**
     * 左裁剪
     */
    int LEFT = 2;

    /**
     * 右裁剪
     */
    int RIGHT = 3;

    /**
     * 底部裁剪
     */
    int BOTTOM = 4;

    /**
     * 左上裁剪
     */
    int LEFT_TOP = 5;

    /**
     * 右上裁剪
     */
    int RIGHT_TOP = 6;


    /**
     * 左下裁剪
     */
    int LEFT_BOTTOM = 7;

    /**
     * 右下裁剪
     */
    int RIGHT_BOTTOM = 8;

    /**
     * 不裁剪
     */
    int NONE = -1;
}
