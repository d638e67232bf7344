/*
 * Submits a trade identified by a generate key and order key to submitTrade and emits a
 * SubmitTradeModel; the same pair is what PreVerifyTradeBalanceAPI sends to its pre-check.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.SubmitTradeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 立即投资，使用余额
 */
public class SubmitTradeBalanceAPI {

    public static Observable<SubmitTradeModel> requestSubmitTradeBalance(Context context, String generateKey, String orderKey){
        SubmitTradeService service = RestHelper.getBaseRetrofit(context).create(SubmitTradeService.class);
        return service.setParams(generateKey, orderKey);
    }

    public interface SubmitTradeService{
        /**
         * Both keys go in the URL query of this POST, and no body is sent.
         */
        @POST("submitTrade.do?")
        Observable<SubmitTradeModel> setParams(@Query("generateKey") String generateKey, @Query("orderKey") String orderKey);
    }
}
