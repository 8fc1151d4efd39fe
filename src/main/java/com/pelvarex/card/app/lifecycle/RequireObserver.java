/*
 * Keeps the device awake for the whole life of an activity. The constructor builds a wake lock
 * from the activity's PowerManager. onCreate acquires it with a ten-hour timeout, and onDestroy
 * releases it if it is still held. If acquiring the first lock throws SecurityException, onCreate
 * replaces it with a partial wake lock, which keeps only the CPU running, and acquires that one
 * instead. The observer must be added to a lifecycle before ON_CREATE fires, or nothing is ever
 * acquired.
 */
package com.pelvarex.card.app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 自定义一个RequireObserver实现lifecycle的监听
 * 在onCreate周期获取WakeLock，在onDestroy周期释放
 */

public class RequireObserver implements LifecycleObserver {
    private PowerManager.WakeLock mLock;
    private PowerManager mPower;

    public RequireObserver(Activity activity) {
        mPower = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // 0x80 为隐藏的DRAW_WAKE_LOCK级别，并在获取时唤醒屏幕
        mLock = mPower.newWakeLock(268435584, "tableCard:com.pelvarex.card.app.lifecycle.ActivityRequireObserver");
    }

    /**
     * 注解表示在activity或fragment阶段的监听
     * 设定为，在activity创建时 获取WakeLock
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Covers a null lock by falling back to the same partial lock that the SecurityException
        // path uses.
        if (mLock == null) {
            mLock = mPower.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "tableCard:com.pelvarex.card.app.lifecycle.ActivityRequireObserver");
        }
        try {
            // The timeout is 36,000,000 ms, so the lock releases itself after ten hours even if
            // onDestroy never runs.
            mLock.acquire(10 * 60 * 60 * 1000L /*10 hours*/);
        } catch (SecurityException e) {
            mLock = mPower.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "tableCard:com.pelvarex.card.app.lifecycle.ActivityRequireObserver");
            mLock.acquire(10 * 60 * 60 * 1000L /*10 hours*/);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // release() on a lock that is no longer held throws, for example after the ten-hour
        // timeout has already freed it, so the lock is checked first.
        if (mLock.isHeld()) {
            mLock.release();
        }
    }
}
