/*
 * Turns an ARGB_8888 bitmap into a 1-bit plane, packing 8 vertically adjacent pixels per byte and
 * walking columns from right to left. Each pixel is classified as white, black or red by weighted
 * nearest colour. The plane type picks which class maps to 1: red for RED_WHITE, black for
 * BLACK_WHITE. get29BmpBytes stores that choice in static fields that ARGB2byte then reads.
 */
package com.pelvarex.card.app.utils.bitmap;

import android.graphics.Bitmap;

public class UtilGrayScale {
    /**
     * 红黑白
     */
    public static final int RED_WHITE = 0;
    /**
     * 黑白
     */
    public static final int BLACK_WHITE = 1;

    /**
     * The bit values returned for red, black and white pixels, overwritten on every get29BmpBytes
     * call.
     */
    private static byte R_COLOR = 1;
    private static byte B_COLOR = 1;
    private static byte W_COLOR = 0;


    /**
     * Packs the bitmap column by column starting at the right edge, 8 vertical pixels per byte, top pixel in the MSB.
     */
    public static byte[] get29BmpBytes(Bitmap bmp, int type) {
        if (bmp == null) {
            return null;
        }
        switch (type) {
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
        final int WIDTH = bmp.getWidth();
        final int HEIGHT = bmp.getHeight();
        int size = WIDTH * HEIGHT;

        // Only HEIGHT / 8 bytes are filled per column, so rows past the last full group of 8 are
        // never read; for height 12, only rows 0–7 are packed.
        byte[] bmpBytes = new byte[size / 8];

        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            return null;
        }


        int[] pixels = new int[WIDTH * HEIGHT];
        // Pixels arrive row-major with stride WIDTH, so column j of row i is at WIDTH * i + j.
        bmp.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);

        int k = 0;
        for (int j = WIDTH - 1; j >= 0; j--) {
            for (int block = 0; block < HEIGHT / 8; block++) {
                int i = block * 8;
                bmpBytes[k] = (byte) (
                        (ARGB2byte(pixels[WIDTH * i + j]) << 7) |
                                (ARGB2byte(pixels[WIDTH * (i + 1) + j]) << 6) |
                                (ARGB2byte(pixels[WIDTH * (i + 2) + j]) << 5) |
                                (ARGB2byte(pixels[WIDTH * (i + 3) + j]) << 4) |
                                (ARGB2byte(pixels[WIDTH * (i + 4) + j]) << 3) |
                                (ARGB2byte(pixels[WIDTH * (i + 5) + j]) << 2) |
                                (ARGB2byte(pixels[WIDTH * (i + 6) + j]) << 1) |
                                ARGB2byte(pixels[WIDTH * (i + 7) + j]));
                k++;
            }
        }
        return bmpBytes;
    }

    /**
     * Picks the closest of white, black and pure red by squared distance, weighting r, g and b by
     * 3, 4 and 2, and ignoring alpha. Ties go to white, then black. For example (200,30,30) scores
     * 312825, 125400 and 14475, so it is red.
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
