/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. One day of the calendar, with the scheme (mark text and colour) drawn on it.
 */
package com.haibin.calendarview;

public class Calendar {
    private int mYear;
    private int mMonth;// 1-12
    private int mDay;
    private String mScheme;
    private int mSchemeColor;// 0: the view's scheme colour

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public int getSchemeColor() {
        return mSchemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        mSchemeColor = schemeColor;
    }

    boolean isSameDay(Calendar other) {
        return other != null && other.mYear == mYear && other.mMonth == mMonth && other.mDay == mDay;
    }
}
