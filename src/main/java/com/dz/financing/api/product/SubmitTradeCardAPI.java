/*
 * Submits a card trade to submitTradeNew with generate key, order key, check code and pay token,
 * emitting a SubmitTradeModel; PreVerifyTradeCardAPI sends the same generateKey and orderKey to
 * its pre-check.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.SubmitTradeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 立即投资，使用银行卡提交交易
 */
public class SubmitTradeCardAPI {
    public static Observable<SubmitTradeModel> requestSubmitTradeCard(Context context,String generateKey,String orderKey,String checkCode,String payToken){
        SubmitTradeCardService service = RestHelper.getBaseRetrofit(context).create(SubmitTradeCardService.class);
        // payToken is the fourth argument and is sent under the query key serialNo, not payToken.
        return service.setParams(generateKey,orderKey,checkCode,payToken);
    }
    public interface SubmitTradeCardService{
        @POST("submitTradeNew.do?")
        Observable<SubmitTradeModel> setParams(@Query("generateKey") String generateKey,@Query("orderKey") String orderKey,@Query("checkCode") String checkCode,@Query("serialNo") String payToken);
    }
}
