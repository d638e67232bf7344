/*
 * Holds a bank name with limit text; the Object-typed fields take whatever JSON value arrives,
 * such as a Double for a number or a map for an object.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class RechargeLimitQueryModel extends BaseModel {

    @SerializedName("bank")
    public String bank;
    @SerializedName("bankAcc")
    public Object bankAcc;
    @SerializedName("limit")
    public String limit;
    @SerializedName("limitDesc")
    public Object limitDesc;
    @SerializedName("limitMsg")
    public String limitMsg;
    @SerializedName("qpLimitMsg")
    public Object qpLimitMsg;
}
