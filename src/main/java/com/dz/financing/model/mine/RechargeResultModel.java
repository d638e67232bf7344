/*
 * Carries one name, value and icon URL triple from a recharge result response, each as a String.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class RechargeResultModel extends BaseModel {

    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
    @SerializedName("iconUrl")
    public String iconUrl;
}
