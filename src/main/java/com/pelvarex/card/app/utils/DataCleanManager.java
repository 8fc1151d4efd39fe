package com.pelvarex.card.app.utils;

import android.content.Context;
import android.os.Environment;

import com.obtalio.tbcommon.utils.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Size and removal of the app's cache: the internal cache directory and, when storage is mounted,
 * the external one.
 */
public class DataCleanManager {

    /**
     * Total size of both cache directories, in megabytes with two decimals, e.g. "1.50M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache directories (the directories stay). True when everything
     * was deleted.
     */
    public static boolean clearAllCache(Context context) {
        boolean success = deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            success &= deleteContents(context.getExternalCacheDir());
        }
        return success;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                success &= child.isDirectory() ? FileUtils.deleteDirectory(child.getAbsolutePath()) : FileUtils.deleteSingleFile(child);
            }
        }
        return success;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / 1024.0 / 1024.0);
    }
}
