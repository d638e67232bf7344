/*
 * Holds the fields of a withhold request as strings, each bound by @SerializedName to a key with
 * the same spelling. mchntorderId and mchntcd keep their exact case, so Gson matches them only to
 * keys with that case.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class RequestWithholdModel extends BaseModel {

    @SerializedName("bankCard")
    public String bankCard;
    @SerializedName("idNo")
    public String idNo;
    @SerializedName("idType")
    public String idType;
    @SerializedName("key")
    public String key;
    @SerializedName("mchntorderId")
    public String mchntorderId;
    @SerializedName("mchntcd")
    public String mchntcd;
    @SerializedName("sign")
    public String sign;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("userId")
    public String userId;
    @SerializedName("signTp")
    public String signTp;
    @SerializedName("backUrl")
    public String backUrl;
    /**
     * The amount is a String, so its format is whatever the JSON carries.
     */
    @SerializedName("amt")
    public String amt;
    @SerializedName("version")
    public String version;
}
