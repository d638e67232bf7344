/*
 * Robolectric tests for ReturnedCalendarActivity, opened from the mine tab or started directly.
 * They tap days in the month grid and switch months through the tabs. Then they check the totals
 * shown, the date ranges and page number sent to the two calendar endpoints, and the shrink and
 * expand toggles in the list's first row. grid computes the expected six-week request range,
 * tapDay turns a day of the current month into a touch at its cell, and header waits for the
 * list's first row.
 */
package com.dz.financing.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.mine.ReturnedCalendarActivity;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The returned-money calendar from the mine tab's 回款日历 row, on a phone-sized screen: on Robolectric's
 * default 470dp-high one the month grid leaves the day's list no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalendarTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void markedMonthThenADaysRepaymentsNextMonthShrinkAndExpand() throws Exception {
        final ReturnedCalendarActivity calendar = Mine.tap(Mine.open(), R.id.rl_calender);
        Mine.waitFor(calendar, "20,443.84\n本月回款(元)\n0.00\n当日回款(元)");
        Calendar now = Calendar.getInstance();
        // MONTH is zero-based, hence the +1. For example, March gives 2 and is formatted as
        // yyyy-03.
        String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(grid(0), AppRunner.lastRequestParam("queryNewInvestCalendar.do", "startDate") + "~" + AppRunner.lastRequestParam("queryNewInvestCalendar.do", "endDate"));
        assertEquals(month, AppRunner.lastRequestParam("queryNewInvestCalendar.do", "monthNum"));
        // The marked days are read by reflection from CalendarView's mSchemes field. Entry 1 is
        // expected to be the 28th, carrying scheme 2.
        List<?> marks = (List<?>) Mine.field(calendar.findViewById(R.id.calendarView), "mSchemes");
        com.haibin.calendarview.Calendar mark = (com.haibin.calendarview.Calendar) marks.get(1);
        assertEquals("2026-12-28 2", mark.getYear() + "-" + mark.getMonth() + "-" + mark.getDay() + " " + mark.getScheme());

        tapDay(calendar, 28);
        Mine.waitFor(calendar, "20,443.84\n本月回款(元)\n20,443.84\n当日回款(元)");
        assertEquals(month + "-28", AppRunner.lastRequestParam("queryNewInvestCalendarDetail.do", "startDate"));
        assertEquals(month + "-28", AppRunner.lastRequestParam("queryNewInvestCalendarDetail.do", "endDate"));
        assertEquals("1", AppRunner.lastRequestParam("queryNewInvestCalendarDetail.do", "pageNum"));

        // The month answer is changed before switching tabs, so the new total shows that the next
        // month was loaded.
        AppRunner.backend().override("queryNewInvestCalendar.do", "{\"bizSucc\":true,\"obj\":{\"monthAmount\":\"8,111.78\",\"dayAmount\":\"0.00\"}}");
        ((TabLayout) calendar.findViewById(R.id.listview)).getTabAt(1).getCustomView().performClick();
        Mine.waitFor(calendar, "8,111.78\n本月回款(元)");
        assertEquals(grid(1), AppRunner.lastRequestParam("queryNewInvestCalendar.do", "startDate") + "~" + AppRunner.lastRequestParam("queryNewInvestCalendar.do", "endDate"));

        header(calendar).findViewById(R.id.ll_item2).performClick();// 收起日历
        Mine.waitFor(calendar, "展开日历\n稳盈 90天\n起息日期：2026-10-08\n最近回款日：2026-12-28");
        assertEquals(View.GONE, calendar.findViewById(R.id.listview).getVisibility());
        calendar.findViewById(R.id.recyclerView).scrollBy(0, 1000);
        Mine.waitFor(calendar, "善治财者，养其所自来");
        calendar.findViewById(R.id.recyclerView).scrollBy(0, -1000);
        Mine.waitFor(calendar, "展开日历");
        header(calendar).findViewById(R.id.ll_item3).performClick();
        Mine.waitFor(calendar, "收起日历");
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void dayWithoutRepaymentsAndErrorAnswer() throws Exception {
        // An empty day list shows the no-repayment picture in the list's first row and leaves the
        // day total at 0.00.
        AppRunner.backend().override("queryNewInvestCalendarDetail.do", "{\"bizSucc\":true,\"listObject\":[]}");
        final ReturnedCalendarActivity calendar = Mine.start(ReturnedCalendarActivity.class, new Intent());
        Mine.waitFor(calendar, "20,443.84\n本月回款(元)");
        tapDay(calendar, 15);
        Mine.until("the no-repayment picture", () -> header(calendar).findViewById(R.id.iv_nothing).getVisibility() == View.VISIBLE);
        Mine.waitFor(calendar, "20,443.84\n本月回款(元)\n0.00\n当日回款(元)");

        AppRunner.answerWithError("queryNewInvestCalendarDetail.do", "E1", "回款查询失败");
        tapDay(calendar, 16);
        Mine.toast("回款查询失败");
    }

    /** First and last day ("yyyy-MM-dd~yyyy-MM-dd") of the 6-week grid of the month this many after the current one. */
    private static String grid(int months) {
        // The grid starts on a Sunday, since DAY_OF_WEEK counts Sunday as 1. For example, if the
        // 1st is a Wednesday (4), adding 1-4 moves back three days to Sunday. Adding 41 more gives
        // the 42nd day, which closes six weeks.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, months);
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        String first = String.format("%tF", day);
        day.add(Calendar.DAY_OF_MONTH, 41);
        return first + "~" + String.format("%tF", day);
    }

    /** Taps the day of the current month in the shown month grid. */
    private static void tapDay(ReturnedCalendarActivity activity, int dayOfMonth) {
        MonthViewPager pager = ((CalendarView) activity.findViewById(R.id.calendarView)).getViewPager();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from the grid's top-left corner. For example, if the 1st is a
        // Wednesday, day 28 is cell 3+27=30, which is column 2 and row 4. The touch lands at the
        // centre of that cell, (2.5/7 of the width, 4.5/6 of the height).
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
        float x = (cell % 7 + 0.5f) * pager.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * pager.getHeight() / 6;
        // A down event and then an up event at the same point, 80 ms apart, make a tap.
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list's first row, once laid out: the shrink / expand toggles and the no-repayment picture. */
    private static View header(ReturnedCalendarActivity activity) {
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The RecyclerView lays out its rows after the data arrives, so this waits for the first
        // row's view holder.
        Mine.until("the list's first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
