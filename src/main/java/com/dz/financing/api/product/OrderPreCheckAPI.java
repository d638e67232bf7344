/*
 * Sends a product code and amount to one POST endpoint and emits an OrderPreCheckModel, via a
 * service built on RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.OrderPreCheckModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 产品投资前判断
 */
public class OrderPreCheckAPI {
    public static Observable<OrderPreCheckModel> requestOrderPreCheck(Context context, String prodCode, String amount){
        OrderPreCheckService service = RestHelper.getBaseRetrofit(context).create(OrderPreCheckService.class);
        // action is always "PURCHASE" here, as it is in InitOrderAPI and TradeDispatchAPI.
        return service.setParams(prodCode, "PURCHASE", amount);
    }

    public interface OrderPreCheckService{
        /**
         * All three values go in the URL query, and the POST has no body.
         */
        @POST("orderPreCheck.do")
        Observable<OrderPreCheckModel> setParams(@Query("prodCode") String prodCode, @Query("action") String action,
                                                 @Query("amount") String amount);
    }
}
