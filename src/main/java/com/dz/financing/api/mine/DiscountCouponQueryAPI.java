/*
 * Fetches a page of coupons from queryCouponList.do into DiscountCouponQueryModel; the method
 * takes pageNum and then type, and type is sent under the query name c_type. A null type is left
 * out of the query.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.DiscountCouponQueryModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class DiscountCouponQueryAPI {

    public interface DiscountCouponService{
        @GET("queryCouponList.do?")
        Observable<DiscountCouponQueryModel> setParams(@Query("pageNum") int pageNum, @Query("c_type") String type);
    }

    public static Observable<DiscountCouponQueryModel> requestDiscountCouponQuery(Context context, int pageNum,String type){
        DiscountCouponService service = RestHelper.getBaseRetrofit(context).create(DiscountCouponService.class);
        return service.setParams(pageNum, type);
    }
}
