/*
 * Holds a payment reply with the same desc and token strings as FuYouPayModel, plus thirdCustNo
 * and serialNo strings, each null when its key is absent.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class FuyouApiPayModel extends BaseModel {

    @SerializedName("desc")
    public String desc;
    @SerializedName("thirdCustNo")
    public String thirdCustNo;
    @SerializedName("serialNo")
    public String serialNo;
    @SerializedName("token")
    public String token;

}
