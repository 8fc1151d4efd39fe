// Stand-in for the picture selector library's entry point: opens a pick and turns the system picker's answer into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity).openGallery(mode)... .forResult(code) opens the system picker;
 * obtainMultipleResult(data) reads the answer by the settings of that pick: it copies content
 * sources to local files, crops to the asked aspect ratio and writes the compressed copy.
 */
public final class PictureSelector {

    /** The settings of the pick that is open; its answer is read by them. */
    static PictureSelectionModel sPending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The picked file of a picker answer (its data uri), as a local file. An answer without a pick
     * gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel model = sPending;
        Activity activity = model == null ? null : model.activity.get();
        Uri uri = data == null ? null : data.getData();
        if (uri == null || activity == null) {
            return result;
        }
        Context context = activity.getApplicationContext();
        String type = context.getContentResolver().getType(uri);
        String path = localPath(context, model, uri);
        if (path == null || (!model.gif && (path.toLowerCase().endsWith(".gif") || "image/gif".equals(type)))) {
            return result;
        }
        LocalMedia media = new LocalMedia(path);
        if (model.mimeType == PictureMimeType.TYPE_IMAGE) {
            String source = model.enableCrop ? crop(context, model, path) : path;
            if (model.compress) {
                media.setCompressPath(compress(context, model, source));
                media.setCompressed(true);
            }
        }
        result.add(media);
        return result;
    }

    /** A file path as it is; a content source copied to the cache (first through the app's callback). */
    private static String localPath(Context context, PictureSelectionModel model, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (model.cacheResourcesEngine != null) {
            String cached = model.cacheResourcesEngine.onCachePath(context, uri.toString());
            if (!TextUtils.isEmpty(cached) && new File(cached).exists()) {
                return cached;
            }
        }
        String type = context.getContentResolver().getType(uri);
        String suffix = type != null && type.startsWith("image/") ? "." + type.substring(6)
                : type != null && type.startsWith("video/") ? "." + type.substring(6) : "";
        File out = newFile(context, "pick", suffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    /** The centre of the image at the asked aspect ratio; the image itself when none is asked. */
    private static String crop(Context context, PictureSelectionModel model, String path) {
        if (model.aspectRatioX <= 0 || model.aspectRatioY <= 0) {
            return path;
        }
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return path;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = (int) ((long) w * model.aspectRatioY / model.aspectRatioX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * model.aspectRatioX / model.aspectRatioY);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        String out = write(context, "crop", cut, model.cutOutQuality);
        if (cut != src) {
            cut.recycle();
        }
        src.recycle();
        return out == null ? path : out;
    }

    /** A re-encoded copy when the file is larger than minimumCompressSize KB, else the file itself. */
    private static String compress(Context context, PictureSelectionModel model, String path) {
        if (new File(path).length() <= model.minimumCompressSize * 1024L) {
            return path;
        }
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return path;
        }
        String out = write(context, "compress", src, 80);
        src.recycle();
        return out == null ? path : out;
    }

    /** Writes a bitmap to the cache: PNG when it has transparency, else JPEG at the quality. */
    private static String write(Context context, String prefix, Bitmap bitmap, int quality) {
        boolean png = bitmap.hasAlpha();
        File out = newFile(context, prefix, png ? ".png" : ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    private static File newFile(Context context, String prefix, String suffix) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.nanoTime() + suffix);
    }
}
