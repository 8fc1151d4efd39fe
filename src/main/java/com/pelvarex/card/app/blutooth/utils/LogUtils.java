package com.pelvarex.card.app.blutooth.utils;

import android.util.Log;

/**
 * Writes debug and error lines to the system log under the caller's tag.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
