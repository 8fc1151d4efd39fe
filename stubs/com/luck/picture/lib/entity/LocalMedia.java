// Stand-in for the picture selector library's picked-media entry: where a picked file lies and its compressed copy.
package com.luck.picture.lib.entity;

/**
 * One picked file: its local path and the compressed copy when the pick asked for
 * compression.
 */
public class LocalMedia {

    private String realPath;
    private String compressPath;
    private boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String realPath) {
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
