/*
 * Holds one page of bid records, with totalPages, pageNum and the next flag beside listObject rows
 * that carry amount, date and phone strings and a flag boolean.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BidRecordModel extends BaseModel {
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem {
        @SerializedName("amount")
        public String amount;
        /**
         * Reads false when the key is missing.
         */
        @SerializedName("flag")
        public boolean flag;
        @SerializedName("date")
        public String date;
        @SerializedName("phone")
        public String phone;
    }
}
