/*
 * Groups three coupon kinds under obj: for each, a count string and a list of items, plus one
 * description URL. The lists reuse DiscountCouponQueryModel.ListObjectItem, so a field added there
 * also appears in every item here.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashierCouponsModel extends BaseModel{

    @SerializedName("obj")
    public Obj obj;

    public class Obj{

        @SerializedName("dkCouponBeanNum")
        public String dkCouponBeanNum;
        @SerializedName("jhCouponBeanNum")
        public String jhCouponBeanNum;
        @SerializedName("jxCouponBeanNum")
        public String jxCouponBeanNum;
        @SerializedName("couponDecUrl")
        public String couponDecUrl;
        /**
         * The three lists share one item type; only the JSON key tells dk, jh and jx items apart.
         */
        @SerializedName("dkCouponBeans")
        public List<DiscountCouponQueryModel.ListObjectItem> dkCouponBeans;
        @SerializedName("jhCouponBeans")
        public List<DiscountCouponQueryModel.ListObjectItem> jhCouponBeans;
        @SerializedName("jxCouponBeans")
        public List<DiscountCouponQueryModel.ListObjectItem> jxCouponBeans;
    }

}
