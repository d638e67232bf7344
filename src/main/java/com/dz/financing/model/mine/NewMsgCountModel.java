/*
 * Carries three message counts as strings, so a JSON number such as 3 arrives as "3" and an absent
 * key leaves null.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class NewMsgCountModel extends BaseModel{

    @SerializedName("count")
    public String count;
    @SerializedName("activeCount")
    public String activeCount;
    @SerializedName("systemCount")
    public String systemCount;
}
