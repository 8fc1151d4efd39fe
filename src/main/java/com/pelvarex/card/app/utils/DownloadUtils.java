/*
 * Enqueues an HTTP GET and returns the Call at once, so the caller can cancel it. The body is
 * streamed into a ".part" file beside the target and then renamed. getInstance hands out one
 * lazily made object, so every download shares one OkHttpClient. The optional listener hears
 * progress and then either success or failure.
 */
package com.pelvarex.card.app.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into a folder on OkHttp's threads. The file appears under its name only once
 * it is complete. A call cancelled through the returned Call reports nothing.
 */
public class DownloadUtils {

    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static DownloadUtils sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtils();
        }
        return sInstance;
    }

    public Call download(String url, String destDir, String fileName) {
        // Without a listener the file is still written, but nothing is reported.
        return download(url, destDir, fileName, null);
    }

    /**
     * Listener callbacks run on a background thread. Progress is in whole percent and is only
     * reported when the server names the length.
     */
    public Call download(String url, String destDir, String fileName, OnDownloadListener listener) {
        Call call = mClient.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers connection and network errors before any response. A call the caller
                // cancelled stays silent.
                if (listener != null && !call.isCanceled()) listener.onDownloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File dir = new File(destDir);
                // Writing to a separate name means a broken or unfinished transfer never takes the
                // final file name.
                File part = new File(dir, fileName + ".part");
                File file = new File(dir, fileName);
                // try-with-resources closes the body on every path, including the throw for a bad
                // status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status, for example 404, is thrown so that the single catch
                        // below handles cleanup and reporting.
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    // contentLength is -1 when the server gives no length, so progress stays at -1
                    // and is never reported.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Multiplies before dividing to keep whole percents. For example, done
                            // 500000 of total 2000000 gives 25. A long keeps done * 100 from
                            // overflowing on large files.
                            int progress = total > 0 ? (int) (done * 100 / total) : -1;
                            // Many 8 KB reads land in the same percent, so a value is reported
                            // only when it changes.
                            if (listener != null && progress >= 0 && progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloadProgress(progress);
                            }
                        }
                    }
                    // An older copy is removed first so the rename can take its place.
                    if (file.exists()) file.delete();
                    if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
                } catch (IOException e) {
                    // A cancel during reading also arrives here as an IOException, so the partial
                    // file is removed but no failure is reported.
                    part.delete();
                    if (listener != null && !call.isCanceled()) listener.onDownloadFailed();
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not turned
                // into a download failure.
                if (listener != null) listener.onDownloadSuccess(file);
            }
        });
        return call;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadProgress(int progress);

        void onDownloadFailed();
    }
}
