/*
 * Receives the data for placing an order: a rate, limits, a period and a fund description with
 * minimum, maximum and multiple rules. Amounts such as minAmount, maxAmount and availBalance are
 * strings, so they need parsing before arithmetic. annualRate is a double, and divisor,
 * periodLength and multipleAmount are ints, all 0 when their keys are missing.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitOrderModel extends BaseModel {

    @SerializedName("annualRate")
    public double annualRate;
    @SerializedName("items")
    public List<ItemsItem> items;
    @SerializedName("limitDescUrl")
    public Object limitDescUrl;
    @SerializedName("pageCode")
    public String pageCode;
    @SerializedName("cardStatus")
    public String cardStatus;
    /**
     * Reads 0 when the key is absent, so any division by it must check for zero first.
     */
    @SerializedName("divisor")
    public int divisor;
    @SerializedName("protocols")
    public List<ProtocolsItem> protocols;
    @SerializedName("fundInfo")
    public FundInfoItem fundInfo;
    @SerializedName("periodLength")
    public int periodLength;
    @SerializedName("availBalance")
    public String availBalance;
    @SerializedName("leftAvailAmt")
    public String leftAvailAmt;
    @SerializedName("periodUnit")
    public String periodUnit;
    @SerializedName("tip")
    public String tip;

    public static class ItemsItem {
        @SerializedName("name")
        public String name;
        /**
         * Declared as Object, so each row may hold a string, a number or a nested object, and a
         * JSON number arrives as a Double.
         */
        @SerializedName("value")
        public Object value;
        @SerializedName("colorFlag")
        public boolean colorFlag;
    }

    public static class ProtocolsItem {
        @SerializedName("orderNum")
        public int orderNum;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

    public static class FundInfoItem {
        @SerializedName("chargeText")
        public String chargeText;
        @SerializedName("periodDesc")
        public String periodDesc;
        @SerializedName("prodName")
        public String prodName;
        @SerializedName("amountText")
        public String amountText;
        @SerializedName("chargeFee")
        public String chargeFee;
        /**
         * sgbz is used as the key stands and, like the other booleans here, is false when the key
         * is absent.
         */
        @SerializedName("sgbz")
        public boolean sgbz;
        @SerializedName("multipleAmount")
        public int multipleAmount;
        @SerializedName("minAmount")
        public String minAmount;
        @SerializedName("dateText")
        public String dateText;
        @SerializedName("prodCode")
        public String prodCode;
        @SerializedName("prodChannel")
        public String prodChannel;
        @SerializedName("fundForNew")
        public boolean fundForNew;
        /**
         * needMultiple and multipleAmount are read from separate keys, and nothing here checks
         * that they agree.
         */
        @SerializedName("needMultiple")
        public boolean needMultiple;
        @SerializedName("supportDecimal")
        public boolean supportDecimal;
        @SerializedName("maxAmount")
        public String maxAmount;
    }
}
