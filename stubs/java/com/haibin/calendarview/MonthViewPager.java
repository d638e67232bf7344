/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. The ViewPager of month grids inside CalendarView, one page per month of its range;
 * setNoScroll(true) stops swiping. The adapter's getYearMonth(position) gives the first and last day
 * of that page's grid.
 */
package com.haibin.calendarview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MonthViewPager extends ViewPager {
    private final CalendarView mCalendarView;
    private boolean mNoScroll;

    MonthViewPager(CalendarView calendarView) {
        super(calendarView.getContext());
        mCalendarView = calendarView;
        setAdapter(new MonthViewPagerAdapter());
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }

    public class MonthViewPagerAdapter extends PagerAdapter {

        /** [first day, last day] of the 6-week grid shown at this position. */
        public Calendar[] getYearMonth(int position) {
            Calendar[] days = mCalendarView.monthDays(position);
            return new Calendar[]{days[0], days[days.length - 1]};
        }

        @Override
        public int getCount() {
            return mCalendarView.monthCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int month = (mCalendarView.mMinMonth - 1 + position) % 12 + 1;
            View grid = new CalendarView.DayGrid(mCalendarView, mCalendarView.monthDays(position), month);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;// pages are rebuilt when the range changes
        }
    }
}
