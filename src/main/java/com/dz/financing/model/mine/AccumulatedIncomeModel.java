/*
 * Holds a total profit figure plus one page of date and profit pairs, read from JSON through the
 * @SerializedName keys.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccumulatedIncomeModel extends BaseModel{

    @SerializedName("totalProfit")
    public String totalProfit;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    /**
     * Each entry keeps date and profit as text, so any formatting or arithmetic is left to the
     * caller.
     */
    public static class ListObjectItem {

        @SerializedName("date")
        public String date;
        @SerializedName("profit")
        public String profit;
    }
}
