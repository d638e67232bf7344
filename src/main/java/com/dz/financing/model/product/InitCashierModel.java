/*
 * Receives the data for an order payment step: order keys, an order summary, coupons, agreements
 * and the payment tools on offer, each nested as a static class that Gson fills from the matching
 * JSON object. Absent booleans stay false, absent ints stay 0, and absent objects and lists stay
 * null. Amounts and rates arrive as strings, so any sum or comparison needs parsing first.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitCashierModel extends BaseModel {
    @SerializedName("orderKey")
    public String orderKey;
    @SerializedName("generateKey")
    public String generateKey;
    @SerializedName("existsCoupon")
    public boolean existsCoupon;
    /**
     * The element type is a wildcard, so Gson fills the list with generic values such as strings,
     * Doubles and maps, and each element must be type-checked before use.
     */
    @SerializedName("items")
    public List<?> items;
    @SerializedName("couponBeanList")
    public List<CouponBeanListItem> couponBeanList;
    @SerializedName("quick")
    public boolean quick;
    /**
     * Kept as a string, so compare it only after parsing it.
     */
    @SerializedName("repeatNum")
    public String repeatNum;
    @SerializedName("orderInfo")
    public OrderInfoItem orderInfo;
    @SerializedName("verifyType")
    public int verifyType;
    @SerializedName("protocols")
    public List<ProtocolsItem> protocols;
    @SerializedName("cardStatus")
    public String cardStatus;
    @SerializedName("pageCode")
    public String pageCode;
    @SerializedName("payTools")
    public PayToolsItem payTools;

    /**
     * Each coupon row has both an amount, rule and type group and an addRate group, and this class
     * does not decide which group is filled.
     */
    public static class CouponBeanListItem {

        @SerializedName("amount")
        public String amount;
        @SerializedName("rule")
        public String rule;
        @SerializedName("best")
        public boolean best;
        @SerializedName("type")
        public String type;
        @SerializedName("addRateIcon")
        public String addRateIcon;
        @SerializedName("addRateDesc")
        public String addRateDesc;
        @SerializedName("addRateName")
        public String addRateName;
        @SerializedName("addRateNo")
        public String addRateNo;
    }

    /**
     * Has the same fields as InitOrderModel.ProtocolsItem but is a separate class, so a list of
     * one cannot be assigned to the other.
     */
    public static class ProtocolsItem {
        @SerializedName("orderNum")
        public int orderNum;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

    public static class PayToolsItem {
        @SerializedName("supportMarket")
        public boolean supportMarket;
        @SerializedName("complexTools")
        public List<ComplexToolsItem> complexTools;
        /**
         * Both are Object, so Gson produces a map, list, string or number to match whatever the
         * JSON holds.
         */
        @SerializedName("signTool")
        public Object signTool;
        @SerializedName("marketTool")
        public Object marketTool;

        public static class ComplexToolsItem {

            @SerializedName("toolDesc")
            public String toolDesc;
            @SerializedName("channelApiId")
            public String channelApiId;
            @SerializedName("support")
            public boolean support;
            @SerializedName("default")
            public boolean defaultX;
            @SerializedName("leftAvailAmt")
            public String leftAvailAmt;
            @SerializedName("toolTile")
            public String toolTile;
            @SerializedName("toolType")
            public String toolType;
            @SerializedName("toolAccountNo")
            public String toolAccountNo;
        }
    }

    public static class OrderInfoItem {
        @SerializedName("prodCode")
        public String prodCode;
        @SerializedName("prodChannel")
        public String prodChannel;
        @SerializedName("prodName")
        public String prodName;
        @SerializedName("cycle")
        public String cycle;
        @SerializedName("amount")
        public String amount;
        @SerializedName("profit")
        public String profit;
        @SerializedName("raseProfit")
        public String raseProfit;
    }
}
