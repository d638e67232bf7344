/*
 * Holds a repayment plan: header fields for one fund and a list of per-period rows. The header's
 * totalPeriod is an int, while each row's totalPeriod and currentPeriod are strings, so comparing
 * them needs a parse first.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReturnMoneyPlanModel extends BaseModel{

    @SerializedName("fundCode")
    public String fundCode;
    @SerializedName("repayTitle")
    public String repayTitle;
    @SerializedName("effectStartTime")
    public String effectStartTime;
    @SerializedName("totalPeriod")
    public int totalPeriod;
    /**
     * The column fields are typed Object and keep the JSON shape Gson builds, for example a list
     * or a map.
     */
    @SerializedName("cols1")
    public Object cols1;
    @SerializedName("cols2")
    public Object cols2;
    @SerializedName("cols3")
    public Object cols3;
    @SerializedName("morePeriod")
    public boolean morePeriod;
    @SerializedName("expectTotalProfit")
    public String expectTotalProfit;

    @SerializedName("ordFundRepayInvestDataList")
    public List<OrdFundRepayInvestDataListItem> ordFundRepayInvestDataList;

    public static class OrdFundRepayInvestDataListItem {

        @SerializedName("repayDate")
        public String repayDate;
        /**
         * Object, so a numeric dayProfit arrives as a Double.
         */
        @SerializedName("dayProfit")
        public Object dayProfit;
        @SerializedName("currentPeriod")
        public String currentPeriod;
        @SerializedName("remainAmount")
        public String remainAmount;
        @SerializedName("periodAmount")
        public String periodAmount;
        @SerializedName("profitAmount")
        public String profitAmount;
        @SerializedName("totalPeriod")
        public String totalPeriod;
        /**
         * Row flags are primitives and read false when their keys are absent.
         */
        @SerializedName("earlyBackNext")
        public boolean earlyBackNext;
        @SerializedName("earlyBack")
        public boolean earlyBack;
        @SerializedName("next")
        public boolean next;
        @SerializedName("state")
        public String state;
    }
}
