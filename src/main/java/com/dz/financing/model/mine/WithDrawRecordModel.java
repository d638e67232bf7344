/*
 * Holds one page of withdrawal records, with totalPages, pageNum and the next flag beside the
 * datas rows, whose amounts and dates stay as the strings that were sent.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithDrawRecordModel extends BaseModel {

    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("datas")
    public List<DatasItem> datas;

    public static class DatasItem {
        @SerializedName("complete")
        public String complete;
        @SerializedName("no")
        public String no;
        @SerializedName("amount")
        public String amount;
        /**
         * memo is an Object, so a JSON string, number or object each arrives as a different Java
         * type, and a number becomes a Double.
         */
        @SerializedName("memo")
        public Object memo;
        @SerializedName("state")
        public String state;
        @SerializedName("action")
        public String action;
        @SerializedName("date")
        public String date;
    }
}
