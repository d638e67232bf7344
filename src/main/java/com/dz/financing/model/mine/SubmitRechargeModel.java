/*
 * Shares its key set with RechargeRecordModel but reads orderNo as a String and leaves datas
 * untyped.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubmitRechargeModel extends BaseModel{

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
    public String orderNo;
    @SerializedName("title")
    public Object title;
    @SerializedName("secTip")
    public Object secTip;
    @SerializedName("quickPay")
    public boolean quickPay;
    @SerializedName("needCheckPass")
    public boolean needCheckPass;
    /**
     * Declared List<?>, so Gson fills it with generic values: objects become maps and numbers
     * become Doubles, with no item class applied.
     */
    @SerializedName("datas")
    public List<?> datas;
}
