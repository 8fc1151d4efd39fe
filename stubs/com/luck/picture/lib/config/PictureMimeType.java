// Stand-in for the picture selector library's media types: the gallery mode numbers the picker opens.
package com.luck.picture.lib.config;

/**
 * Gallery modes: 1 images, 2 videos (RecordActivity opens 1 for images and 2 otherwise).
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
