/*
 * Runs an Android CountDownTimer and turns each tick's remaining time into whole seconds. It then
 * hands one optional listener either the raw second count, or day/hour/minute/second fields plus a
 * colon-joined string, both built by TimeDataUtils. The total length is kept in seconds and passed
 * along, so the retain-start option can fix which fields appear for the whole run. When built with
 * a FragmentActivity, it registers fragment lifecycle callbacks that cancel the timer, and those
 * callbacks are removed on that path or when the timer finishes. The setters return this so they
 * chain before start().
 */
package com.obtalio.tbcommon.utils;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 倒计时工具类
 * 借鉴CountDownTimer，封装了倒计时格式化问题
 * <p>
 *
 * 使用方式：
 * new HourMinuteSecondCountDownTimer(this, endDuration, 1000)
 *      .setRetainStart(true)
 *      .setAbstractFormatTimeListener(new HourMinuteSecondCountDownTimer.AbstractFormatTimeListener() {
 *           @Override
 *           public void onTimeData(String timeData) {
 *           // 倒计时格式化过后的数据，以:分隔
 *           }
 *
 *           @Override
 *           public void onTimeData(String day, String hour, String minuteString, String second) {
 *           // 倒计时单独数据
 *           }
 *
 *           @Override
 *           public void onSecondData(String secondData) {
 *           // 只显示秒的数据，不做格式化
 *           }
 *
 *           @Override
 *           public void onFinish() {
 *           // 倒计时结束回调
 *          }
 *       }).start()
 *
 * </p>
 *
 * @desc 倒计时工具类
 */
public final class HourMinuteSecondCountDownTimer extends CountDownTimer {

    /**
     * 监听借口抽象类
     */
    public static abstract class AbstractFormatTimeListener {

        /**
         * 倒计时格式化回调
         *
         * @param timeData 格式化完之后的字符串
         */
        public void onTimeData(String timeData) {}

        /**
         * 计算好的倒计时天数、时分秒字段
         *
         * @param day    天
         * @param hour   小时
         * @param minute 分钟
         * @param second 秒
         */
        public void onTimeData(String day, String hour, String minute, String second) {}

        /**
         * 秒数回调
         *
         * @param secondData 只显示秒的数据，未做格式化
         */
        public void onSecondData(String secondData) {}

        /**
         * 倒计时结束回调
         */
        public void onFinish() {}
    }

    /**
     * 是否只显示秒,不做格式化处理
     */
    private boolean isShowSecond = false;

    /**
     * 是否需要单独显示开始值，如果是true，那么会保留倒计时开始值，再根据不同时间进行格式化，例得如果总倒计时一天，那么0分钟0秒这样的格式处理
     */
    private boolean isRetainStart = true;

    /**
     * 倒计时格式化回调
     */
    private AbstractFormatTimeListener mFormatTimeListener;

    /**
     * 倒计时总时长(秒)
     */
    private long mTotalMillisTime = 0;

    /**
     * 已注册生命周期回调的FragmentManager及回调
     */
    private FragmentManager mFragmentManager;
    /**
     * Set together with mFragmentManager in bindLifecycle and cleared together in unbindLifecycle;
     * both being non-null means the callbacks are registered.
     */
    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks;

    public HourMinuteSecondCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // Stored in whole seconds and truncated, so 90,500 ms gives 90; TimeDataUtils uses it to
        // choose the displayed fields when retain-start is on.
        mTotalMillisTime = (millisInFuture / 1000);
        // Only a FragmentActivity gets automatic cancellation; with any other context, or null,
        // the caller must cancel the timer itself.
        if (context != null && context instanceof FragmentActivity) {
            bindLifecycle((FragmentActivity) context);
        }
    }

    /**
     * 绑定生命周期，Fragment销毁时取消倒计时
     *
     * @param activity
     */
    private void bindLifecycle(FragmentActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
        mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDestroyed(fm, f);
                // Fires when any fragment held directly by the activity's manager is destroyed,
                // not one particular fragment. cancel() does not invoke onFinish, so the
                // listener's onFinish is not called on this path.
                HourMinuteSecondCountDownTimer.this.cancel();
                unbindLifecycle();
            }
        };
        // Passing false limits the callbacks to fragments of this manager, not their child
        // fragments.
        mFragmentManager.registerFragmentLifecycleCallbacks(mLifecycleCallbacks, false);
    }

    private void unbindLifecycle() {
        // Guarded so that calling it again after the callbacks were already removed does nothing.
        if (mFragmentManager != null && mLifecycleCallbacks != null) {
            mFragmentManager.unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
        }
        mFragmentManager = null;
        mLifecycleCallbacks = null;
    }

    /**
     * 设置监听
     *
     * @param formatTimeListener
     * @return
     */
    public HourMinuteSecondCountDownTimer setAbstractFormatTimeListener(AbstractFormatTimeListener formatTimeListener) {
        mFormatTimeListener = formatTimeListener;
        return this;
    }

    /**
     * 只显示秒
     *
     * @param onlyShowSecond
     * @return
     */
    public HourMinuteSecondCountDownTimer setOnlyShowSecond(boolean onlyShowSecond) {
        isShowSecond = onlyShowSecond;
        return this;
    }

    /**
     * 设置保留倒计时开始value
     *
     * @param retainStart
     * @return
     */
    public HourMinuteSecondCountDownTimer setRetainStart(boolean retainStart) {
        isRetainStart = retainStart;
        return this;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (mFormatTimeListener != null) {
            // Integer division drops the partial second, so 59,999 ms shows as 59.
            long mSecond = millisUntilFinished / 1000;
            if (isShowSecond) {
                mFormatTimeListener.onSecondData(String.valueOf(mSecond));
            } else {
                // With retain-start on, a 7,200 s total and 30 s left give the fields "", "00",
                // "00", "30"; the day field stays blank because the total is under one day.
                String[] data = TimeDataUtils.secondFormat(mSecond, mTotalMillisTime, isRetainStart);
                // 拼接时间
                mFormatTimeListener.onTimeData(data[0], data[1], data[2], data[3]);
                // The same field array is reused so the joined text matches the separate fields;
                // for the example above it is "00:00:30".
                mFormatTimeListener.onTimeData(TimeDataUtils.secondCountDownFormat(mSecond, data, mTotalMillisTime, isRetainStart));
            }
        }
    }

    @Override
    public final void onFinish() {
        // Unregistering here lets the activity's FragmentManager drop its reference to this timer
        // once it ends normally.
        unbindLifecycle();
        if (mFormatTimeListener != null) {
            mFormatTimeListener.onFinish();
        }
    }
}
