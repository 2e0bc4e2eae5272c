/*
 * Converts between epoch milliseconds, Date objects and date strings, and builds display text such
 * as relative ages, period-of-day labels and weekday names. All methods are static and keep no
 * state apart from the constant thresholds. Each call creates its own SimpleDateFormat, so results
 * follow the device's default locale and time zone. Parsing mostly expects "yyyy-MM-dd HH:mm:ss"
 * or "yyyy-MM-dd". Several methods compare dates by splitting these strings on '-', ':' and
 * whitespace rather than parsing them, so their input must match those shapes exactly.
 */
package com.dordeto.jianyi.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    public TimeUtils() {
    }

    /**
     * Millisecond thresholds for getTimeFormatText and EndTime. A month is taken as 31 days, so a
     * year here is 372 days (32,140,800,000 ms).
     */
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    //毫秒和秒相互转换有关的常量
    private final static int seconds_of_1minute = 60;
    /**
     * Second-based thresholds for getTimeRange, where a month is 30 days and a year is 360 days;
     * for example, 15 days is 1,296,000 seconds.
     */
    private final static int seconds_of_30minutes = 30 * 60;
    private final static int seconds_of_1hour = 60 * 60;
    private final static int seconds_of_1day = 24 * 60 * 60;
    private final static int seconds_of_15days = seconds_of_1day * 15;
    private final static int seconds_of_30days = seconds_of_1day * 30;
    private final static int seconds_of_6months = seconds_of_30days * 6;
    private final static int seconds_of_1year = seconds_of_30days * 12;

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string in the default time zone. An
     * unparseable string yields 0, which callers cannot tell apart from the epoch itself.
     */
    public static long getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * The Long argument is unboxed when the Date is built, so a null value throws
     * NullPointerException; the same holds for each single-pattern formatter below.
     */
    public static String getYMD(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyyMMdd");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getMD(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("MM_dd HH:mm");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getYear(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getMonth(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("MM");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getMonth_(Long time) {
        // A single M drops the leading zero, so March gives "3" where getMonth gives "03".
        SimpleDateFormat sdr = new SimpleDateFormat("M");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getDay(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("dd");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getHour(Long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getHour_(Long time) {
        // hh is the 12-hour clock (01–12) with no AM/PM marker, so 09:30 and 21:30 both print as
        // "09:30".
        SimpleDateFormat sdr = new SimpleDateFormat("hh:mm");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static String getSunday(Long time) {
        // E yields the short weekday name of the given time in the default locale.
        SimpleDateFormat sdr = new SimpleDateFormat("E");
        String times = sdr.format(new Date(time));
        return times;
    }

    public static boolean idCurrentYear(Long time) {
        // Both dates go through the same four-digit year pattern, so string equality means the
        // same calendar year in the default time zone.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        Date yearLong = new Date(time);
        Date currentData = new Date();
        String yearLongStr = yearFormat.format(yearLong);
        String currentDataStr = yearFormat.format(currentData);
        if (yearLongStr.equals(currentDataStr)) return true;
        else return false;
    }

    /**
     * Shows how long ago a "yyyy-MM-dd HH:mm:ss" time was. Beyond a day it returns the date part
     * with '-' swapped for '/'; otherwise it gives whole hours or minutes ago, or "刚刚" for a
     * minute or less. Null input returns null, as does a parse failure.
     */
    public static String getTimeFormatText(String time) throws Exception {
        if (time == null) {
            return null;
        }
        String timeRe = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(time);
            Date curDate = new Date();
            // The difference is positive when the time is in the past. A future time gives a
            // negative diff and falls through to "刚刚".
            long diff = curDate.getTime() - date.getTime();
            // The year, month and day branches all build the same yyyy/MM/dd text from the first
            // whitespace-separated token, so only the day threshold changes the result.
            if (diff > year) {
                long r = (diff / year);
                String ti = time.split("\\s")[0];
                String[] s = ti.split("-");
                String s1 = s[0];
                String s2 = s[1];
                String s3 = s[2];
                timeRe = s1 + "/" + s2 + "/" + s3;
            } else if (diff > month) {
                long r = (diff / month);
                String ti = time.split("\\s")[0];
                String[] s = ti.split("-");
                String s1 = s[0];
                String s2 = s[1];
                String s3 = s[2];
                timeRe = s1 + "/" + s2 + "/" + s3;
            } else if (diff > day) {
                long r = (diff / day);
                String ti = time.split("\\s")[0];
                String[] s = ti.split("-");
                String s1 = s[0];
                String s2 = s[1];
                String s3 = s[2];

                timeRe = s1 + "/" + s2 + "/" + s3;
            } else if (diff > hour) {
                // Integer division truncates and the comparisons are strict. For example, 90
                // minutes (5,400,000 ms) gives 1 hour, while exactly 60 minutes falls to the
                // minute branch as 60 minutes.
                long r = (diff / hour);
                timeRe = r + "小时前";
            } else if (diff > minute) {
                long r = (diff / minute);
                timeRe = r + "分钟前";
            } else {
                timeRe = "刚刚";
            }
            return timeRe;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 获得系统当前时间分\
     *
     * @return
     */
    public static String getSystemMitTime() {

        String times = "";
        Date data = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        times = format.format(data);
        return times;

    }
    /** * 获得当前日期 * */
    public static String getSystemDayTime(){
        String times = "";
        // Today as yyyy-MM-dd. isTime and EndTime split or parse this string, so the pattern must
        // keep this shape.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        times = sdr.format(new Date());
        return times;
    }

    /** * 获得当天小时 * */
    public static String getSystemYearDayTime(){
        String times = "";
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        times = sdr.format(new Date());
        return times;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date strToDate(String data) {

        // The pattern has no year, so the result falls in 1970, the SimpleDateFormat default.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        // This ParsePosition overload returns null instead of throwing when nothing parses, and it
        // ignores any text after the matched month and day.
        Date newData = format.parse(data, new ParsePosition(0));

        return newData;

    }

    public static String getDateToString(long time, String pattern) {

        Date d = new Date(time);

        // An invalid pattern throws IllegalArgumentException here, and a null pattern throws
        // NullPointerException.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);

        return sf.format(d);

    }

    /**
     * 将时间戳转化为字符串
     *
     * @param time   时间戳
     * @param format “yyyy-MM-dd HH:mm:ss”格式为空的情况下yyyy-MM-dd HH:mm:ss”
     * @return
     */
    public static String timeStamp2Date(long time, String format) {
        String inputFormat;
        // A null or empty format falls back to the full date-time pattern; any other value is used
        // as given.
        if (format == null || format.isEmpty()) {
            inputFormat = "yyyy-MM-dd HH:mm:ss";
        } else {
            inputFormat = format;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        return sdf.format(new Date(time));
    }

    //根据传过来的时间date1和现在的时间date2，判断两个时间相隔多久
    //如：返回"半小时前"之类的字符串
    static public String getTimeRange(String date1) {
        // Relative-age text with coarser buckets than getTimeFormatText, based on the 30-day-month
        // second thresholds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = new Date(System.currentTimeMillis());
        String currentTime = format.format(date2);
        Date d;
        try {
            // The current time is formatted and re-parsed to drop its milliseconds, so both sides
            // are whole seconds before subtracting. A parse failure returns an empty string.
            date2 = format.parse(currentTime);
            d = format.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // A future input gives negative seconds and returns "刚刚". For example, 45 minutes is 2,700
        // seconds, which is past 1,800, so the result is "半小时前". Likewise, 100 days is 8,640,000
        // seconds, which divided by 2,592,000 gives 3, so the result is "3月前".
        int seconds = (int) ((date2.getTime() - d.getTime()) / 1000);
        if (seconds < seconds_of_1minute) {
            return "刚刚";
        } else if (seconds < seconds_of_30minutes) {
            return seconds / seconds_of_1minute + "分钟前";
        } else if (seconds < seconds_of_1hour) {
            return "半小时前";
        } else if (seconds < seconds_of_1day) {
            return seconds / seconds_of_1hour + "小时前";
        } else if (seconds < seconds_of_15days) {
            return seconds / seconds_of_1day + "天前";
        } else if (seconds < seconds_of_30days) {
            return "半个月前";
        } else if (seconds < seconds_of_6months) {
            return seconds / seconds_of_30days + "月前";
        } else if (seconds < seconds_of_1year) {
            return "半年前";
        } else if (seconds >= seconds_of_1year) {
            return seconds / seconds_of_1year + "年前";
        }
        return "";
    }






    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为显示用的文字
     * @param time
     */
    @SuppressLint("SimpleDateFormat")
    public static String newDateIsAMOrPM(String time) {
        // Builds display text for a "yyyy-MM-dd HH:mm:ss" time relative to now by splitting both
        // strings into fields. The input needs a whitespace-separated date and a time with three
        // colon parts, or indexing throws ArrayIndexOutOfBoundsException; non-numeric fields throw
        // NumberFormatException when compared.
        String times = null;

        String yearDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] yearTime = yearDay.split("\\s+");
        String yearmonth = yearTime[0];
        String todayHour = yearTime[1]; //当前小时
        String currentYear = yearmonth.split("-")[0];
        String currentMonth = yearmonth.split("-")[1];
        String currentDay = yearmonth.split("-")[2];

        String finallodaysHour = todayHour.split(":")[0];
        String finallydaysMins = todayHour.split(":")[1];
        String finallydaysSec = todayHour.split(":")[2];


        String[] time_ = time.split("\\s+");

        String year_ = time_[0];
        String hour_ = time_[1];

        String year = year_.split("-")[0];
        String month = year_.split("-")[1];
        String day = year_.split("-")[2];
        String hours = hour_.split(":")[0];

        String mins = hour_.split(":")[1];

        String sec = hour_.split(":")[2];

        //第一种情况，当年以前
        if (Integer.parseInt(year) < Integer.parseInt(currentYear)) {

            return year + "年" + month + "月" + day + "\t\t" + hours + ":" + mins;
        }
        //第二种情况，当前月之前,则只需显示月日，
        if (Integer.parseInt(year) == Integer.parseInt(currentYear)) {
            if (Integer.parseInt(month) < Integer.parseInt(currentMonth)) {
                return month + "月" + day + "\t\t" + hours + ":" + mins;
            }

            if (Integer.parseInt(month) == Integer.parseInt(currentMonth)) {
                // A day earlier this month still shows the date, while the same day or any later
                // day this month gets a period-of-day label.
                if (Integer.parseInt(day) < Integer.parseInt(currentDay)) {
                    return month + "月" + day + "\t\t" + hours + ":" + mins;
                } else {
                    // The labels cover hours 0–8, 9–11, 12, 13–19 and 20–23; for example, hours
                    // "14" gives "下午", a tab, then 14 and the minutes.
                    if (Integer.parseInt(hours) <= 8) {
                        return "早上" + "\t" + hours + ":" + mins;
                    } else if (Integer.parseInt(hours) < 12) {
                        return "上午" + "\t" + hours + ":" + mins;
                    } else if (Integer.parseInt(hours) < 13) {
                        return "中午" + "\t" + hours + ":" + mins;
                    }  else if (Integer.parseInt(hours) < 20) {
                        return "下午" + "\t" + hours + ":" + mins;
                    } else {
                        return "晚上" + "\t" + hours + ":" + mins;
                    }
                }
            }


        }



        // Reached for a later year, or a later month in the current year, and returns null.
        return times;


    }


    /** * 判断当前日期是否不晚于传入日期 * @param date yyyy-MM-dd * @return */
    public static boolean isTime(String date) {
        // Compares today, taken from getSystemDayTime, with the given yyyy-MM-dd date field by
        // field, and returns true when today is on or before it. For example, with the same year
        // and month, today's day 10 against a given day 10 returns true, and against 9 returns
        // false.
        Boolean  flag = true;

        String yearDay = getSystemDayTime();
        String[] yearTime = yearDay.split("-");
        String currentyear = yearTime[0];
        String currentmonth = yearDay.split("-")[1];
        String currentday = yearDay.split("-")[2];

        //传入日期
        String c_year = date.split("-")[0];
        String c_month = date.split("-")[1];
        String c_day = date.split("-")[2];

        //当前日期不晚于传入日期
        if (Integer.parseInt(currentyear) < Integer.parseInt(c_year)) {
            return flag;
        }
        if (Integer.parseInt(currentyear) == Integer.parseInt(c_year)) {
            if (Integer.parseInt(currentmonth) < Integer.parseInt(c_month)){
                return flag;
            }
            if (Integer.parseInt(currentmonth) == Integer.parseInt(c_month)
                    && Integer.parseInt(currentday) <= Integer.parseInt(c_day)) {
                return flag;
            }
        }

        return false;
    }



    /**
     * 返回传入日期距今天的天数，不大于0时返回空串
     *
     * @param endDate yyyy-MM-dd
     * @return
     */
    public static String EndTime(String endDate) {
        // Both dates parse to midnight in the default time zone, so the difference is in whole
        // days. A date three days after today returns "3"; today, any earlier date or a parse
        // failure returns "".
        long days = 0;
        String today = getSystemDayTime();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(
                    endDate);
            date2 = sdf.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long diff = date1.getTime() - (date2.getTime());
        days = diff / day;
        if (days > 0) {
            return String.valueOf(days);
        }
        return "";
    }

    /**
     * 获取当月的天数
     */
    public static int getDayOfMonth() {
        // The actual maximum of DATE for the current month, so a value from 28 to 31, with 29 for
        // a leap-year February.
        Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
        int day = aCalendar.getActualMaximum(Calendar.DATE);
        return day;
    }


    /** * 比较时间大小 * @param d1 到期时间 yyyy-MM-dd * @param d2 当前时间 yyyy-MM-dd * @return */
    public static boolean  compareTime(String d1, String d2) {
        //到期时间
        String c_year = d1.split("-")[0];
        // Returns true when d2 is on or after d1, comparing year, then month, then day as
        // integers. Both strings must be yyyy-MM-dd with numeric fields.
        String c_month = d1.split("-")[1];
        String c_day = d1.split("-")[2];

        String currentyear = d2.split("-")[0];
        String currentmonth = d2.split("-")[1];
        String currentday = d2.split("-")[2];

        //当前时间不早于到期时间时返回true
        if (Integer.parseInt(currentyear) < Integer.parseInt(c_year)) {
            return false;
        } else if (Integer.parseInt(currentyear) == Integer.parseInt(c_year)) {
            if (Integer.parseInt(currentmonth) < Integer.parseInt(c_month)){
                return false;
            } else if (Integer.parseInt(currentmonth) == Integer.parseInt(c_month)) {
                if (Integer.parseInt(currentday) < Integer.parseInt(c_day)) {
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**  * 获取N天前的日期  * @param past 天数  * @return  */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year instead of failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd").format(today);
        Log.e(null, result);
        return result;
    }

    /**
     * 获取n天后的日期
     */
    public static String getFetureDate(int future) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + future);

        Date today = calendar.getTime();

        // Only month and day are returned, so the year of the shifted date is not part of the
        // result.
        String result = new SimpleDateFormat("MM-dd").format(today);

        String weekDay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekDay)) {

        } else if ("2".equals(weekDay)) {

        } else if ("3".equals(weekDay)) {

        } else if ("4".equals(weekDay)) {

        } else if ("5".equals(weekDay)) {

        } else if ("6".equals(weekDay)) {

        } else if ("7".equals(weekDay)) {


        }

        return result;
    }


    /**
     * 获取n天后的星期
     */
    public static String getFetureWeek(int future) {
        String FetureWeek = "";
        Calendar calendar = Calendar.getInstance();
        // Uses the same lenient shift as getPastDate, in the other direction. DAY_OF_WEEK runs
        // from 1 for Sunday to 7 for Saturday and is mapped to the Chinese day numeral, with
        // Sunday as "日".
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + future);

        String weekDay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekDay)) {
            FetureWeek = "日";
        } else if ("2".equals(weekDay)) {
            FetureWeek = "一";
        } else if ("3".equals(weekDay)) {
            FetureWeek = "二";
        } else if ("4".equals(weekDay)) {
            FetureWeek = "三";
        } else if ("5".equals(weekDay)) {
            FetureWeek = "四";
        } else if ("6".equals(weekDay)) {
            FetureWeek = "五";
        } else if ("7".equals(weekDay)) {
            FetureWeek = "六";


        }

        return FetureWeek;
    }

    /**
     * 将时间转换为时间戳
     *
     * @param s
     */
    public static long stringToLong(String s) throws ParseException {
        // Parses yyyy-MM-dd to midnight in the default time zone and returns its epoch
        // milliseconds. A malformed string throws ParseException from stringToDate.
        Date date = stringToDate(s, "yyyy-MM-dd"); // 将字符型转换成日期型
        if (date == null) {
            return 0;
        }
        long d = dateToLong(date); // 将日期型转换成长整型
        return d;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    public static Date stringToDate(String s, String format) throws ParseException {
        // Builds a fresh formatter from the pattern on each call, and a parse failure propagates
        // as ParseException.
        return new SimpleDateFormat(format).parse(s);
    }


}
