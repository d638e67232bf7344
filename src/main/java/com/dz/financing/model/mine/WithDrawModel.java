/*
 * Carries a withdrawal reply's orderNo string, which is null when the key is absent.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class WithDrawModel extends BaseModel {

    @SerializedName("orderNo")
    public String orderNo;

}
