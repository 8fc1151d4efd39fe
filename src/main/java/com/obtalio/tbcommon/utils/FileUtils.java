package com.obtalio.tbcommon.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's file folders (downloads and fonts, under its external files directory) and the few
 * file operations it needs.
 */
public class FileUtils {

    /**
     * 下载文件（安装包、固件、图片）的目录，不存在时创建
     */
    public static File getFileCachePath(Context context) {
        return context.getExternalFilesDir("file");
    }

    /**
     * 字体文件目录，不存在时创建
     */
    public static File getFontCachePath(Context context) {
        return context.getExternalFilesDir("font");
    }

    /**
     * 字体目录下名为 fontName 的文件（可能还未下载）
     */
    public static File getFontCachePath(Context context, String fontName) {
        return new File(getFontCachePath(context), fontName);
    }

    /**
     * Deletes the folder with everything in it. Returns false when the path is no folder or a part
     * could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean deleted = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleted &= file.isDirectory() ? deleteDirectory(file.getAbsolutePath()) : deleteSingleFile(file);
            }
        }
        return dir.delete() && deleted;
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteSingleFile(File file) {
        return file.isFile() && file.delete();
    }

    /**
     * Reads the whole file; null when it cannot be read.
     */
    public static byte[] fileConvertToByteArray(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
