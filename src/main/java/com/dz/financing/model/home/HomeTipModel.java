/*
 * Paged list of home tips: page counters plus listObject, where each entry holds a title, a link
 * url and an icon url.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTipModel extends BaseModel{

    @SerializedName("totalPages")
    public int totalPages;

    @SerializedName("next")
    public boolean next;

    @SerializedName("pageNum")
    public int pageNum;

    /**
     * Null when the JSON lacks listObject; an empty array gives an empty list.
     */
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem{
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        @SerializedName("iconUrl")
        public String iconUrl;
    }
}
