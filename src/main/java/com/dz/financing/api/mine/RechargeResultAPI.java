/*
 * Checks a recharge's result by order number. The helper creates a service from the shared base
 * Retrofit and returns the POST as an Observable for the caller to subscribe to.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RechargeResultModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：充值结果
 */
public class RechargeResultAPI {
    public static Observable<RechargeResultModel> requestRechargeResult(Context context, String orderNo) {
        RechargeResultService service = RestHelper.getBaseRetrofit(context).create(RechargeResultService.class);
        return service.setParams(orderNo);
    }

    public interface RechargeResultService {
        @POST("verifyDepositApi.do?")
        Observable<RechargeResultModel> setParams(@Query("orderNo") String orderNo);

    }
}
