package com.renlebex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats with a SimpleDateFormat pattern in the device locale and time zone, e.g. "MMMM d".
     */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isThisYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == thisYear;
    }

    /**
     * False for a null date.
     */
    public static boolean isInFuture(Date date) {
        return date != null && date.after(new Date());
    }

    /**
     * False for a null date.
     */
    public static boolean isInPast(Date date) {
        return date != null && date.before(new Date());
    }

    /**
     * Moves the calendar to 12:00:00.000 of its day.
     */
    public static void setNoonTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
