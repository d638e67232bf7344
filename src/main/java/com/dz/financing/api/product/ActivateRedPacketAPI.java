/*
 * Wraps one GET endpoint that takes an order number and emits an ActivateRedPacketModel, through a
 * service built on RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.ActivateRedPacketModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 激活红包
 * */
public class ActivateRedPacketAPI {

    public static Observable<ActivateRedPacketModel> requestRedPacket(Context context, String orderNo){
        // A new service proxy is created on every call, and the relative path resolves against the
        // base URL of that Retrofit instance.
        ActivateRedPacketService service = RestHelper.getBaseRetrofit(context).create(ActivateRedPacketService.class);
        return service.setParams(orderNo);
    }

    public interface ActivateRedPacketService{
        @GET("beActivitedBonus.do?")
        Observable<ActivateRedPacketModel> setParams(@Query("orderNo") String orderNo);
    }


}
