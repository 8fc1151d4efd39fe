package com.obtalio.tbcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.obtalio.tbcommon.imageloader.config.CropMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling, cropping and saving of bitmaps.
 */
public class BitmapUtils {

    /**
     * The scale at which the bitmap just covers width × height, so a crop to that size needs no
     * blank part.
     */
    public static float getScale(int width, int height, Bitmap bitmap) {
        return Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    }

    /**
     * 按比例缩放
     */
    public static Bitmap compressionBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts width × height (at most the bitmap's size) out of the bitmap at the side or corner
     * cropMode names (the centre otherwise) and rounds the corners by radius px when positive.
     */
    public static Bitmap crop(int width, int height, int cropMode, int radius, Bitmap bitmap) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int right = bitmap.getWidth() - w;
        int bottom = bitmap.getHeight() - h;
        int x = right / 2;
        int y = bottom / 2;
        switch (cropMode) {
            case CropMode.TOP:
                y = 0;
                break;
            case CropMode.BOTTOM:
                y = bottom;
                break;
            case CropMode.LEFT:
                x = 0;
                break;
            case CropMode.RIGHT:
                x = right;
                break;
            case CropMode.LEFT_TOP:
                x = 0;
                y = 0;
                break;
            case CropMode.RIGHT_TOP:
                x = right;
                y = 0;
                break;
            case CropMode.LEFT_BOTTOM:
                x = 0;
                y = bottom;
                break;
            case CropMode.RIGHT_BOTTOM:
                x = right;
                y = bottom;
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (radius > 0) {
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        } else {
            canvas.drawRect(0, 0, w, h, paint);
        }
        return result;
    }

    /**
     * Writes the bitmap as PNG to a new file in the download folder before returning; null when
     * it cannot be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("img_", ".png", FileUtils.getFileCachePath(context));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
