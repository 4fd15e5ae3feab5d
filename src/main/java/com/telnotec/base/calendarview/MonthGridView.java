package com.telnotec.base.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telnotec.base.util.CalendarHelper;
import com.telnotec.base.util.LayoutUtils;

import java.util.Calendar;

/**
 * The month grid is a 7x7 grid that contains the days of the given month, along with
 * the weekday names on the first row.
 * 
 */
public class MonthGridView extends LinearLayout {

	private static final String[] weekdayNames = CalendarHelper
			.getWeekdayNames();
	private View.OnClickListener prevMonthClickListener;

	private View.OnClickListener nextMonthClickListener;

	private View.OnClickListener dateClickListener;

	private int year;

	private int month;
	/**
	 * Cell index of the displayed month's 1st, from 1 to 7 after setYearMonth. Column 0 is Sunday.
	 */
	private int firstDayOffset;

	// Six weeks of day buttons, including days from the previous and next month.
	private Button[] dayButtons = new Button[7 * 6];

	private DateGridListener gridListener;
	private int todayHighlightColor = Color.YELLOW;
	private int contentsExistHighlightColor = Color.BLUE;

	public MonthGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		createListeners();
		buildGrid();
	}

	/**
	 * Interface definition for a callback to be invoked when user clicks on
	 * a day of the previous month, a day of the next month or a date of the
	 * displayed month.
	 */
	interface DateGridListener {

		public void onPreviousMonthClick();

		public void onNextMonthClick();

		public void onDateClick(Calendar calendar);
	}

	private void createListeners() {
		prevMonthClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (gridListener != null) {
					gridListener.onPreviousMonthClick();
				}
			}
		};

		nextMonthClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (gridListener != null) {
					gridListener.onNextMonthClick();
				}
			}
		};

		dateClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (gridListener != null) {
					// The day comes from the button text, so that text must stay the plain number.
					// month - 1 gives the 0-based month, the same form CalendarMonthView passes to
					// getCalendar.
					int date = Integer.parseInt(((Button) v).getText()
							.toString());
					gridListener.onDateClick(CalendarHelper.getCalendar(year,
							month - 1, date));
				}
			}
		};
	}

	private void fillCurrentMonth(int daysInMonth) {
		// The month ends at cell 7 + 31 = 38 at most, so it always fits in the 42 cells.
		for (int i = firstDayOffset, date = 1; i < firstDayOffset + daysInMonth; i++, date++) {
			dayButtons[i].setText(date + "");
			// Maps the column to a Calendar weekday: column 0 is SUNDAY (1), column 6 is SATURDAY
			// (7).
			setWeekdayColor(dayButtons[i], i % 7 + 1);
			dayButtons[i].setOnClickListener(dateClickListener);
		}
	}

	private void setWeekdayColor(Button button, int weekday) {
		if (weekday == Calendar.SATURDAY) {
			button.setTextColor(Color.BLUE);
		} else if (weekday == Calendar.SUNDAY) {
			button.setTextColor(Color.RED);
		} else {
			button.setTextColor(Color.BLACK);
		}
	}

	private void buildGrid() {
		addWeekdayHeader();
		createDayButtons();
	}

	private void fillPreviousMonth(int daysInMonth) {
		for (int i = 0; i < firstDayOffset; i++) {
			// For example, an offset of 3 after a 30-day month fills cells 0 to 2 with 28, 29 and
			// 30.
			dayButtons[i].setText(daysInMonth - ((firstDayOffset - i) - 1) + "");
			dayButtons[i].setTextColor(Color.GRAY);
			dayButtons[i].setOnClickListener(prevMonthClickListener);
		}
	}

	private void highlightToday(int year, int month) {
		CalendarUtil calendar = CalendarUtil.getInstance();
		int todayYear = calendar.currentYear();
		int todayMonth = calendar.currentMonth();
		int todayDay = calendar.currentDay();
		if (year == todayYear && month == todayMonth) {
			// Today's cell is day + offset - 1, so day 10 with offset 3 is cell 12. Before
			// setYearMonth, month is 0 and never matches, so nothing is painted. This only adds
			// color; clearButtons removes it.
			LayoutUtils.setBackgroundColor(dayButtons[todayDay + firstDayOffset - 1],
					todayHighlightColor);
		}
	}

	/**
	 * Adds the row containing the name of the day of the week
	 */
	private void addWeekdayHeader() {
		LinearLayout weekLayout = new LinearLayout(getContext());
		addView(weekLayout);
		for (int i = 0; i < 7; i++) {
			Button button = getNewButton();
			button.setText(weekdayNames[i]);
			button.setClickable(false);
			setWeekdayColor(button, i + 1);
			weekLayout.addView(button);
		}
	}

	private void fillNextMonth(int daysInMonth) {
		// Fills the remaining cells up to 41 with days 1, 2 and so on of the next month.
		for (int i = firstDayOffset + daysInMonth, date = 1; i < dayButtons.length; i++, date++) {
			dayButtons[i].setText(date + "");
			dayButtons[i].setTextColor(Color.GRAY);
			dayButtons[i].setOnClickListener(nextMonthClickListener);
		}
	}

	private void createDayButtons() {
		LinearLayout weekLayout = null;
		for (int i = 0; i < 7 * 6; i++) {
			// Every seventh cell starts a new row, so weekLayout is set before its first use.
			if (i % 7 == 0) {
				weekLayout = new LinearLayout(getContext());
				addView(weekLayout);
			}

			Button button = getNewButton();
			dayButtons[i] = button;
			weekLayout.addView(button);
		}
		clearButtons();
	}

	private void clearButtons() {
		for (Button button : dayButtons) {
			LayoutUtils.setBackgroundColor(button, Color.TRANSPARENT);
		}
	}

	private Button getNewButton() {
		Button button = new Button(getContext());

		// Zero width with weight 1 gives the seven buttons of a row equal widths.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT,
				1.0f);
		// Negative margins make neighbouring buttons overlap by 10 px on each side.
		params.setMargins(-10, -10, -10, -10);
		button.setLayoutParams(params);
		return button;
	}

	/**
	 * Sets the year and month for this grid. The calendar will populate itself with the
	 * days from the given month and year.
	 * @param year The full representation of the year, e.g. 2013.
	 * @param month The month, January is 1.
	 */
	public void setYearMonth(int year, int month) {
		this.year = year;
		this.month = month;
		CalendarUtil calendar = CalendarUtil.getInstance();
		firstDayOffset = calendar.firstDayOfWeek(year, month) - 1;
		int daysInCurrentMonth = calendar.daysInMonth(year, month);
		// For January, month 0 is mapped by CalendarUtil to December of the year before.
		int daysInPreviousMonth = calendar.daysInMonth(year, month - 1);
		// A month starting on Sunday gets a full first row of the previous month.
		if (firstDayOffset == 0) {
			firstDayOffset += 7;
		}
		// All three fills need the final firstDayOffset. For example, a 31-day month starting on
		// Sunday fills cells 7 to 37 and leaves 4 next-month days.
		fillCurrentMonth(daysInCurrentMonth);
		fillPreviousMonth(daysInPreviousMonth);
		fillNextMonth(daysInCurrentMonth);
		clearButtons();
		highlightToday(year, month);
	}

	/**
	 * Get the month being displayed.
	 * @return The month, January is 1.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * Get the year being displayed.
	 * @return The full representation of the year, e.g. 2013.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Sets the days of the month that have contents. This will highlight those days with
	 * the color set by {@link #setContentsExistHighlightColor(int)}.
	 * 
	 * @param daysHasContent	Array of days, from 1-31
	 */
	public void setContentsExistDates(int[] daysHasContent) {
		// Today is repainted before the content days, so the content color wins on today's cell.
		// Values must run from 1 to the month's length, since others land on other months' cells
		// or outside the array. null leaves only today's highlight.
		clearButtons();
		highlightToday(year, month);
		if (daysHasContent != null) {
			for (int i = 0; i < daysHasContent.length; i++) {
				LayoutUtils.setBackgroundColor(dayButtons[daysHasContent[i]
						+ firstDayOffset - 1], contentsExistHighlightColor);
			}
		}
	}

	/**
	 * Sets the color to use when a date contains content. This highlight will
	 * take precedence over the color for the current day.
	 * 
	 * @param contentsExistHighlightColor
	 *            The color to use when a date contains content.
	 */
	public void setContentsExistHighlightColor(int contentsExistHighlightColor) {
		this.contentsExistHighlightColor = contentsExistHighlightColor;
	}

	/**
	 * Sets the listener that will be called when the user clicks on a date in the grid.
	 * If a listener is already set, it will be replaced.
	 * @param listener
	 */
	public void setOnDateClickListener(DateGridListener listener) {
		this.gridListener = listener;
	}

	/**
	 * Sets the listener that will be called when the user clicks on a date
	 * outside of the current month.
	 * @param listener
	 */
	public void setOnNoCurrentMonthDateListener(DateGridListener listener) {
		this.gridListener = listener;
	}

	/**
	 * Sets the color to use when the current day is displayed.
	 * 
	 * @param todayHighlightColor
	 */
	public void setTodayHighlightColor(int todayHighlightColor) {
		this.todayHighlightColor = todayHighlightColor;
		// Repaints today's cell at once if this grid already shows the current month.
		highlightToday(year, month);
	}

}
