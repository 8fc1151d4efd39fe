/*
 * Wraps the system DownloadManager for one Context. download enqueues a URL to a given file and
 * returns the download id, getDownLoadRate polls that id for a percentage and a local path, and
 * cancelDownload removes it. Callers keep the id from download and pass it to the other two; an id
 * of -1 means no download service was available.
 */
package com.pelvarex.card.app.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.util.Pair;

import com.pelvarex.card.app.blutooth.utils.LogUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

public class SystemDownLoadUtils {

    private Context mContext;

    public SystemDownLoadUtils(Context context) {
        mContext = context;
    }

    /**
     * 开始下载
     */
    public long download(String filePath, String fileName, String url, int visibility, String title, String description) {
        Uri downLoadUri = Uri.parse(encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(downLoadUri);
        // 设置下载过程或结果通知方式
        request.setNotificationVisibility(visibility);
        request.setTitle(title);
        request.setDescription(description);

        // Any existing file at the destination is deleted first, so the new download does not
        // collide with it.
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
        // 设置下载保存所在位置
        request.setDestinationUri(Uri.fromFile(file));
        request.allowScanningByMediaScanner();
        // 获取系统下载管理
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (null != manager) {
            long downloadID = manager.enqueue(request);
            return downloadID;
        }
        // -1 marks that no download service was available and nothing was enqueued.
        return -1;
    }

    /**
     * 获取下载进度
     */
    public Pair<Float, String> getDownLoadRate(long downloadId) {
        // The first element of the returned pair is the progress: -1 for failure, an unknown id or
        // no service, 0 for pending or paused, 100 when successful, and otherwise the running
        // percentage.
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return new Pair<>(-1f, null);
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        // No row means DownloadManager does not know the id, for example after cancelDownload
        // removed it; the cursor is closed before returning.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return new Pair<>(-1f, "");
        }
        long _id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        String path = "";
        // On API 24+ the path is taken from the local URI, since COLUMN_LOCAL_FILENAME is
        // deprecated there; older versions read the file name column directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (uri != null) {
                path = Uri.parse(uri).getPath();
            }
        } else {
            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }
        long downloadSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        // Every column is read before the cursor is closed, so the status checks below work on
        // local values only.
        cursor.close();
        LogUtils.d("DownloadUtils", "下载进度: " + downloadSize + "/" + totalSize);
        if (status == DownloadManager.STATUS_FAILED) {
            return new Pair<>(-1f, path);
        } else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED) {
            return new Pair<>(0f, path);
        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
            return new Pair<>(100f, path);
        }
        // Only a running download reaches this line: 512 of 2048 bytes gives 25.0, and a total of
        // 0 or less gives 0.
        float rate = totalSize > 0 ? getShowPercent(downloadSize / (float) totalSize * 100) : 0f;

        return new Pair<>(rate, path);
    }

    public void cancelDownload(Context context, long id) {
        // 获取系统下载管理
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.remove(id);
        }
    }

    /**
     * 获取百分比，保留两位小数
     */
    private float getShowPercent(float val) {
        // 固定使用点作为小数分隔符，保证 Float.valueOf 可以解析
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        // For example, 33.3333 formats as "33.33" and parses back to 33.33f; values under 1000
        // carry no grouping separator, so Float.valueOf can parse them.
        nf.setMaximumFractionDigits(2);
        String format = nf.format(val);
        return (Float.valueOf(format));
    }

    // Uri转义，否则非法字符出错无法下载
    private static String encodeUrl(String url) {
        // Characters in the allow list stay literal, so the scheme, path separators, query
        // delimiters and existing % escapes are preserved, while spaces and other characters are
        // percent-encoded.
        return Uri.encode(url, "-![.:/,%?&=]");
    }
}
