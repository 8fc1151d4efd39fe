package com.pelvarex.card.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local copies of picked images, for pickers that hand over content uris.
 */
public class ImageCacheUtils {

    /**
     * Copies the picked image (a content uri or a file path, as text) into the app's cache folder
     * and returns the copy; null when the source cannot be read.
     */
    public static File getCacheFileTo4x(Context context, String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(path));
        }
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
