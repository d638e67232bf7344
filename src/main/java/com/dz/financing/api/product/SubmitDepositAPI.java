/*
 * Submits a deposit with pay channel, order number, amount, check code and pay token and emits a
 * SubmitTradeModel, the same result type that SubmitTradeBalanceAPI and SubmitTradeCardAPI return.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.SubmitTradeModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 充值
 */
public class SubmitDepositAPI {
    public static Observable<SubmitTradeModel> requestSubmitDeposit(Context context,String payChannel,String orderNo,String amount,String checkCode,String payToken){
        SubmitDepositService submitDepositService = RestHelper.getBaseRetrofit(context).create(SubmitDepositService.class);
        return submitDepositService.setParams(payChannel,orderNo,amount,checkCode,payToken);
    }
    public interface SubmitDepositService{
        /**
         * Unlike the trade submits, this call is a GET, so all five values, including checkCode
         * and payToken, are carried in the URL query.
         */
        @GET("submitdeposit.do?")
        Observable<SubmitTradeModel> setParams(@Query("payChannel") String payChannel,@Query("orderNo") String orderNo,
                                               @Query("amount") String amount,@Query("checkCode") String checkCode,
                                               @Query("payToken") String payToken);
    }
}
