/*
 * Has no fields, so an instance signals only through its type.
 */
package com.dz.financing.event;

/**
 * Event 通知转到标的列表
 *
 */

public class GoToProductListEvent {
    public GoToProductListEvent() {
    }
}
