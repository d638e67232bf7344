/*
 * Posts a product code, amount and channel, together with the action "PURCHASE", to tradeDispatch
 * and emits a TradeDispatchModel, using a service built on RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.TradeDispatchModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 投资时转发判断
 */
public class TradeDispatchAPI {

    public static Observable<TradeDispatchModel> requestTradeDispatch(Context context, String prodCode, String amount, String chanel){
        TradeDispatchService service = RestHelper.getBaseRetrofit(context).create(TradeDispatchService.class);
        // The chanel argument is passed through under the query key chanel, with that spelling,
        // and action is fixed here so callers cannot change it.
        return service.setParams(prodCode, "PURCHASE", amount, chanel);
    }

    public interface TradeDispatchService{
        @POST("tradeDispatch.do")
        Observable<TradeDispatchModel> setParams(@Query("prodCode") String prodCode, @Query("action") String action,
                                                 @Query("amount") String amount, @Query("chanel") String chanel);
    }

}
