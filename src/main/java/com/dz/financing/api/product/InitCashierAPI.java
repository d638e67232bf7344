/*
 * Requests cashier data for a product and order key as an InitCashierModel, forwarding five string
 * values unchanged to a GET service built on RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.InitCashierModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 收银台
 */
public class InitCashierAPI {

    /**
     * coupons and isBest are plain strings, so any combining or formatting of their contents is up
     * to the caller before this call.
     */
    public static Observable<InitCashierModel> requestInitCashier(Context context, String prodCode, String orderKey, String initType,
                                                                  String coupons, String isBest){
        InitCashierService service = RestHelper.getBaseRetrofit(context).create(InitCashierService.class);
        return service.setParams(prodCode, orderKey, initType, coupons, isBest);
    }

    public interface InitCashierService{
        @GET("initCashierDeduction.do?")
        Observable<InitCashierModel> setParams(@Query("prodCode") String prodCode, @Query("orderKey") String orderKey, @Query("initType") String initType,
                                               @Query("coupons") String coupons, @Query("isBest") String isBest);
    }
}
