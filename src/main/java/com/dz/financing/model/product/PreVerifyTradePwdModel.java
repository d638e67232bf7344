/*
 * Reads a reply in which only orderKey, generateKey, cardStatus, pageCode and channelApiId are
 * typed as String, while every other field is an Object. Gson fills an Object field with whatever
 * the JSON holds: a String, a Double for any number, a map for an object, or null. Reading such a
 * field therefore needs a type check, and a number also needs converting.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class PreVerifyTradePwdModel extends BaseModel {

    @SerializedName("key")
    public Object key;
    @SerializedName("mchntcd")
    public Object mchntcd;
    /**
     * orderKey and generateKey use the same key names as the fields in InitCashierModel.
     */
    @SerializedName("orderKey")
    public String orderKey;
    @SerializedName("idNo")
    public Object idNo;
    @SerializedName("backUrl")
    public Object backUrl;
    @SerializedName("type")
    public Object type;
    @SerializedName("sign")
    public Object sign;
    @SerializedName("mchntorderId")
    public Object mchntorderId;
    @SerializedName("userId")
    public Object userId;
    @SerializedName("generateKey")
    public String generateKey;
    @SerializedName("cardStatus")
    public String cardStatus;
    @SerializedName("pageCode")
    public String pageCode;
    @SerializedName("bankCard")
    public Object bankCard;
    @SerializedName("signTp")
    public Object signTp;
    @SerializedName("name")
    public Object name;
    @SerializedName("channelApiId")
    public String channelApiId;
    @SerializedName("version")
    public Object version;
    @SerializedName("amt")
    public Object amt;
    @SerializedName("idType")
    public Object idType;
}
