package com.telnotec.base.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotec.base.AppResources;
import com.telnotec.base.util.CalendarHelper;

import java.util.Calendar;

/**
 * A calendar view that displays one month at a time in a swipeable pager,
 * each page being a {@link MonthGridView} with a selectable grid of days.
 * <p>
 * Calling {@link #setOnDateClickListener(OnDateClickListener)} allows you to
 * get a callback when a date is clicked.
 * <p>
 * If you want to keep track of the year and month when it changes, just call {@link #setOnMonthChangeListener(OnMonthChangeListener)}.
 * 
 */
public class CalendarView extends LinearLayout {

	/**
	 * Callback used when a calendar date is clicked.
	 * 
	 */
	public static interface OnDateClickListener {

		/**
		 * Gets called when the given date is clicked.
		 * 
		 * @param calendar
		 *            The calendar for the day that was clicked. The only valid
		 *            information in the calendar: year, month and day.
		 */
		public void onDateClick(Calendar calendar);
	}

	/**
	 * Callback used when the displayed month changes, either through user interaction or when the
	 * view is first shown.
	 * 
	 */
	public static interface OnMonthChangeListener {

		/*
		 * Gets called when the displayed month has changed.
		 * @param calendar A calendar set to the first day of the new month. The only valid
		 * information in the calendar: year and month.
		 */
		public void onMonthChange(Calendar calendar);
	}

	/**
	 * Pages are built on demand around centerPosition. Each page shows the month before, at or
	 * after currentCalendar.
	 */
	private class CalendarPagerAdapter extends PagerAdapter {

		private boolean centerLoaded;

		@Override
		public int getCount() {
			// Swiping is effectively unbounded both ways, starting from MAX_VALUE / 2.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Calendar calendar = calendarForPosition(position);
			MonthGridView gridView = new MonthGridView(container.getContext());
			// MonthGridView takes a 1-based month, while Calendar.MONTH is 0-based. Colors are
			// copied when a page is built, so later color setters only reach pages built
			// afterwards.
			gridView.setYearMonth(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
			gridView.setOnDateClickListener(gridListener);
			gridView.setTodayHighlightColor(todayHighlightColor);
			gridView.setContentsExistHighlightColor(contentsExistHighlightColor);
			((ViewPager) container).addView(gridView);
			// Reports the starting month once, when the starting page is first built. Later months
			// are reported from onPageChanged.
			if (!centerLoaded && position == Integer.MAX_VALUE / 2) {
				notifyMonthChanged();
				centerLoaded = true;
			}
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private OnClickListener navClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == AppResources.Ids.calendar_left_btn) {
				showPreviousMonth();
			} else if (id == AppResources.Ids.calendar_right_btn) {
				showNextMonth();
			}
		}
	};

	private OnDateClickListener dateClickListener;
	private OnMonthChangeListener monthChangeListener;
	private Calendar currentCalendar;
	private ViewPager pager;
	// starting position is "center" that way there are roughly the same number
	// of pages on either side.
	private int centerPosition = Integer.MAX_VALUE / 2;
	private TextView titleView;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			onPageChanged(position);
		}
	};

	/**
	 * Keeps centerPosition equal to the selected page and currentCalendar on its month. Any move
	 * counts as one month, whatever the distance. An equal position only refreshes the title and
	 * the listener.
	 */
	private void onPageChanged(int position) {
		if (position > centerPosition) {
			addMonth(currentCalendar);
			centerPosition++;
		} else if (position < centerPosition) {
			subtractMonth(currentCalendar);
			centerPosition--;
		}
		updateTitle();
		notifyMonthChanged();
	}

	/**
	 * Tapping a grey day of a neighbouring month moves the calendar one month that way.
	 * dateClickListener is read at click time, so it can be set after pages exist.
	 */
	private MonthGridView.DateGridListener gridListener = new MonthGridView.DateGridListener() {

		@Override
		public void onPreviousMonthClick() {
			showPreviousMonth();
		}

		@Override
		public void onDateClick(Calendar calendar) {
			if (dateClickListener != null) {
				dateClickListener.onDateClick(calendar);
			}
		}

		@Override
		public void onNextMonthClick() {
			showNextMonth();
		}
	};
	private int todayHighlightColor = Color.YELLOW;
	private int contentsExistHighlightColor = Color.BLUE;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// currentCalendar must exist before initViews, which builds the title and pages from it.
		initCurrent();
		initViews();
	}

	/**
	 * Shifts by at most one month, whatever the distance from centerPosition.
	 */
	private Calendar calendarForPosition(int position) {
		Calendar calendar = CalendarHelper.getCalendar(currentCalendar
				.getTimeInMillis());
		if (position < centerPosition) {
			subtractMonth(calendar);
		} else if (position > centerPosition) {
			addMonth(calendar);
		}
		return calendar;
	}

	private void initCurrent() {
		currentCalendar = Calendar.getInstance();
		// Day 1 means a month step never has to clamp the day, as 31 March would when stepping to
		// February.
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * roll() changes the month without carrying into the year, so December raises the year first:
	 * December 2013 becomes January 2014.
	 */
	private void addMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month == 12) {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
		}
		calendar.roll(Calendar.MONTH, true);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(AppResources.Layouts.view_calendar,
				this);
		setOrientation(VERTICAL);
		// titleView must be set before the pager, because page changes call updateTitle.
		initTitle();
		bindNavButtons();
		initPager();
	}


	/**
	 * Sets the color to use when a date contains content. This highlight will
	 * take precedence over the color for the current day.
	 * 
	 * @param contentsExistHighlightColor
	 *            The color to use when a date contains content.
	 */
	public void setContentsExistHighlightColor(
			int contentsExistHighlightColor) {
		this.contentsExistHighlightColor = contentsExistHighlightColor;
	}

	/**
	 * Sets the listener that will be called when the user clicks on a date in the calendar.
	 * If a listener is already set, it will be replaced.
	 * @param listener
	 */
	public void setOnDateClickListener(OnDateClickListener listener) {
		this.dateClickListener = listener;
	}

	/**
	 * Sets the listener that will be called when the displayed month is changed in the calendar
	 * (via the navigation buttons, or swipe left/right).
	 * If a listener is already set, it will be replaced.
	 * @param listener
	 */
	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
		this.monthChangeListener = listener;
	}

	/**
	 * Sets the color to use when the current day is displayed.
	 * 
	 * @param todayHighlightColor
	 */
	public void setTodayHighlightColor(int todayHighlightColor) {
		this.todayHighlightColor = todayHighlightColor;
	}
	
	private void initPager() {
		pager = (ViewPager) findViewById(AppResources.Ids.calendar_pager);

		pager.setAdapter(new CalendarPagerAdapter());
		// The listener is attached after the jump to the center, so the jump is not treated as a
		// month change.
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * January lowers the year first, then roll() wraps the month: January 2014 becomes December
	 * 2013.
	 */
	private void subtractMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month == 1) {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
		}
		calendar.roll(Calendar.MONTH, false);
	}

	private void initTitle() {
		titleView = (TextView) findViewById(AppResources.Ids.calendar_title);
		updateTitle();
	}

	private void updateTitle() {
		// For example "2013. 4" for April 2013.
		titleView.setText(currentCalendar.get(Calendar.YEAR) + ". "
				+ (currentCalendar.get(Calendar.MONTH) + 1));
	}

	private void bindNavButtons() {
		findViewById(AppResources.Ids.calendar_left_btn).setOnClickListener(
				navClickListener);
		findViewById(AppResources.Ids.calendar_right_btn).setOnClickListener(
				navClickListener);
	}

	private void showNextMonth() {
		// Detached so setCurrentItem below does not run onPageChanged again for the same move,
		// which would notify the month change twice.
		pager.setOnPageChangeListener(null);
		onPageChanged(centerPosition + 1);
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void showPreviousMonth() {
		pager.setOnPageChangeListener(null);
		onPageChanged(centerPosition - 1);
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void notifyMonthChanged() {
		if (monthChangeListener != null) {
			// At centerPosition this gives currentCalendar's month unchanged.
			Calendar calendar = calendarForPosition(centerPosition);
			monthChangeListener.onMonthChange(calendar);
		}
	}
}
