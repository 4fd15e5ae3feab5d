package com.telnotec.base.util;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public final class CalendarHelper {

    private CalendarHelper() {
    }

    /**
     * The twelve short month names of the default locale, January first.
     */
    public static String[] getMonthNames() {
        return Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), 12);
    }

    /**
     * The seven short weekday names of the default locale, Sunday first.
     */
    public static String[] getWeekdayNames() {
        return Arrays.copyOfRange(DateFormatSymbols.getInstance().getShortWeekdays(),
                Calendar.SUNDAY, Calendar.SATURDAY + 1);
    }

    /**
     * month is 0-based, as in Calendar.MONTH. The time of day is midnight.
     */
    public static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
