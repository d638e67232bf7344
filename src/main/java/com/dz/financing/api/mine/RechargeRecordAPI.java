/*
 * Fetches one page of the recharge record list. The static helper builds a Retrofit proxy for the
 * nested interface and returns its Observable, which performs the GET when subscribed.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RechargeRecordModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：充值记录
 */
public class RechargeRecordAPI {
    public static Observable<RechargeRecordModel> requestRechargeRecord(Context context, int pageNum) {
        RechargeRecordService service = RestHelper.getBaseRetrofit(context).create(RechargeRecordService.class);
        return service.setParams(pageNum);
    }

    public interface RechargeRecordService {
        /**
         * pageNum is an int, so it is always present in the query string.
         */
        @GET("fetchDepositRds.do?")
        Observable<RechargeRecordModel> setParams(@Query("pageNum") int pageNum);
    }
}
