/*
 * Has no fields or behaviour, so an instance is a bare signal.
 */
package com.dz.financing.event;

/**
 * Event 通知退出登录
 *
 */

public class LogoutEvent {
    public LogoutEvent() {
    }
}
