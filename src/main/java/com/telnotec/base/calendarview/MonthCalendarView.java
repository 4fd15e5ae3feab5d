/*
 * Pages through years in a ViewPager with an effectively unbounded page count, where each page is
 * a CalendarMonthView for one year. The title shows the year of the page at centerPosition.
 * currentCalendar and centerPosition move together by one year and one page per step, whether the
 * step comes from a swipe (onPageSelected) or from the left and right buttons. Month clicks from
 * every page go through one shared bridge listener to the listener set by setOnMonthClickListener.
 */
package com.telnotec.base.calendarview;

import android.content.Context;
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
 * A calendar view that displays the months of one year at a time in a
 * swipeable pager.
 * <p>
 * Calling {@link #setOnMonthClickListener(OnDateClickListener)} allows you to
 * get a callback when a month is clicked.
 * 
 */
public class MonthCalendarView extends LinearLayout {

	/**
	 * Callback used when a month is clicked.
	 * 
	 */
	public interface OnDateClickListener {

		/**
		 * Gets called when the given month is clicked.
		 * 
		 * @param calendar
		 *            A calendar set to the first day of the month that was
		 *            clicked.
		 */
		void onDateClick(Calendar calendar);
	}

	/**
	 * Builds a fresh CalendarMonthView for each page the pager asks for and removes it when the
	 * pager releases it. The view itself serves as the page key.
	 */
	private class MonthPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Calendar calendar = calendarForPosition(position);
			CalendarMonthView monthView = new CalendarMonthView(
					container.getContext());
			monthView.setYear(calendar.get(Calendar.YEAR));
			monthView.setOnMonthClickListener(monthClickListener);
			((ViewPager) container).addView(monthView);
			return monthView;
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
				showPreviousYear();
			} else if (id == AppResources.Ids.calendar_right_btn) {
				showNextYear();
			}
		}
	};

	/**
	 * The page listener is detached while the pager moves, so the resulting onPageSelected does
	 * not advance the year a second time. onPageChanged has already moved currentCalendar and
	 * centerPosition, and setCurrentItem then brings the pager onto the new center.
	 */
	private void showNextYear() {
		pager.setOnPageChangeListener(null);
		onPageChanged(centerPosition + 1);
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void showPreviousYear() {
		pager.setOnPageChangeListener(null);
		onPageChanged(centerPosition - 1);
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager pager;
	private Calendar currentCalendar;
	private TextView titleView;
	// starting position is "center" that way there are roughly the same number
	// of pages on either side.
	private int centerPosition = Integer.MAX_VALUE / 2;
	private OnDateClickListener dateClickListener;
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
	 * Reads dateClickListener at click time, so a listener set after pages were built still
	 * receives their clicks.
	 */
	private CalendarMonthView.OnDateClickListener monthClickListener = new CalendarMonthView.OnDateClickListener() {

		@Override
		public void onDateClick(Calendar calendar) {
			if (dateClickListener != null) {
				dateClickListener.onDateClick(calendar);
			}
		}
	};

	public MonthCalendarView(Context context) {
		this(context, null);
	}

	public MonthCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initCurrent must run before initViews, because the title and the first pages read
	 * currentCalendar.
	 */
	public MonthCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCurrent();
		initViews();
	}

	private void addYear(Calendar calendar) {
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
	}

	/**
	 * Only the side of centerPosition matters: any lower position yields the previous year and any
	 * higher one the next. For example, with center 1073741823, position 1073741822 gives the
	 * current year minus 1.
	 */
	private Calendar calendarForPosition(int position) {
		Calendar calendar = CalendarHelper.getCalendar(currentCalendar
				.getTimeInMillis());
		if (position < centerPosition) {
			subtractYear(calendar);
		} else if (position > centerPosition) {
			addYear(calendar);
		}
		return calendar;
	}

	/**
	 * Day 1 keeps the date within the same month when only the year changes; a February 29 moved
	 * to a non-leap year would otherwise be normalized into March.
	 */
	private void initCurrent() {
		currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(AppResources.Layouts.view_month_calendar,
				this);
		setOrientation(VERTICAL);
		initTitle();
		bindNavButtons();
		initPager();
	}

	/**
	 * A position past center moves currentCalendar a year forward and shifts centerPosition by one
	 * to match. An equal position only refreshes the title.
	 */
	private void onPageChanged(int position) {
		if (position > centerPosition) {
			addYear(currentCalendar);
			centerPosition++;
		} else if (position < centerPosition) {
			subtractYear(currentCalendar);
			centerPosition--;
		}
		updateTitle();
	}

	/**
	 * The listener is attached after setCurrentItem, so the initial jump to the center page is not
	 * handled as a year change.
	 */
	private void initPager() {
		pager = (ViewPager) findViewById(AppResources.Ids.calendar_pager);

		pager.setAdapter(new MonthPagerAdapter());
		pager.setCurrentItem(centerPosition);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void subtractYear(Calendar calendar) {
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
	}

	private void initTitle() {
		titleView = (TextView) findViewById(AppResources.Ids.calendar_title);
		updateTitle();
	}

	private void updateTitle() {
		titleView.setText(currentCalendar.get(Calendar.YEAR) + "");
	}

	private void bindNavButtons() {
		findViewById(AppResources.Ids.calendar_left_btn).setOnClickListener(
				navClickListener);
		findViewById(AppResources.Ids.calendar_right_btn).setOnClickListener(
				navClickListener);
	}

	public void setOnMonthClickListener(OnDateClickListener listener) {
		this.dateClickListener = listener;
	}
}
