/*
 * Sends the recharge next-step request with a pay channel and an amount, and returns an Observable
 * of the server's reply.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.SubmitRechargeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：充值-下一步
 */
public class SubmitRechargeAPI {
    /**
     * amount is a String, so nothing here validates or formats it as a number. Both values travel
     * in the query string of a POST, not in a body.
     */
    public static Observable<SubmitRechargeModel> requestSubmitRecharge(Context context, String payChannel, String amount){
        SubmitRechargeService service = RestHelper.getBaseRetrofit(context).create(SubmitRechargeService.class);
        return service.setParams(payChannel,amount);
    }

    public interface SubmitRechargeService {
        @POST("confirmdeposit.do?")
        Observable<SubmitRechargeModel> setParams(@Query("payChannel") String payChannel, @Query("amount") String amount);
    }
}
