/*
 * Holds one account balance response read by Gson: summary amounts as strings, a page of
 * transaction rows in datas, and paging fields. Each @SerializedName value is exactly the key Gson
 * matches in the JSON, so renaming a field alone does not change what is read.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBalanceModel extends BaseModel{

    @SerializedName("balanceDef")
    public String balanceDef;
    @SerializedName("totalInAmount")
    public String totalInAmount;
    @SerializedName("totalOutAmount")
    public String totalOutAmount;
    @SerializedName("balance")
    public String balance;
    @SerializedName("withdrawAmount")
    public String withdrawAmount;
    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives: a number such as 12 becomes the
     * Double 12.0, and an object becomes a map.
     */
    @SerializedName("totalFreezeAmount")
    public Object totalFreezeAmount;
    /**
     * A primitive, so a response without this key leaves it false rather than null.
     */
    @SerializedName("hasImpawn")
    public boolean hasImpawn;
    @SerializedName("availWithdrawAmount")
    public String availWithdrawAmount;
    @SerializedName("availWithdrawAmtTip")
    public String availWithdrawAmtTip;
    @SerializedName("availAmount")
    public String availAmount;
    @SerializedName("impawnAmount")
    public String impawnAmount;
    @SerializedName("impawnAmtTip")
    public String impawnAmtTip;
    /**
     * Paging fields; the ints and the boolean read as 0 and false when their keys are missing.
     */
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("datas")
    public List<DatasItem> datas;

    public static class DatasItem {

        @SerializedName("transName")
        public String transName;
        @SerializedName("date")
        public String date;
        @SerializedName("amount")
        public String amount;
        @SerializedName("balanceAmt")
        public String balanceAmt;
        @SerializedName("type")
        public String type;
        @SerializedName("memo")
        public String memo;
        @SerializedName("prodName")
        public String prodName;
    }
}
