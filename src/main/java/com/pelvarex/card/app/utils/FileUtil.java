/*
 * Walks shared external storage depth first and turns each spreadsheet file found into an
 * ExcelFileEntity with its name, path, readable size and modification time. getExcelFiles2 starts
 * at the storage root, and findExcelFiles recursively fills the one list it is given. The whole
 * walk runs on the caller's thread and reads the disk for every entry.
 */
package com.pelvarex.card.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.pelvarex.card.app.ui.entity.ExcelFileEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /**
     * Walks the shared storage (hidden folders left out) and lists every .xls and .xlsx file.
     * The list is a new, mutable one.
     */
    public static List<ExcelFileEntity> getExcelFiles2(Context context) {
        List<ExcelFileEntity> list = new ArrayList<>();
        findExcelFiles(context, Environment.getExternalStorageDirectory(), list);
        return list;
    }

    private static void findExcelFiles(Context context, File dir, List<ExcelFileEntity> list) {
        // A folder that cannot be listed gives null from listFiles and is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // The dot rule applies to files as well as folders.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findExcelFiles(context, file, list);
            } else if (name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx")) {
                ExcelFileEntity entity = new ExcelFileEntity();
                entity.setName(name);
                entity.setPath(file.getAbsolutePath());
                // Formatter.formatFileSize gives a locale-aware size such as "1.5 MB".
                entity.setSize(Formatter.formatFileSize(context, file.length()));
                entity.setTime(file.lastModified());
                entity.setTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(file.lastModified()));
                list.add(entity);
            }
        }
    }
}
