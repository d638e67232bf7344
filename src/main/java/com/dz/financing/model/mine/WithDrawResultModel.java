/*
 * Holds a withdrawal result as three strings, value, iconUrl and name, each null when absent, in
 * the same shape as PayResultModel.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class WithDrawResultModel extends BaseModel {

    @SerializedName("value")
    public String value;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("name")
    public String name;

}
