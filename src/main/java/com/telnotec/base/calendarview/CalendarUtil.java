/*
 * Lazily creates one shared instance holding a single Calendar that each method overwrites before
 * reading it. Each result therefore depends only on that call's arguments or on the current time.
 */
package com.telnotec.base.calendarview;

import java.util.Calendar;

public class CalendarUtil {

	private static CalendarUtil instance;

	private Calendar calendar;

	private CalendarUtil() {
		calendar = Calendar.getInstance();
	}

	public static CalendarUtil getInstance() {
		if (instance == null) {
			instance = new CalendarUtil();
		}
		return instance;
	}

	/**
	 * Takes a 1-based month and stores it 0-based on day 1. Month 0 wraps to December of the
	 * previous year and 13 to January of the next, so (2024, 0) becomes December 2023.
	 */
	private void setYearMonth(int year, int month) {
		int y = year;
		int m = month - 1;
		if (month - 1 < 0) {
			m = 11;
			y = year - 1;
		} else if (month - 1 > 11) {
			m = 0;
			y = year + 1;
		}
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, m);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	public int currentDay() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int currentMonth() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int currentYear() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.YEAR);
	}

	public int daysInMonth(int year, int month) {
		setYearMonth(year, month);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns the Calendar.DAY_OF_WEEK value of the month's first day, with Sunday as 1.
	 */
	public int firstDayOfWeek(int year, int month) {
		setYearMonth(year, month);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

}
