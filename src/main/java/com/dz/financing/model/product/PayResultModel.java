/*
 * Holds a payment result as value, iconUrl and name strings, matching WithDrawResultModel field
 * for field.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PayResultModel extends BaseModel {

    @SerializedName("value")
    public String value;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("name")
    public String name;

}
