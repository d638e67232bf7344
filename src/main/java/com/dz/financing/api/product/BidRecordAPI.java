/*
 * Fetches one page of records for a product code as a BidRecordModel, by building the GET service
 * on RestHelper's base Retrofit and calling it with both values.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.BidRecordModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 投资记录
 */
public class BidRecordAPI {

    /**
     * pageNum is a primitive int, so it is always present and is sent as its decimal text in the
     * pageNum query parameter.
     */
    public static Observable<BidRecordModel> requestRecord(Context context, String prodCode, int pageNum){
        BidRecordService service = RestHelper.getBaseRetrofit(context).create(BidRecordService.class);
        return service.setParams(prodCode, pageNum);
    }

    public interface BidRecordService{
        @GET("purchaseRecord.do?")
        Observable<BidRecordModel> setParams(@Query("prodCode") String prodCode, @Query("pageNum") int pageNum);
    }
}
