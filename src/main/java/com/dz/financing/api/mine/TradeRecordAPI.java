/*
 * Gets one page of transaction records, filtered by a type string, through a GET on the shared
 * base Retrofit.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.TradeRecordModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：交易明细记录
 */
public class TradeRecordAPI {
    /**
     * The int page number is always sent. If type is null, Retrofit drops it from the URL and the
     * request carries only pageNum.
     */
    public static Observable<TradeRecordModel> requestTradeRecord(Context context, int pageNum, String type){
        TradeRecordService service = RestHelper.getBaseRetrofit(context).create(TradeRecordService.class);
        return service.setParams(pageNum,type);
    }

    public interface TradeRecordService {
        @GET("getTradeRecord.do?")
        Observable<TradeRecordModel> setParams(@Query("pageNum") int pageNum, @Query("type") String type);
    }
}
