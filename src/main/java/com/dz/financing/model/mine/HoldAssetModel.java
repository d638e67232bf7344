/*
 * Holds the held-asset summary (total, principal and profit amounts as text) and one page of
 * holdings from a response read by Gson. Each holding shares most of its keys with
 * ReturnedMoneyModel.ListObjectItem. Here effectStartTime, effectEndTime, recentReturnDate,
 * hasReturnPrincdipal and effectEndTimeDesc are typed Object where that class uses String, and
 * tips is String where that class uses Object.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HoldAssetModel extends BaseModel {

    @SerializedName("totalMoney")
    public String totalMoney;
    @SerializedName("principalMoney")
    public String principalMoney;
    @SerializedName("profitMoney")
    public String profitMoney;
    @SerializedName("profitMoneyTip")
    public String profitMoneyTip;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem {

        @SerializedName("totalIncome")
        public String totalIncome;
        @SerializedName("prodTitle")
        public String prodTitle;
        @SerializedName("prodYearRate")
        public String prodYearRate;
        @SerializedName("state")
        public String state;
        @SerializedName("recentReturnDateDesc")
        public String recentReturnDateDesc;
        /**
         * Object-typed keys keep the JSON shape: a number arrives as a Double and a string as a
         * String, so a caller must test the type.
         */
        @SerializedName("effectStartTime")
        public Object effectStartTime;
        @SerializedName("effectStartTimeDesc")
        public String effectStartTimeDesc;
        /**
         * The key text is matched exactly, so changing the annotation value, not the field name,
         * is what would leave this null.
         */
        @SerializedName("hasReturnPrincdipal")
        public Object hasReturnPrincdipal;
        @SerializedName("effectEndTimeDesc")
        public Object effectEndTimeDesc;
        @SerializedName("amount")
        public String amount;
        @SerializedName("fundCode")
        public String fundCode;
        @SerializedName("investNo")
        public String investNo;
        @SerializedName("fundCyleIcon")
        public String fundCyleIcon;
        @SerializedName("effectEndTime")
        public Object effectEndTime;
        @SerializedName("recentReturnDate")
        public Object recentReturnDate;
        @SerializedName("tips")
        public String tips;
        @SerializedName("stateStr")
        public String stateStr;
        @SerializedName("jiaxiValue")
        public Object jiaxiValue;
        @SerializedName("waitReturn")
        public String waitReturn;
        @SerializedName("unSettlementProfit")
        public String unSettlementProfit;
    }
}
