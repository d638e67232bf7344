/*
 * Paged banner list response: page counters plus listObject, with one entry per banner holding the
 * image, the target url, an ordering number and optional share text.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Banner实体类
 */

public class HomeBannerModel extends BaseModel{

    @SerializedName("totalPages")
    public int totalPages;

    @SerializedName("next")
    public boolean next;

    @SerializedName("pageNum")
    public int pageNum;

    /**
     * Null when listObject is missing from the JSON.
     */
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;

    public static class ListObjectItem{
        @SerializedName("title")
        public String title;

        @SerializedName("contentUrl")
        public String contentUrl;

        @SerializedName("imageUrl")
        public String imageUrl;

        /**
         * Integer sort key from the server; the list stays in JSON order and is not sorted by
         * this.
         */
        @SerializedName("orderNum")
        public int orderNum;

        /** 分享标题 **/
        @SerializedName("shareTitle")
        public String shareTitle;
        /** 分享内容 **/
        @SerializedName("shareContent")
        public String shareContent;
        /** 分享图片 **/
        @SerializedName("shareImgUrl")
        public String shareImgUrl;

        /** 是否登录跳转 **/
        @SerializedName("checkLogin")
        public boolean checkLogin;
    }

}
