package com.obtalio.tbcommon.imageloader.config;

/**
 * 图片形状模式
 */
public @interface ShapeMode {


    /**
     * 默认无处理
     */
    int DEFAULT = 0;

    /**
     * 圆形裁剪
     */
    int OVAL = 1;

    /**
     * 圆角裁剪
     */
    int CROP = 2;

}
