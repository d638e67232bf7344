/*
 * Queries tradeResultApi by order key, flag and type and emits a TradeResultModel;
 * TradeResultNewAPI returns the same model from another endpoint that also takes msg and two
 * upper-case order ids.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.TradeResultModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class TradeResultAPI {
    /**
     * Arguments are forwarded in the same order as the query keys orderKey, flag and type.
     */
    public static Observable<TradeResultModel> requestTradeResult(Context context, String orderKey, String flag, String type){
        TradeResultService service = RestHelper.getBaseRetrofit(context).create(TradeResultService.class);
        return service.setParams(orderKey, flag, type);
    }

    /**
     * @param orderKey 订单号
     */
    public interface TradeResultService{
        @GET("tradeResultApi.do?")
        Observable<TradeResultModel> setParams(@Query("orderKey") String orderKey, @Query("flag") String flag, @Query("type") String type);
    }
}
