/*
 * Maps a picker Uri to a filesystem path, deciding first by the "file" scheme and then by the
 * provider authority. Document-provider ids are decoded directly or turned into a query, and plain
 * content Uris go straight to getDataColumn. getDataColumn reads the "_data" column through the
 * ContentResolver and turns query errors into null.
 */
package com.pelvarex.card.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * Turns a picked document into a file path: shared-storage and download documents by their
     * document id, media and other content by their "_data" column, file Uris by their path.
     * Returns null when the Uri names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // The limit of 2 keeps any later colons in the path. For example,
            // "primary:Download/a.xls" becomes the storage root plus "/Download/a.xls". Volumes
            // other than "primary" give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Ids starting with "raw:" carry the path directly after the prefix.
            if (id.startsWith("raw:")) {
                return id.substring(4);
            }
            if (id.matches("\\d+")) {
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
            }
            return null;
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // For "image:17" the last part, "17", is matched by _id in the external Files table.
            // An id without a colon is used whole.
            return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{split[split.length - 1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Asks only for "_data", and the try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            // Failures such as a missing "_data" column or a refused query end in null instead of
            // an exception.
            e.printStackTrace();
        }
        return null;
    }
}
