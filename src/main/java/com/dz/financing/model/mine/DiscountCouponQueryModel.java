/*
 * Holds one page of coupons plus per-kind counts, parsed by Gson. The map key is read into
 * PacketNum rather than a java.util.Map, so only its four named entries are kept and Gson skips
 * any others. ListObjectItem is also the item type of the three coupon lists in
 * CashierCouponsModel.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountCouponQueryModel extends BaseModel{

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("totalPages")
    public int totalPages;
    @SerializedName("next")
    public boolean next;
    @SerializedName("listObject")
    public List<ListObjectItem> listObject;
    @SerializedName("map")
    public PacketNum map;

    public static class PacketNum{
        @SerializedName("deductionNum")
        public String deductionNum;
        @SerializedName("cashNum")
        public String cashNum;
        @SerializedName("couponNum")
        public String couponNum;
        @SerializedName("couponDecUrl")
        public String couponDecUrl;

    }
    /**
     * Implements Serializable so an item can go through Java serialization; the runtime value Gson
     * puts in the Object field usedStr must itself be serializable for that to succeed.
     */
    public static class ListObjectItem implements Serializable {

        /**
         * Kept as String: Gson reads a JSON number here as its text, so 5 arrives as "5", unlike
         * the Object field with the same key in DiscountCouponSelectModel.
         */
        @SerializedName("money")
        public String money;
        @SerializedName("condition")
        public String condition;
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
        @SerializedName("used")
        public boolean used;
        @SerializedName("select")
        public boolean select;
        @SerializedName("conditions")
        public List<String> conditions;
    }
}
