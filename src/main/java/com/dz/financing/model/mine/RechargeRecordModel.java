/*
 * Holds one page of recharge records and several flags from the same response. Its top-level keys
 * match SubmitRechargeModel key for key, except that orderNo is Object here and datas has a typed
 * item class.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeRecordModel extends BaseModel {

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("forwardAction")
    public Object forwardAction;
    @SerializedName("allow")
    public boolean allow;
    @SerializedName("orderNo")
    public Object orderNo;
    @SerializedName("title")
    public Object title;
    @SerializedName("secTip")
    public Object secTip;
    @SerializedName("quickPay")
    public boolean quickPay;
    @SerializedName("needCheckPass")
    public boolean needCheckPass;
    @SerializedName("datas")
    public List<DatasItem> datas;

    /**
     * Every record field is a String, including complete and action, so any flag or number in them
     * is left for the caller to parse.
     */
    public static class DatasItem {

        @SerializedName("date")
        public String date;
        @SerializedName("state")
        public String state;
        @SerializedName("amount")
        public String amount;
        @SerializedName("complete")
        public String complete;
        @SerializedName("action")
        public String action;
    }
}
