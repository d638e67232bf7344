/*
 * Holds a payment reply with two strings, desc and token, both null when absent.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class FuYouPayModel extends BaseModel {

    @SerializedName("desc")
    public String desc;
    @SerializedName("token")
    public String token;

}
