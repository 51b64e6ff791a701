/*
 * Static helpers that format and parse dates through shared SimpleDateFormat patterns, count whole
 * calendar days and check how far a time lies from now. parseSecond, parseMinute and parseDay
 * return null for empty input or for text that fails to parse, printing the ParseException, so
 * callers test for null rather than catch.
 */
package cn.ralvonex.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    /**
     * Formatting and then reparsing each date drops its time of day, so the count is of calendar
     * days: 23:59 on one day to 00:01 on the next gives 1.
     */
    public static int daysBetween(Date fromDate, Date toDate) {
        int betweenDays = -999;
        try {
            // dayFormat.parse reads only the leading yyyy-MM-dd of the minute text and ignores the
            // rest, giving that day's midnight in the default time zone.
            Date fromDay = dayFormat.parse(formatWith(minuteFormat, fromDate));
            Date toDay = dayFormat.parse(formatWith(minuteFormat, toDate));
            long time1 = fromDay.getTime();
            long time2 = toDay.getTime();
            // Whole days, truncated toward zero. Midnights 48 hours apart give 2, and a negative
            // result means toDate is the earlier date.
            betweenDays = (int) ((time2 - time1) / (1000 * 60 * 60 * 24));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Stays -999 when either date is null: formatWith returns null, parsing null throws, and
        // the catch above keeps the initial value.
        return betweenDays;
    }

    public static String formatNowCompact() {
        return formatWith(compactMinuteFormat, new Date());
    }

    public static String formatMinute(final Date date) {
        return formatWith(minuteFormat, date);
    }

    public static Date parseSecond(final String dateString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                date = secondFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    // 根据指定的格式format，将Str类型数据转换为Date类型的数据
    public static Date parseWithPattern(String dateStr, String format) {
        Date parsDate = null;
        if (StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(format)) {
            return null;
        }
        // A new formatter on each call lets the pattern vary; an invalid pattern throws
        // IllegalArgumentException here, outside the try.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            parsDate = formatter.parse(dateStr);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return parsDate;
    }

    public static String formatNowShort() {
        return formatWith(shortMinuteFormat, new Date());
    }

    public static Date parseMinute(final String dateString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                date = minuteFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    // 是否大于计算时间<10分钟
    public static boolean isNotMoreThanTenMinutesAhead(final Date date) {
        boolean ret = true;

        if (date != null) {
            Calendar trigger = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            trigger.setTime(date);
            trigger.add(Calendar.MINUTE, 10);
            // False when the date plus ten minutes is still after now. A date five minutes ago
            // puts the trigger five minutes ahead, so the result is false; fifteen minutes ago
            // gives true, as does a null date.
            if (trigger.compareTo(cal) > 0) {
                ret = false;
            }
        }

        return ret;
    }

    public static Date parseDay(String dateString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                date = dayFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    // 是否大于计算时间<20天
    public static boolean isNotMoreThanTwentyDaysAhead(Date date) {
        boolean ret = true;
        if (date != null) {
            Calendar trigger = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            trigger.setTime(date);
            trigger.add(Calendar.DATE, 20);
            // Same test over 20 days: a date 5 days ago gives false, and one 25 days ago gives
            // true.
            if (trigger.compareTo(cal) > 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Null input, or an exception from format, yields null instead of throwing.
     */
    private static String formatWith(final SimpleDateFormat formatter, final Date date) {
        if (date == null || formatter == null) {
            return null;
        }
        String s = null;
        try {
            s = formatter.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * These formatters are shared by all callers and use the default locale and time zone in force
     * when the class loads.
     */
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat compactMinuteFormat = new SimpleDateFormat("yyyyMMddHHmm");

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat compactDayFormat = new SimpleDateFormat("yyyyMMdd");

    private static SimpleDateFormat compactSecondFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private static SimpleDateFormat shortMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static SimpleDateFormat shortYearFormat = new SimpleDateFormat("yy/MM/dd HH:mm");

    public static String compactDayPattern = "yyyyMMdd";

    public static String dayPattern = "yyyy-MM-dd";

}
