/*
 * Fetches a trade result from tradeResultNew as a TradeResultModel, sending order key, flag,
 * message, type and two upper-case order ids as GET query parameters through RestHelper's base
 * Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.TradeResultModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 交易结果
 */
public class TradeResultNewAPI {

    public static Observable<TradeResultModel> requestTradeResult(Context context, String orderKey, String flag, String msg,String type,String ORDERID,String MCHNTORDERID){
        TradeResultNewService tradeResultNewService = RestHelper.getBaseRetrofit(context).create(TradeResultNewService.class);
        // Six strings are forwarded by position with msg third and type fourth, whereas in
        // TradeResultAPI type follows flag directly, so a caller switching between the two must
        // reorder its arguments.
        return tradeResultNewService.setParams(orderKey, flag,msg, type,ORDERID,MCHNTORDERID);
    }
    /**
     * @param orderKey 订单号
     */
    public interface TradeResultNewService{
        @GET("tradeResultNew.do?")
        Observable<TradeResultModel> setParams(@Query("orderKey") String orderKey, @Query("flag") String flag,
                                               @Query("msg") String msg, @Query("type") String type,
                                               @Query("ORDERID") String ORDERID,@Query("MCHNTORDERID") String MCHNTORDERID);
    }

}
