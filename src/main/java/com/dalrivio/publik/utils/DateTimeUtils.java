/*
 * Formats millisecond durations and timestamps. Every duration format goes through
 * stringForMillisecondTime(long, boolean, boolean), which truncates to whole seconds and tenths
 * rather than rounding.
 */
package com.dalrivio.publik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateTimeUtils {

    /**
     * 秒数，保留一位小数: 3200 -> "3.2"
     *
     * @param ms 毫秒
     */
    public static String stringForMillisecondTime(long ms) {
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1f", ms / 1000f);
    }

    /**
     * 分:秒，如 "01:05"; existsHours 时超过一小时为 时:分:秒; existsMs 时带十分之一秒，如 "01:05.3"
     *
     * @param ms          毫秒
     * @param existsHours 超过一小时显示小时
     * @param existsMs    显示十分之一秒
     */
    public static String stringForMillisecondTime(long ms, boolean existsHours, boolean existsMs) {
        // Example: 3,725,300 ms gives 3725 s, so 5 seconds and 62 minutes; with existsHours that
        // becomes "01:02:05", plus ".3" with existsMs.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        long hours = 0;
        // Without existsHours the minutes keep growing past 59, so the same value prints "62:05".
        if (existsHours && minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(String.format(Locale.US, "%02d:", hours));
        }
        builder.append(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        if (existsMs) {
            // The tenth is truncated: 3,725,390 ms still shows ".3".
            builder.append('.').append((ms % 1000) / 100);
        }
        return builder.toString();
    }

    /**
     * 分:秒
     *
     * @param seconds 秒
     */
    public static String stringForTime(float seconds) {
        // Fractions below a millisecond are dropped, and hours are shown once the time reaches an
        // hour.
        return stringForMillisecondTime((long) (seconds * 1000), true, false);
    }

    /**
     * 分:秒
     *
     * @param ms 毫秒
     */
    public static String stringForTimeSM(long ms) {
        return stringForMillisecondTime(ms, false, false);
    }

    /**
     * 日期，如 "2021-05-01 10:30"
     *
     * @param ms 毫秒
     */
    public static String getDate(long ms) {
        // Formatted in the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"
     *
     * @return 毫秒，无法解析时为0
     */
    public static long pare(String time) {
        if (time == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            // 0 is also returned for null or unparsable input, so it cannot be told apart from the
            // epoch itself.
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
