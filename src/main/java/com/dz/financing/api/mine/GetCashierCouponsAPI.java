/*
 * Fetches getCashierCoupons.do into CashierCouponsModel, sending prodCode, amount, orderKey and
 * couponNo as query parameters; requestCashierCoupons builds the service from RestHelper's base
 * Retrofit on each call.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.CashierCouponsModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class GetCashierCouponsAPI {

    public static Observable<CashierCouponsModel> requestCashierCoupons(Context context, String prodCode, String amount,
                                                                        String orderKey, String couponNo){
        CashierCouponService service = RestHelper.getBaseRetrofit(context).create(CashierCouponService.class);
        // Arguments are passed on unchanged and in order; Retrofit skips null query values, so a
        // null couponNo sends only the other three parameters.
        return service.setParams(prodCode, amount, orderKey, couponNo);

    }

    public interface CashierCouponService{
        @GET("getCashierCoupons.do")
        Observable<CashierCouponsModel> setParams(@Query("prodCode") String prodCode,
                                                      @Query("amount") String amount,
                                                      @Query("orderKey") String orderKey,
                                                      @Query("couponNo") String couponNo);
    }
}
