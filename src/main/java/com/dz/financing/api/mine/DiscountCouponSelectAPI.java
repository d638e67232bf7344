/*
 * Queries enableCouponDeductionTicket.do with amount and fundCode as query parameters and parses
 * DiscountCouponSelectModel; amount is a String sent exactly as the caller formats it, e.g.
 * "100.00", and a null argument is dropped from the query.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.DiscountCouponSelectModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class DiscountCouponSelectAPI {

    public interface DiscountCouponSelectService{
        @GET("enableCouponDeductionTicket.do?")
        Observable<DiscountCouponSelectModel> setParams(@Query("amount") String amount, @Query("fundCode") String fundCode);
    }

    public static Observable<DiscountCouponSelectModel> requestDiscountCouponSelect(Context context, String amount, String fundCode){
        DiscountCouponSelectService service = RestHelper.getBaseRetrofit(context).create(DiscountCouponSelectService.class);
        return service.setParams(amount, fundCode);
    }
}
