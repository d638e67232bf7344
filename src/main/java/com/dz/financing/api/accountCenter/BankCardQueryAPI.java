/*
 * Sends a GET to cardBinVerify.do with bankAcc as its only query parameter, and returns the
 * Observable from the Retrofit service.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.BankCardQueryModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class BankCardQueryAPI {
    public static Observable<BankCardQueryModel> requestBankQuery(Context context, String bankAcc){

        BankCardQueryService cardQueryService = RestHelper.getBaseRetrofit(context).create(BankCardQueryService.class);

        // bankAcc is passed exactly as given; no trimming or format check happens before the
        // request is built.
        Observable<BankCardQueryModel> observable = cardQueryService.setParams(bankAcc);

        return observable;
    }

    public interface BankCardQueryService{
        @GET("cardBinVerify.do?")
        Observable<BankCardQueryModel> setParams(@Query("bankAcc") String bankAcc);
    }
}
