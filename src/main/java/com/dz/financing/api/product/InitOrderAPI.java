/*
 * Asks one GET endpoint to set up an order for a product code and emits an InitOrderModel, using a
 * service built on RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.InitOrderModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 初始化订单
 */
public class InitOrderAPI {
    public static Observable<InitOrderModel> requestInitOrder(Context context, String prodCode){
        InitOrderService service = RestHelper.getBaseRetrofit(context).create(InitOrderService.class);
        // The action parameter is fixed to "PURCHASE" here, so callers supply only the product
        // code.
        return service.setParams(prodCode, "PURCHASE");
    }

    public interface InitOrderService{
        @GET("initUserOrder.do?")
        Observable<InitOrderModel> setParams(@Query("prodCode") String prodCode, @Query("action") String action);
    }
}
