/*
 * Stand-in for the app's modified fork of CalendarView (com.haibin.calendarview), which no registry
 * serves here. The EventBus message of the fork: whatGo names the receiver, come the action
 * ("shrink" or "expand"); CalendarLayout posts it when it switches mode.
 */
package com.haibin.calendarview;

public class EventBusPostData {
    public String whatGo;
    public String come;

    public void setWhatGo(String whatGo) {
        this.whatGo = whatGo;
    }

    public void setCome(String come) {
        this.come = come;
    }
}
