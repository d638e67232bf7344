/*
 * Carries the sending and receiving page names of a page-to-page event; both are null until set.
 */
package com.dz.financing.event;

/**
 * Event 页面间通知：fromPage 为发送页面，toPage 为接收页面，订阅者按这两个名字过滤
 */
public class BaseEventMsg {

    private String fromPage;
    private String toPage;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }
}
