/*
 * Carries no data, so an instance signals by its class alone.
 */
package com.dz.financing.event;

/**
 * Event 通知转到我的Tab
 *
 */

public class GoToMineEvent {
    public GoToMineEvent() {
    }
}
