/*
 * Robolectric tests of the month calendar, the month grid and the calendar of a year's months,
 * each test using a fresh activity. Views go on screen through show, which sets them as content
 * and runs the main looper. Button moves go through click, which clicks, waits out the scroll and
 * draws. Cells are found by grid position through cell and page. Titles are compared with label,
 * so months in titles count from 1, while Calendar.MONTH counts from 0.
 */
package com.telnotec.base.calendarview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnotec.base.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    /**
     * Created and set up for each test instance; each test puts its own view into it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The date of the run; each expected title, day and highlight is derived from it.
     */
    private final Calendar today = Calendar.getInstance();

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        // Runs the work that the content change queued on the main looper, so the view has been
        // laid out when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** A click, then time for the pager to scroll, and the draw pass that ends the scroll. */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // One second covers the pager's scroll animation, which runs on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = view.getRootView();
        // The bitmap has the root view's size, so the whole screen is drawn once.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view as a layout file declares it: the inflater builds it from its attributes. */
    private <T extends View> T inflate(Class<T> type) throws Exception {
        // An empty attribute set, so the view starts from its defaults through the constructor
        // that inflation uses.
        return type.cast(activity.getLayoutInflater().createView(type.getName(), null,
                Robolectric.buildAttributeSet().build()));
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(AppResources.Ids.calendar_title)).getText().toString();
    }

    /** The page the pager shows. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T page(View view) {
        ViewPager pager = view.findViewById(AppResources.Ids.calendar_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the page on screen is the child whose left edge equals
            // the pager's scroll offset: with pages 1080 px wide and scrollX 1080, the child whose
            // left is 1080 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (T) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Cell 0 to 41 of a month grid; row 0 holds the weekday names. */
    private static Button cell(MonthGridView grid, int index) {
        // Row 0 holds the weekday names, so the index is shifted down one row: index 37 gives row
        // 1 + 37 / 7 = 6 and column 37 % 7 = 2.
        return (Button) ((ViewGroup) grid.getChildAt(1 + index / 7)).getChildAt(index % 7);
    }

    /** The cell of day 1 of the grid's month. */
    private static int firstDayCell(MonthGridView grid) {
        int index = 0;
        // The leading cells hold the last days of the previous month, none of which reads 1, so
        // the first "1" is day 1 of the grid's month.
        while (!cell(grid, index).getText().toString().equals("1")) {
            index++;
        }
        return index;
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static String label(int year, int month) {
        // For example 2014 and 3 give "2014. 3".
        return year + ". " + month;
    }

    @Test
    public void calendarShowsTheMonthAndMovesByButtonsSwipesAndGreyDays() throws Exception {
        CalendarView calendar = show(inflate(CalendarView.class));
        List<Calendar> months = new ArrayList<>();
        List<Calendar> dates = new ArrayList<>();
        // Both listeners store each Calendar they are given, so the asserts read the first or the
        // last one.
        calendar.setOnMonthChangeListener(months::add);
        calendar.setOnDateClickListener(dates::add);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        assertEquals(label(year, month), title(calendar));

        MonthGridView grid = page(calendar);
        assertEquals(month, grid.getMonth());
        int firstCell = firstDayCell(grid);
        // Fourteen cells after day 1 is day 15.
        cell(grid, firstCell + 14).performClick();
        assertEquals(15, dates.get(0).get(Calendar.DAY_OF_MONTH));
        // The reported Calendar counts months from 0, hence month - 1.
        assertEquals(month - 1, dates.get(0).get(Calendar.MONTH));
        assertEquals(year, dates.get(0).get(Calendar.YEAR));

        click(calendar, AppResources.Ids.calendar_right_btn);
        Calendar next = (Calendar) today.clone();
        // Day 1 is set before adding a month, and Calendar.add carries December into January of
        // the next year.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(label(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), title(calendar));
        assertEquals(next.get(Calendar.MONTH), months.get(months.size() - 1).get(Calendar.MONTH));

        ViewPager pager = calendar.findViewById(AppResources.Ids.calendar_pager);
        // Stepping the pager back one item, as a swipe would, brings the title back to the current
        // month.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        assertEquals(label(year, month), title(calendar));

        // Lets the pager settle before the page on screen is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Cell 0 holds a day of the previous month (in monthGridRules even a month that starts on
        // Sunday begins with a whole row of the month before), so clicking that grey day moves one
        // month back.
        cell(page(calendar), 0).performClick();
        Calendar previous = (Calendar) today.clone();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        assertEquals(label(previous.get(Calendar.YEAR), previous.get(Calendar.MONTH) + 1), title(calendar));
        // Checked on the grid that was on screen first, whose leading cells are grey.
        assertEquals(Color.GRAY, cell(grid, 0).getCurrentTextColor());
    }

    @Test
    public void twelveStepsEachWayCrossTheYear() {
        // Built in code rather than inflated, with no attribute set and no default style.
        CalendarView calendar = show(new CalendarView(activity, null, 0));
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        for (int i = 0; i < 12; i++) {
            click(calendar, AppResources.Ids.calendar_right_btn);
        }
        // Twelve steps forward reach the same month a year later; 24 steps back from there reach
        // the same month a year before the start.
        assertEquals(label(year + 1, month), title(calendar));
        for (int i = 0; i < 24; i++) {
            click(calendar, AppResources.Ids.calendar_left_btn);
        }
        assertEquals(label(year - 1, month), title(calendar));
    }

    @Test
    public void monthGridRules() {
        MonthGridView grid = new MonthGridView(activity);
        // December 2013 starts on a Sunday and has 31 days: a whole row of November, then 4 days of
        // January.
        grid.setYearMonth(2013, 12);
        assertEquals("24", cell(grid, 0).getText().toString());
        assertEquals("30", cell(grid, 6).getText().toString());
        assertEquals("1", cell(grid, 7).getText().toString());
        // Sundays are red, Saturdays blue and the other days of the month black: cell 7 is Sunday
        // the 1st, cell 13 Saturday the 7th, and cell 8 Monday the 2nd.
        assertEquals(Color.RED, cell(grid, 7).getCurrentTextColor());
        assertEquals(Color.BLUE, cell(grid, 13).getCurrentTextColor());
        assertEquals(Color.BLACK, cell(grid, 8).getCurrentTextColor());
        // Cell 37 is row 6, column 2, Tuesday the 31st, so January starts in the next cell.
        assertEquals("31", cell(grid, 37).getText().toString());
        assertEquals("1", cell(grid, 38).getText().toString());
        assertEquals("4", cell(grid, 41).getText().toString());
        // Days outside the month are grey even on a Saturday, as cell 41 (column 6) is.
        assertEquals(Color.GRAY, cell(grid, 41).getCurrentTextColor());

        // January 2014 starts on a Wednesday, after the last three days of December 2013.
        grid = new MonthGridView(activity);
        grid.setYearMonth(2014, 1);
        assertEquals("29", cell(grid, 0).getText().toString());
        assertEquals("31", cell(grid, 2).getText().toString());
        assertEquals("1", cell(grid, 3).getText().toString());
    }

    @Test
    public void contentDaysAreHighlightedOverToday() {
        MonthGridView grid = new MonthGridView(activity);
        grid.setYearMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        int day = today.get(Calendar.DAY_OF_MONTH);
        int firstCell = firstDayCell(grid);
        // Day d sits d - 1 cells after day 1.
        Button todayCell = cell(grid, firstCell + day - 1);
        // Today is yellow until it is also a date with contents, which is blue.
        assertEquals(Color.YELLOW, background(todayCell));
        grid.setContentsExistDates(new int[]{day});
        assertEquals(Color.BLUE, background(todayCell));

        // Another month keeps none of this month's highlights.
        grid.setYearMonth(today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH) + 1);
        // The same Button object is checked, so the grid reuses its cells for the new month and
        // clears the old highlights.
        assertEquals(Color.TRANSPARENT, background(todayCell));
    }

    @Test
    public void monthCalendarShowsTheYearAndReportsDayOneOfAClickedMonth() throws Exception {
        MonthCalendarView calendar = show(inflate(MonthCalendarView.class));
        List<Calendar> clicked = new ArrayList<>();
        calendar.setOnMonthClickListener(clicked::add);
        int year = today.get(Calendar.YEAR);
        // This calendar's title is the year alone.
        assertEquals(String.valueOf(year), title(calendar));

        CalendarMonthView months = page(calendar);
        // Adds the 0-based current month to jan_btn, which relies on the twelve month button ids
        // running in order.
        assertEquals(Color.YELLOW, background(months.findViewById(AppResources.Ids.jan_btn + today.get(Calendar.MONTH))));
        Button march = months.findViewById(AppResources.Ids.mar_btn);
        // Index 2 of the default locale's short month names is March.
        assertEquals(new java.text.DateFormatSymbols().getShortMonths()[2], march.getText().toString());
        march.performClick();
        assertEquals(year, clicked.get(0).get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, clicked.get(0).get(Calendar.MONTH));
        // A month click reports day 1 of that month, in the year on screen.
        assertEquals(1, clicked.get(0).get(Calendar.DAY_OF_MONTH));

        click(calendar, AppResources.Ids.calendar_right_btn);
        assertEquals(String.valueOf(year + 1), title(calendar));
        // After a step forward, March of the page on screen belongs to the next year.
        page(calendar).findViewById(AppResources.Ids.mar_btn).performClick();
        assertEquals(year + 1, clicked.get(1).get(Calendar.YEAR));
        click(calendar, AppResources.Ids.calendar_left_btn);
        click(calendar, AppResources.Ids.calendar_left_btn);
        // Two steps back from next year reach the year before this one.
        assertEquals(String.valueOf(year - 1), title(calendar));
    }
}
