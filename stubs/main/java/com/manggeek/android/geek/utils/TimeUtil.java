// Stand-in for the geek framework's TimeUtil: date patterns and millisecond/Date formatting.
package com.manggeek.android.geek.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DAY_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_HOUR_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String HOUR = "HH:mm";

    public static String getDateToString(long millis, String pattern) {
        return parseString(pattern, new Date(millis));
    }

    /** The day, "yyyy-MM-dd". */
    public static String getDateToString(long millis) {
        return getDateToString(millis, DEFAULT_DAY_FORMAT);
    }

    /** The day, "yyyy-MM-dd" (order and listing dates). */
    public static String getDateToStringOrder(long millis) {
        return getDateToString(millis, DEFAULT_DAY_FORMAT);
    }

    /** Date and time to the second, "yyyy-MM-dd HH:mm:ss". */
    public static String getDateToStringss(long millis) {
        return getDateToString(millis, DEFAULT_DATE_FORMAT);
    }

    public static String parseString(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String parseString(Date date, String pattern) {
        return parseString(pattern, date);
    }

    public static String parseString(Date date) {
        return parseString(DEFAULT_DATE_FORMAT, date);
    }

    /** true when the day ("yyyy-MM-dd") is today or already past. */
    public static boolean compareBegoneTime(String day) {
        return day.compareTo(parseString(DEFAULT_DAY_FORMAT, new Date())) <= 0;
    }
}
