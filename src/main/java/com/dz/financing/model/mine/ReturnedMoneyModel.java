/*
 * Holds one page of repayment entries parsed by Gson, with pageNum, totalPages and next as paging
 * fields. ListObjectItem covers most keys of HoldAssetModel.ListObjectItem and adds monthMoney and
 * todayMoney. It types the start, end, recent-return and hasReturnPrincdipal keys as String where
 * HoldAssetModel uses Object, and types tips the other way round.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReturnedMoneyModel extends BaseModel{

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem {

        @SerializedName("state")
        public String state;
        @SerializedName("recentReturnDateDesc")
        public String recentReturnDateDesc;
        @SerializedName("effectStartTime")
        public String effectStartTime;
        @SerializedName("effectStartTimeDesc")
        public String effectStartTimeDesc;
        /**
         * Typed String here, so a JSON boolean or number is read as its text, with true becoming
         * "true"; HoldAssetModel reads the same key as Object.
         */
        @SerializedName("hasReturnPrincdipal")
        public String hasReturnPrincdipal;
        @SerializedName("effectEndTimeDesc")
        public String effectEndTimeDesc;
        @SerializedName("amount")
        public String amount;
        @SerializedName("fundCode")
        public String fundCode;
        @SerializedName("fundCyleIcon")
        public String fundCyleIcon;
        @SerializedName("investNo")
        public String investNo;
        @SerializedName("monthMoney")
        public String monthMoney;
        @SerializedName("todayMoney")
        public String todayMoney;
        @SerializedName("totalIncome")
        public String totalIncome;
        /**
         * Object, so a string tip stays a String, but a JSON array would become a List.
         */
        @SerializedName("tips")
        public Object tips;
        @SerializedName("unSettlementProfit")
        public String unSettlementProfit;
        @SerializedName("effectEndTime")
        public String effectEndTime;
        @SerializedName("recentReturnDate")
        public String recentReturnDate;
        @SerializedName("prodTitle")
        public String prodTitle;
        @SerializedName("prodYearRate")
        public String prodYearRate;
        @SerializedName("jiaxiValue")
        public Object jiaxiValue;
        @SerializedName("waitReturn")
        public String waitReturn;
        @SerializedName("stateStr")
        public String stateStr;
    }
}
