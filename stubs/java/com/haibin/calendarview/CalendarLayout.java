/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. A vertical LinearLayout around a CalendarView (a direct child) and the content below
 * it: shrink() shows only one week row, expand() the month grid; each then posts
 * EventBusPostData(whatGo "ReturnedCalendarActivity", come "shrink"/"expand") on EventBus.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void shrink() {
        switchMode(true, "shrink");
    }

    public void expand() {
        switchMode(false, "expand");
    }

    private void switchMode(boolean week, String come) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                ((CalendarView) getChildAt(i)).showWeek(week);
            }
        }
        EventBusPostData postData = new EventBusPostData();
        postData.setWhatGo("ReturnedCalendarActivity");
        postData.setCome(come);
        EventBus.getDefault().post(postData);
    }
}
