/*
 * Response to the query for the user's bank card: BaseModel status, two boolean flags, and a
 * nested resData object describing the bank.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定银行卡 - 查询用户的银行卡接口返回数据实体
 */
public class BankCardQueryModel extends BaseModel{

    /**
     * Stays null when the JSON has no resData key.
     */
    @SerializedName("resData")
    public ResDataItem resData;

    @SerializedName("cardBinSwitch")
    public boolean cardBinSwitch;

    @SerializedName("credit")
    public boolean credit;

    /**
     * Bank details; needCity, needProvince and needSubBank are strings, not booleans, so callers
     * compare their text.
     */
    public static class ResDataItem {

        @SerializedName("needCity")
        public String needCity;

        @SerializedName("bankCode")
        public String bankCode;

        @SerializedName("needProvince")
        public String needProvince;

        @SerializedName("bankIconUrl")
        public String bankIconUrl;

        @SerializedName("needSubBank")
        public String needSubBank;

        @SerializedName("bankName")
        public String bankName;
    }

}
