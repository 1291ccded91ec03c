/*
 * Formats server timestamps for display. Every public method first parses with the fixed server
 * pattern; when parsing fails it returns the input unchanged, or "" for null. Callers therefore
 * always get a non-null string. formatDateStr2Desc adds relative wording for times less than a day
 * old.
 */
package com.cyrarex.wanke.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server ("yyyy-MM-dd HH:mm:ss") as text for the screen.
 * Never throws: text that is no date comes back as it is, null as "".
 */
public class DateUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made per call because that class is not thread-safe;
            // DateFormat.parse(String) also ignores any text after a valid date.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in outFormat. */
    public static String getStringByFormat(String date, String outFormat) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(outFormat, Locale.CHINA).format(d);
    }

    /** "刚刚", "N分钟前" or "N小时前" within a day before now, else the date in outFormat. */
    public static String formatDateStr2Desc(String date, String outFormat) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        // A future date gives a negative ago, skips all three relative cases and is formatted
        // normally. Example: 90 minutes ago gives 5,400,000 ms, which is not below HOUR, and
        // 5,400,000 / 3,600,000 truncates to 1, so the text reads "1小时前".
        long ago = System.currentTimeMillis() - d.getTime();
        if (ago >= 0 && ago < MINUTE) {
            return "刚刚";
        }
        if (ago >= 0 && ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago >= 0 && ago < DAY) {
            return ago / HOUR + "小时前";
        }
        return new SimpleDateFormat(outFormat, Locale.CHINA).format(d);
    }

    /** The date as "yyyy-MM-dd". */
    public static String getFormatTime(String date) {
        return getStringByFormat(date, "yyyy-MM-dd");
    }
}
