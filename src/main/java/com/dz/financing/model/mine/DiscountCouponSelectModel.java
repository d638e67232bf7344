/*
 * Holds one page of selectable coupons parsed by Gson. Its item fields match
 * DiscountCouponQueryModel.ListObjectItem key for key, but money and condition are typed Object,
 * and the item is not Serializable.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountCouponSelectModel extends BaseModel{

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
         * As Object, a JSON number here becomes a Double, so 5 reads as 5.0 while a string stays a
         * String; callers must check the runtime type before use.
         */
        @SerializedName("money")
        public Object money;
        @SerializedName("condition")
        public Object condition;
        @SerializedName("poolNo")
        public String poolNo;
        @SerializedName("couponNo")
        public String couponNo;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
        @SerializedName("existsIcon")
        public boolean existsIcon;
        @SerializedName("expireTime")
        public String expireTime;
        @SerializedName("bgColor")
        public String bgColor;
        @SerializedName("textColor")
        public String textColor;
        @SerializedName("titleColor")
        public String titleColor;
        @SerializedName("timeColor")
        public String timeColor;
        @SerializedName("applyFrom")
        public String applyFrom;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("picUrl")
        public String picUrl;
        @SerializedName("usedStr")
        public Object usedStr;
        /**
         * Primitive flags; a missing select or used key reads as false.
         */
        @SerializedName("select")
        public boolean select;
        @SerializedName("used")
        public boolean used;
        @SerializedName("conditions")
        public List<String> conditions;
    }
}
