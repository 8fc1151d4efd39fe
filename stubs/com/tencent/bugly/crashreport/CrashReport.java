// Stand-in for the Bugly crash reporter (com.tencent.bugly:crashreport): records crashes in the app's log, sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * initCrashReport puts a handler in front of the thread's default uncaught-exception handler: it
 * logs the crash with the app id and hands it on. Nothing leaves the device.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        boolean installed = sAppId != null;
        sAppId = appId;
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "crash in " + thread.getName() + " (app " + sAppId + ")", throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
