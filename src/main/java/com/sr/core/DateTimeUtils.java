/*
 * Formats a recording duration in milliseconds as a clock-style string, with optional hours,
 * optional padding and an optional tenths digit.
 */
package com.sr.core;

import java.util.Locale;

/**
 * 录制时长的显示格式
 */
public class DateTimeUtils {

    /**
     * 毫秒转为 [时:]分:秒.十分之一秒 ，如 65300 -> 01:05.3
     *
     * @param existsHours 是否总是显示小时（超过1小时时总会显示）
     * @param fitMinute   分钟是否补足两位
     */
    public static String stringForMillisecondTime(long timeMs, boolean existsHours, boolean fitMinute) {
        // Always shows tenths and two-digit seconds; only the hours and the minute padding are
        // left to the caller.
        return stringForTime(timeMs, existsHours, fitMinute, true, true);
    }

    /**
     * 毫秒转为 [时:]分:秒[.十分之一秒]
     *
     * @param existsHours       是否总是显示小时（超过1小时时总会显示）
     * @param fitMinute         分钟是否补足两位
     * @param existsMillisecond 是否显示十分之一秒
     * @param fitSecond         秒是否补足两位
     */
    public static String stringForTime(long timeMs, boolean existsHours, boolean fitMinute,
                                       boolean existsMillisecond, boolean fitSecond) {
        // Negative input prints as zero time rather than as negative fields.
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;
        // Tenths are truncated, not rounded: 65399 ms gives .3.
        long tenths = (timeMs % 1000) / 100;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours do not wrap at 24, so 90000000 ms gives 25 hours.
        long hours = totalSeconds / 3600;
        StringBuilder sb = new StringBuilder();
        // Example: 3725400 ms is 3725 s, which gives 01:02:05.4 with padded minutes; the hours
        // appear even when existsHours is false.
        if (existsHours || hours > 0) {
            sb.append(String.format(Locale.US, "%02d:", hours));
        }
        sb.append(String.format(Locale.US, fitMinute ? "%02d:" : "%d:", minutes));
        sb.append(String.format(Locale.US, fitSecond ? "%02d" : "%d", seconds));
        if (existsMillisecond) {
            sb.append('.').append(tenths);
        }
        return sb.toString();
    }
}
