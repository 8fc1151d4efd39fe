package com.obtalio.tbcommon.utils;

import java.text.DecimalFormat;

/**
 * 时间工具类
 * <p>
 *
 * 使用方法：
 *      TimeDataUtils.secondCountDownFormat(second, timeData, retainStart)
 *
 * 如果不需要保留开始倒计时时间，那么retainStart值传false
 * retainStart为true且timeData大于0时，按总时长timeData决定显示哪些时间单位
 *
 * 最后格式化出来的显示状态为：01:23:45:10，各单位以:分隔
 * </p>
 */
public class TimeDataUtils {

    /**
     * 1天时长
     */
    private static final long ONE_DAY_DURATION = 24 * 60 * 60;

    /**
     * 1小时时长
     */
    private static final long ONE_HOUR_DURATION = 60 * 60;

    /**
     * 1分钟时长
     */
    private static final long ONE_MINUTE_DURATION = 60;


    /**
     * 秒数转天/时/分/秒
     *
     * @param second        剩余时长(秒)
     * @param timeData      倒计时总时长(秒)
     * @param isRetainStart false:非开始时间、例如(00:00:00 ),true:保留开始时间【00:00:00】
     * @return String[] -> [0]为天、[1]为时、[2]为分、[3]为秒
     */
    public static String[] secondFormat(long second, long timeData, boolean isRetainStart) {
        // Example: 3725 s gives "00", "01", "02", "05" before blanking. The day field is not
        // capped, so 100 days gives "100".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String day = decimalFormat.format(second / ONE_DAY_DURATION);
        String hour = decimalFormat.format(second % ONE_DAY_DURATION / ONE_HOUR_DURATION);
        String minute = decimalFormat.format(second % ONE_HOUR_DURATION / ONE_MINUTE_DURATION);
        String secondStr = decimalFormat.format(second % ONE_MINUTE_DURATION);
        // 保留开始时间时，按总时长决定显示哪些栏
        long duration = isRetainStart && timeData > 0 ? timeData : second;
        // 如果总时长小于1天，那么不显示天一栏
        day = duration < ONE_DAY_DURATION ? "" : day;
        // 如果总时长小于1小时，那么不显示小时一栏
        hour = duration < ONE_HOUR_DURATION ? "" : hour;
        // 如果总时长小于1分钟，那么不显示分钟一栏
        minute = duration < ONE_MINUTE_DURATION ? "" : minute;
        // 如果总时长小于1秒钟，那么不显示秒一栏
        secondStr = duration <= 0 ? "" : secondStr;
        return new String[]{day, hour, minute, secondStr};
    }

    /**
     * 秒数转天/时/分/秒，生成00:00:00样式
     *
     * @param second        剩余时长(秒)
     * @param timeData      倒计时总时长(秒)
     * @param isRetainStart 是否按总时长决定各栏是否显示
     * @return 00:00:00格式字符串
     */
    public static String secondCountDownFormat(long second, long timeData, boolean isRetainStart) {
        // When retaining, the units are chosen by the total, not the remaining seconds. With retain
        // on, a total of 7200 and 30 remaining, the kept hour and minute fields are joined and the
        // result is "00:00:30".
        String[] data = secondFormat(second, timeData, isRetainStart);
        second = isRetainStart && timeData > 0 ? timeData : second;
        String format_string = data[3];
        if (second >= ONE_DAY_DURATION) {
            format_string = data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_HOUR_DURATION) {
            format_string = data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_MINUTE_DURATION) {
            format_string = data[2] + ":" + data[3];
        }
        return format_string;
    }

    /**
     * 秒数转天/时/分/秒，生成00:00:00样式[用于专门处理倒计时]，不保留时间起点
     *
     * @param second 剩余时长(秒)
     * @return 00:00:00格式字符串
     */
    public static String secondCountDownFormat(long second) {
        // 3725 gives "01:02:05", 45 gives "45" and 0 gives "".
        String[] data = secondFormat(second, 0, false);
        String format_string = data[3];
        if (second >= ONE_DAY_DURATION) {
            format_string = data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_HOUR_DURATION) {
            format_string = data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_MINUTE_DURATION) {
            format_string = data[2] + ":" + data[3];
        }
        return format_string;
    }

    /**
     * 秒数转天/时/分/秒，生成00:00:00样式[用于专门处理倒计时]，不保留时间起点
     *
     * @param second 剩余时长(秒)
     * @param data   已格式化好的时间数据
     * @return 00:00:00格式字符串
     */
    public static String secondCountDownFormat(long second, String[] data) {
        // Joins without retain even if data was built with retain on, so the kept leading fields
        // are dropped.
        return secondCountDownFormat(second, data, 0, false);
    }

    /**
     * 秒数转天/时/分/秒，生成00:00:00样式
     *
     * @param second        剩余时长(秒)
     * @param data          已格式化好的时间数据
     * @param timeData      倒计时总时长(秒)
     * @param isRetainStart false:非开始时间、例如(00:00:00 ),true:保留开始时间【00:00:00】
     * @return 00:00:00格式字符串
     */
    public static String secondCountDownFormat(long second, String[] data, long timeData, boolean isRetainStart) {
        // When retaining, the total replaces the remaining time so the join matches the fields
        // secondFormat kept. With a total of 7200 and 30 remaining, the result is "00:00:30". data
        // needs four entries, built with the same timeData and isRetainStart.
        second = isRetainStart && timeData > 0 ? timeData : second;
        String format_string = data[3];
        if (second >= ONE_DAY_DURATION) {
            format_string = data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_HOUR_DURATION) {
            format_string = data[1] + ":" + data[2] + ":" + data[3];
        } else if (second >= ONE_MINUTE_DURATION) {
            format_string = data[2] + ":" + data[3];
        }
        return format_string;
    }
}
