/*
 * Turns an ARGB_8888 bitmap into a 1-bit plane, packing 8 horizontally adjacent pixels per byte,
 * row by row from the top. Pixels are classified as white, black or red by weighted nearest
 * colour, and the plane type decides whether red or black becomes 1. The choice lives in static
 * fields set by get29BmpBytes and read by ARGB2byte.
 */
package com.pelvarex.card.app.utils.bitmap;

import android.graphics.Bitmap;

public class UtilGrayScaleAbove74 {
    /**
     * 红黑白
     */
    public static final int RED_WHITE = 0;
    /**
     * 黑白
     */
    public static final int BLACK_WHITE = 1;

    /**
     * The bit values for red, black and white, overwritten on each get29BmpBytes call according to
     * type.
     */
    private static byte R_COLOR = 1;
    private static byte B_COLOR = 1;
    private static byte W_COLOR = 0;

    /**
     * Packs the bitmap row by row, 8 horizontal pixels per byte, leftmost pixel in the MSB.
     */
    public static byte[] get29BmpBytes(Bitmap bitmap,int type) {

        if (bitmap == null) {
            return null;
        }
        switch (type) {
            // RED_WHITE sets only red pixels to 1; BLACK_WHITE sets only black pixels to 1; white
            // is 0 in both.
            case RED_WHITE:
                R_COLOR = 1;
                B_COLOR = 0;
                W_COLOR = 0;
                break;
            case BLACK_WHITE:
                R_COLOR = 0;
                B_COLOR = 1;
                W_COLOR = 0;
                break;
            default:
                return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int size = width * height;

        byte[] bmpBytes = new byte[size / 8];
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return null;
        }


        int[] pixels = new int[width * height];
        // Pixels are row-major with stride width, so a row starts at row * width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int k = 0;


        for (int row = 0; row < height; row++) {


            // Each step consumes 8 consecutive pixels from posi. When width is a multiple of 8, a
            // row gives width / 8 bytes (296 pixels give 37) and k ends at size / 8.
            for (int column = 0; column < width; column = column+8) {
                int posi = row*width+column;


                bmpBytes[k] = (byte) (
                        (ARGB2byte(pixels[posi+0])<< 7)|
                                (ARGB2byte(pixels[posi+1])<< 6)|
                                (ARGB2byte(pixels[posi+2])<< 5)|
                                (ARGB2byte(pixels[posi+3])<< 4)|
                                (ARGB2byte(pixels[posi+4])<< 3)|
                                (ARGB2byte(pixels[posi+5])<< 2)|
                                (ARGB2byte(pixels[posi+6])<< 1)|
                                ARGB2byte(pixels[posi+7]));
                k++;
            }
        }


        return bmpBytes;
    }

    /**
     * Same classifier as the column packer: squared distances to white, black and red, weighted 3,
     * 4 and 2 for r, g and b, with alpha ignored and ties resolved as white, then black, then red.
     */
    private static byte ARGB2byte(int color) {
        int r = (color & 0x00FF0000) >> 16;
        int g = (color & 0x0000FF00) >> 8;
        int b = (color & 0x000000FF);
        int wc = (r - 255) * 3 * (r - 255) + (g - 255) * 4 * (g - 255) + (b - 255) * 2 * (b - 255);
        int bc = r * 3 * r + g * 4 * g + b * 2 * b;
        int rc = (r - 255) * 3 * (r - 255) + g * 4 * g + b * 2 * b;
        int v = Math.min(Math.min(wc, bc), rc);
        if (v == wc)
            return W_COLOR;
        if (v == bc)
            return B_COLOR;
        return R_COLOR;
    }
}
