/*
 * Sends a bank-card binding request as a POST to ubindCard.do. The card account, bank code, cell
 * number and verification code all go as URL query parameters, and the Observable from the
 * Retrofit service is returned unchanged.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.BankCardBindModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 银行卡绑定接口
 */
public class BankCardBindAPI {
    public static Observable<BankCardBindModel> requestBind(Context context, String bankAcc, String bankCode, String cell, String code){

        // A new service proxy is built from the base Retrofit on every call.
        BankCardBindService bankCardBindService = RestHelper.getBaseRetrofit(context).create(BankCardBindService.class);

        Observable<BankCardBindModel> observable = bankCardBindService.setParams(bankAcc, bankCode, cell, code);

        return observable;
    }

    public interface BankCardBindService{
        @POST("ubindCard.do?")
        Observable<BankCardBindModel> setParams(@Query("bankAcc") String bankAcc, @Query("bankCode") String bankCode, @Query("cell") String cell, @Query("code") String code);
    }
}
