/*
 * Holds recharge setup data: bank details, amount limits, tip texts and a list of contract links.
 * Unlike the other response models here, it does not extend BaseModel, so any status a caller
 * reads comes from its own fields such as bizSucc, errCode and errMsg.
 */
package com.dz.financing.model.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeInfoQueryModel {

    @SerializedName("bizSucc")
    public boolean bizSucc;
    @SerializedName("needAuth")
    public boolean needAuth;
    @SerializedName("payChannel")
    public String payChannel;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("bankAccount")
    public String bankAccount;
    /**
     * The limits are ints: an absent key reads as 0, and a fractional value such as 100.5 makes
     * Gson reject the response.
     */
    @SerializedName("lowLimit")
    public int lowLimit;
    @SerializedName("maxLimit")
    public int maxLimit;
    @SerializedName("quickPay")
    public boolean quickPay;
    @SerializedName("thirdChannel")
    public String thirdChannel;
    @SerializedName("quickPayImgUrl")
    public Object quickPayImgUrl;
    @SerializedName("cellTip")
    public Object cellTip;
    @SerializedName("secTip")
    public Object secTip;
    @SerializedName("errCode")
    public String errCode;
    @SerializedName("errMsg")
    public String errMsg;
    @SerializedName("btnTip")
    public Object btnTip;
    @SerializedName("bankImgUrl")
    public String bankImgUrl;
    @SerializedName("title")
    public Object title;
    @SerializedName("time")
    public String time;
    @SerializedName("limitNote")
    public Object limitNote;
    @SerializedName("contractDatas")
    public List<ContractDatasItem> contractDatas;

    /**
     * orderNum is kept as read; nothing here sorts the list by it.
     */
    public static class ContractDatasItem {

        @SerializedName("name")
        public String name;
        @SerializedName("orderNum")
        public int orderNum;
        @SerializedName("url")
        public String url;
    }
}
