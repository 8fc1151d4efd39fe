package com.pelvarex.card.app.blutooth.utils;

import android.os.Handler;
import android.os.Looper;

import com.pelvarex.card.app.ui.device.callback.SimpleCallback;

/**
 * One-shot watchdog of a Bluetooth order: send() arms it, response() disarms it, and when no
 * response comes in time the callback runs once on the main thread. Sending again restarts the
 * wait. The wait outlasts the longest scan the app asks for (30 s).
 */
public class OrderTimeout {

    private static final long TIMEOUT_MS = 35_000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleCallback mTimeoutCallback;
    private final Runnable mExpire = () -> {
        if (mTimeoutCallback != null) mTimeoutCallback.callback(null);
    };

    public void setTimeoutCallback(SimpleCallback callback) {
        mTimeoutCallback = callback;
    }

    public void send() {
        mHandler.removeCallbacks(mExpire);
        mHandler.postDelayed(mExpire, TIMEOUT_MS);
    }

    public void response() {
        mHandler.removeCallbacks(mExpire);
    }
}
