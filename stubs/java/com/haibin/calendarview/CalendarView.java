/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. A month calendar: a week-day bar over a MonthViewPager of 6-week day grids (Sunday
 * first), one page per month from setRange, and a WeekViewPager of week rows used while the
 * enclosing CalendarLayout is shrunk. A tapped day becomes the selected one and goes to
 * onDateSelected; days of setSchemeDate get a dot and their scheme text in their colour.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarView extends LinearLayout {
    private static final int ROW_DP = 46;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    /** Gets the first and last day of the grid of the month given to setStart. */
    public interface QiSHiJieShuLister {
        void qiShiJieShu(Calendar start, Calendar end);
    }

    private final MonthViewPager mMonthPager;
    private final WeekViewPager mWeekPager;
    private OnDateSelectedListener mListener;
    private List<Calendar> mSchemes;
    private Calendar mSelected;
    int mMinYear, mMinMonth, mMaxYear, mMaxMonth;
    private int mSelectedThemeColor = 0xFF13ACF0;
    private int mSelectedTextColor = Color.WHITE;
    private int mSchemeThemeColor = 0xFF13ACF0;
    private int mSchemeTextColor = 0xFF333333;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSelected = day(java.util.Calendar.getInstance());// 默认选中今天
        mMinYear = mMaxYear = mSelected.getYear();
        mMinMonth = mMaxMonth = mSelected.getMonth();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            weekBar.addView(tv, new LayoutParams(0, (int) (30 * dp), 1));
        }
        addView(weekBar);
        mMonthPager = new MonthViewPager(this);
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * ROW_DP * dp)));
        mWeekPager = new WeekViewPager(this);
        mWeekPager.setVisibility(GONE);
        addView(mWeekPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (ROW_DP * dp)));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public MonthViewPager getViewPager() {
        return mMonthPager;
    }

    public WeekViewPager getWeekViewpager() {
        return mWeekPager;
    }

    /** Shows the month year-month (if in range) and reports the first and last day of its grid. */
    public void setStart(int year, int month, QiSHiJieShuLister lister) {
        mMonthPager.setCurrentItem((year - mMinYear) * 12 + month - mMinMonth, false);
        Calendar[] grid = days(year, month, 1, 42);
        lister.qiShiJieShu(grid[0], grid[41]);
    }

    public void setRange(int minYear, int minMonth, int maxYear, int maxMonth) {
        mMinYear = minYear;
        mMinMonth = minMonth;
        mMaxYear = maxYear;
        mMaxMonth = maxMonth;
        mMonthPager.getAdapter().notifyDataSetChanged();
        mWeekPager.getAdapter().notifyDataSetChanged();
    }

    public void setSchemeDate(List<Calendar> schemes) {
        mSchemes = schemes;
        refresh();
    }

    public void setSelectedColor(int themeColor, int textColor) {
        mSelectedThemeColor = themeColor;
        mSelectedTextColor = textColor;
        refresh();
    }

    public void setSchemeColor(int themeColor, int textColor) {
        mSchemeThemeColor = themeColor;
        mSchemeTextColor = textColor;
        refresh();
    }

    int monthCount() {
        return (mMaxYear - mMinYear) * 12 + mMaxMonth - mMinMonth + 1;
    }

    Calendar[] monthDays(int position) {
        int m = mMinMonth - 1 + position;
        return days(mMinYear + m / 12, m % 12 + 1, 1, 42);
    }

    int weekCount() {
        return weekIndex(mMaxYear, mMaxMonth, utc(mMaxYear, mMaxMonth, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) + 1;
    }

    /** Page of mWeekPager holding the day; week 0 holds the first day of the range. */
    private int weekIndex(int year, int month, int day) {
        java.util.Calendar first = utc(mMinYear, mMinMonth, 1);
        long days = (utc(year, month, day).getTimeInMillis() - first.getTimeInMillis()) / 86400000L;
        return (int) ((days + first.get(java.util.Calendar.DAY_OF_WEEK) - 1) / 7);
    }

    /** Week rows (true) or month grids (false); week mode shows the week of the selected day or of the 1st. */
    void showWeek(boolean week) {
        mMonthPager.setVisibility(week ? GONE : VISIBLE);
        mWeekPager.setVisibility(week ? VISIBLE : GONE);
        if (week) {
            int m = mMinMonth - 1 + mMonthPager.getCurrentItem();
            int year = mMinYear + m / 12;
            int month = m % 12 + 1;
            boolean inMonth = mSelected != null && mSelected.getYear() == year && mSelected.getMonth() == month;
            mWeekPager.setCurrentItem(weekIndex(year, month, inMonth ? mSelected.getDay() : 1), false);
        }
    }

    private void select(Calendar day) {
        mSelected = day;
        refresh();
        if (mListener != null) {
            mListener.onDateSelected(day);
        }
    }

    private Calendar schemeOf(Calendar day) {
        if (mSchemes != null) {
            for (Calendar scheme : mSchemes) {
                if (scheme.isSameDay(day)) {
                    return scheme;
                }
            }
        }
        return null;
    }

    private void refresh() {
        for (ViewPager pager : new ViewPager[]{mMonthPager, mWeekPager}) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).invalidate();
            }
        }
    }

    private static java.util.Calendar utc(int year, int month, int day) {
        java.util.Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    private static Calendar day(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    /** count days from the Sunday on or before year-month-day (day may run past the month). */
    static Calendar[] days(int year, int month, int day, int count) {
        java.util.Calendar c = utc(year, month, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        Calendar[] days = new Calendar[count];
        for (int i = 0; i < count; i++) {
            days[i] = day(c);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Rows of 7 days; month 0 is a week row, otherwise days of other months are greyed. */
    static class DayGrid extends View {
        private final CalendarView mCalendarView;
        private final Calendar[] mDays;
        private final int mMonth;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DayGrid(CalendarView calendarView, Calendar[] days, int month) {
            super(calendarView.getContext());
            mCalendarView = calendarView;
            mDays = days;
            mMonth = month;
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            CalendarView cv = mCalendarView;
            float cw = getWidth() / 7f;
            float ch = getHeight() / (mDays.length / 7f);
            float r = Math.min(cw, ch) * 0.4f;
            for (int i = 0; i < mDays.length; i++) {
                Calendar day = mDays[i];
                float cx = (i % 7 + 0.5f) * cw;
                float cy = (i / 7 + 0.5f) * ch;
                Calendar scheme = cv.schemeOf(day);
                int textColor = mMonth != 0 && day.getMonth() != mMonth ? 0xFFCCCCCC : 0xFF333333;
                if (scheme != null) {
                    textColor = cv.mSchemeTextColor;
                }
                if (day.isSameDay(cv.mSelected)) {
                    mPaint.setColor(cv.mSelectedThemeColor);
                    canvas.drawCircle(cx, cy, r, mPaint);
                    textColor = cv.mSelectedTextColor;
                }
                if (scheme != null) {
                    mPaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : cv.mSchemeThemeColor);
                    canvas.drawCircle(cx, cy + r * 0.7f, r * 0.12f, mPaint);
                    if (scheme.getScheme() != null) {
                        mPaint.setTextSize(r * 0.5f);
                        canvas.drawText(scheme.getScheme(), cx + r, cy - r * 0.6f, mPaint);
                    }
                }
                mPaint.setColor(textColor);
                mPaint.setTextSize(r * 0.8f);
                canvas.drawText(String.valueOf(day.getDay()), cx, cy + r * 0.28f, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
                int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
                int row = (int) (event.getY() * (mDays.length / 7) / getHeight());
                int i = row * 7 + col;
                if (col >= 0 && i >= 0 && i < mDays.length) {
                    mCalendarView.select(mDays[i]);
                }
            }
            return true;
        }
    }
}
