/*
 * Holds an activation reply made of the activited boolean, false when absent, and two strings,
 * line1 and line2.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class ActivateRedPacketModel extends BaseModel {

    @SerializedName("activited")
    public boolean activited;
    @SerializedName("line2")
    public String line2;
    @SerializedName("line1")
    public String line1;

}
