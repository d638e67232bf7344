/*
 * Sends a user id, order number and type to one POST endpoint and emits a FuyouApiPayModel; the
 * service comes from RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.FuyouApiPayModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 富有支付
 */
public class FuyouApiPayAPI {
    public static Observable<FuyouApiPayModel> fuyouPayApi(Context context, String userId,String orderNo,String type){
        FuyouApiPayService service = RestHelper.getBaseRetrofit(context).create(FuyouApiPayService.class);
        return service.setParams(userId,orderNo,type);

    }
    public interface FuyouApiPayService{
        /**
         * All three values travel as URL query parameters, so this POST carries no form fields or
         * JSON body.
         */
        @POST("fuiouApiPay.do?")
        Observable<FuyouApiPayModel> setParams(@Query("userId") String userId,@Query("orderNo") String orderNo,@Query("type") String type);
    }
}
