/*
 * Holds no state, so only its class tells receivers what happened.
 */
package com.dz.financing.event;

/**
 * Event 通知转到红包
 *
 */

public class GoToRedPacketEvent {
    public GoToRedPacketEvent() {
    }
}
