/*
 * Holds one page of trade records parsed by Gson; each item carries three color strings alongside
 * its amount, state, name, creation time and trade type.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradeRecordModel extends BaseModel {

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem {

        /**
         * Colors are plain strings; nothing here checks their format before a caller parses them.
         */
        @SerializedName("stateColor")
        public String stateColor;
        @SerializedName("amount")
        public String amount;
        @SerializedName("state")
        public String state;
        @SerializedName("name")
        public String name;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("commonColor")
        public String commonColor;
        @SerializedName("nameColor")
        public String nameColor;
    }
}
