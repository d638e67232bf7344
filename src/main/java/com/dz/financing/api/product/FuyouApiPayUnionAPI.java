/*
 * Calls a POST endpoint with user id, order number, type and amount and emits a FuyouApiPayModel,
 * the same model type that FuyouApiPayAPI returns.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.FuyouApiPayModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 富有支付（Union）
 */
public class FuyouApiPayUnionAPI {

    /**
     * The amount is a String and goes into the URL as given, apart from URL encoding, so any
     * formatting of it is left to the caller.
     */
    public static Observable<FuyouApiPayModel> fuyouPayApiUnion(Context context, String userId, String orderNo, String type, String amount){
        FuyouApiPayUnionService service = RestHelper.getBaseRetrofit(context).create(FuyouApiPayUnionService.class);
        return service.setParams(userId, orderNo, type, amount);

    }

    public interface FuyouApiPayUnionService{
        @POST("fuiouApiPayUnion.do?")
        Observable<FuyouApiPayModel> setParams(@Query("userId") String userId, @Query("orderNo") String orderNo,
                                               @Query("type") String type, @Query("amount") String amount);
    }
}
