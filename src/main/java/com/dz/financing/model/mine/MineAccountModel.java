/*
 * Holds account summary figures as strings and three coupon counts as ints, read by Gson from the
 * annotated keys.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class MineAccountModel extends BaseModel{

    @SerializedName("accAmount")
    public String accAmount;
    @SerializedName("holdAmount")
    public String holdAmount;
    /**
     * Key text is matched exactly as written, so datePofit, yeasterdayProfit and bouns must keep
     * this spelling for these fields to be filled.
     */
    @SerializedName("datePofit")
    public String datePofit;
    @SerializedName("yeasterdayProfit")
    public String yeasterdayProfit;
    @SerializedName("profitDate")
    public String profitDate;
    @SerializedName("totalProfit")
    public String totalProfit;
    @SerializedName("waitAmount")
    public String waitAmount;
    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("bouns")
    public boolean bouns;
    /**
     * Ints, so an absent count reads as 0, and a fractional JSON value such as 1.5 fails the whole
     * parse.
     */
    @SerializedName("dkNum")
    public int dkNum;
    @SerializedName("jhNum")
    public int jhNum;
    @SerializedName("jxNum")
    public int jxNum;
    @SerializedName("repeatNum")
    public String repeatNum;
    @SerializedName("giftCount")
    public String giftCount;

}
