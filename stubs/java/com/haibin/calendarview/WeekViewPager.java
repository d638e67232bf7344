/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. The ViewPager of single week rows (Sunday first) covering CalendarView's range,
 * shown instead of the month grids while CalendarLayout is shrunk.
 */
package com.haibin.calendarview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class WeekViewPager extends ViewPager {

    WeekViewPager(final CalendarView calendarView) {
        super(calendarView.getContext());
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return calendarView.weekCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View row = new CalendarView.DayGrid(calendarView, CalendarView.days(calendarView.mMinYear,
                        calendarView.mMinMonth, 1 + 7 * position, 7), 0);
                container.addView(row);
                return row;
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
                return POSITION_NONE;
            }
        });
    }
}
