/*
 * Shows twelve month buttons for one year, taken from the inflated layout in January-to-December
 * order. Each button's tag is its 0-based position. A click passes that tag, the stored year and
 * day 1 to CalendarHelper.getCalendar and hands the result to the registered listener. setYear
 * stores the year and, when it is the current year, paints the current month's button yellow.
 */
package com.telnotec.base.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telnotec.base.AppResources;
import com.telnotec.base.util.CalendarHelper;
import com.telnotec.base.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthView extends LinearLayout {

	/**
	 * Indexed by button position 0–11, so it needs at least twelve entries.
	 */
	private static final String[] monthNames = CalendarHelper.getMonthNames();

	static interface OnDateClickListener {

		public void onDateClick(Calendar calendar);
	}

	/**
	 * Filled in January-to-December order, so a list index equals the 0-based Calendar.MONTH value
	 * (0 = January).
	 */
	private List<Button> monthButtons = new ArrayList<Button>();
	private OnDateClickListener monthClickListener;

	private int year;

	/**
	 * Shared by all twelve buttons. The month comes from the clicked view's tag, and year is read
	 * at click time, so it reflects the latest setYear call.
	 */
	private OnClickListener monthButtonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (monthClickListener != null) {
				monthClickListener.onDateClick(CalendarHelper.getCalendar(year,
						(Integer) v.getTag(), 1));
			}
		}
	};

	public CalendarMonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CalendarMonthView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(AppResources.Layouts.view_calendar_month,
				this);
		setOrientation(VERTICAL);
		setupButtons();
	}

	private void addMonthButton(int id) {
		monthButtons.add((Button) findViewById(id));
	}

	private void setupButtons() {
		addMonthButton(AppResources.Ids.jan_btn);
		addMonthButton(AppResources.Ids.feb_btn);
		addMonthButton(AppResources.Ids.mar_btn);
		addMonthButton(AppResources.Ids.apr_btn);
		addMonthButton(AppResources.Ids.may_btn);
		addMonthButton(AppResources.Ids.jun_btn);
		addMonthButton(AppResources.Ids.jul_btn);
		addMonthButton(AppResources.Ids.aug_btn);
		addMonthButton(AppResources.Ids.sep_btn);
		addMonthButton(AppResources.Ids.oct_btn);
		addMonthButton(AppResources.Ids.nov_btn);
		addMonthButton(AppResources.Ids.dec_btn);
		for (int i = 0; i < monthButtons.size(); i++) {
			Button monthButton = monthButtons.get(i);
			monthButton.setTag(i);
			monthButton.setText(monthNames[i]);
			monthButton.setOnClickListener(monthButtonClickListener);
		}
	}

	/**
	 * Matches only the year given to setYear. The 0-based Calendar.MONTH then picks the button
	 * directly; for example, March gives index 2.
	 */
	private void highlightCurrentMonth() {
		Calendar calendar = CalendarHelper.getCalendar(System
				.currentTimeMillis());
		if (year == calendar.get(Calendar.YEAR)) {
			LayoutUtils.setBackgroundColor(
					monthButtons.get(calendar.get(Calendar.MONTH)), Color.YELLOW);
		}
	}

	public void setOnMonthClickListener(OnDateClickListener listener) {
		this.monthClickListener = listener;
	}

	public void setYear(int year) {
		this.year = year;
		highlightCurrentMonth();
	}
}
