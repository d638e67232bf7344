/*
 * Holds a selected id and a type string, both set once by the constructor and afterwards only
 * readable through getters.
 */
package com.dz.financing.event;

/**
 * Event 通知选择的优惠券
 *
 */

public class ChooseCouponEvent {
    public ChooseCouponEvent(String selectId, String type) {
        this.selectId = selectId;
        this.type = type;
    }

    private String selectId;
    private String type;

    public String getSelectId() {
        return selectId;
    }

    public String getType() {
        return type;
    }
}
