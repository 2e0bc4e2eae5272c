/*
 * Formats epoch times as text in the default time zone. The backend values are in seconds and are
 * multiplied by 1000, so 60 becomes 60,000 ms.
 */
package common.me.zjy.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDateUtils {

    /**
     * 毫秒 -> yyyy-MM-dd HH:mm
     */
    public static String formatDate(long millis) {
        // A new formatter is made for each call, so callers never share a SimpleDateFormat, which
        // is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 后台的秒 -> yyyy-MM-dd
     */
    public static String formatDateFromDatabase(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 后台的秒（字符串） -> yyyy-MM-dd HH:mm
     */
    public static String formatDateFromDatabaseTimeSF(String seconds) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        return formatDate(Long.parseLong(seconds) * 1000);
    }

    /**
     * 后台的秒 -> yyyy-MM-dd HH:mm:ss
     */
    public static String formatDatess(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
