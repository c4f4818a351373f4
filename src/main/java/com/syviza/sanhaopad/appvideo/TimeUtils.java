/*
 * Static helpers that turn millisecond timestamps into date and time strings, parse one string
 * format back into a timestamp, format a duration as hours, minutes and seconds, and shift a time
 * back by half an hour. Every formatter is a new SimpleDateFormat made inside the call, so it uses
 * the device's default locale and time zone and no formatter instance is shared between threads.
 */
package com.syviza.sanhaopad.appvideo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 根据传入日期获得日期
     */
    public static String longToString(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * 根据传入日期获得中文日期[年月日]
     */
    public static String longToStringNYR(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d);
    }

    public static String longToStringNYRSFM(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 根据传入日期获得日期[时分]
     */
    public static String longToStringSF(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(d);
    }

    /**
     * 根据传入日期获得日期[区间 时分]
     */
    public static String longToStringSFSF(long date_start, long date_end) {
        // Joins the two times formatted by getFormatHMtime with a hyphen; for example 09:05 and
        // 10:30 give "09:05-10:30".
        String s1 = getFormatHMtime(date_start);
        String s2 = getFormatHMtime(date_end);
        return s1 + "-" + s2;
    }

    public static String getFormatHMtime(long time_long) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time_long);
        // Reads the hour on a 24-hour clock in the default time zone; values below 10 get a
        // leading zero, so 9 hours and 5 minutes become "09:05".
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinuth = mCalendar.get(Calendar.MINUTE);
        String str_hour = mHour + "";
        if (mHour >= 0 && mHour < 10) {
            str_hour = "0" + str_hour;
        }
        String str_minuth = mMinuth + "";
        if (mMinuth >= 0 && mMinuth < 10) {
            str_minuth = "0" + str_minuth;
        }
        str_hour = str_hour + ":" + str_minuth;
        return str_hour;
    }

    /**
     * 根据传入日期获得日期
     */
    public static Date longToDate(long date) {
        // Gives the same result as new Date(date); the time set here replaces the current time
        // taken by new Date().
        Date d = new Date();
        d.setTime(date);
        return d;
    }

    /**
     * 日期格式字符串转换成时间戳
     *
     * @param date_str 字符串日期
     * @return the stamp in ms, or -1 when date_str does not parse
     */
    public static long stringToLongtime(String date_str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // The whole text must match yyyy-MM-dd HH:mm:ss. A ParseException leaves date null,
            // and only its stack trace is printed.
            date = format.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? -1 : date.getTime();
    }

    public static String geTime() {
        // Same format as the overload below, applied to the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }

    public static String geTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date = new Date(time);
        return formatter.format(date);
    }

    public static String geTimeHMS(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Formats a duration, not a time of day, so the time zone plays no part. For example 3725000
     * ms gives 3725 s, then s = 5, m = 2 and h = 1, which becomes "01:02:05". Prefixing "00" and
     * keeping the last two characters pads each part to two digits.
     */
    public static String getFormatTime(long time) {
        long second = time / 1000;
        long s = second % 60;
        long m = second % 3600 / 60;
        long h = second / 3600;
        String str_s = ("00" + s).substring(("00" + s).length() - 2);
        String str_m = ("00" + m).substring(("00" + m).length() - 2);
        String str_h = ("00" + h).substring(("00" + h).length() - 2);
        return str_h + ":" + str_m + ":" + str_s;
    }

    public static long getTimeBySubHalfHours(long timeBase) {
        // 30 * 60 * 1000 = 1800000 ms.
        long subHalfHours = 30 * 60 * 1000;
        return timeBase - subHalfHours;
    }
}
