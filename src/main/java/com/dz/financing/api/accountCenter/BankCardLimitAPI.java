/*
 * Fetches bank card limit data with a GET to bankLimitLinks.do that takes no parameters, and
 * returns the Retrofit-built Observable of BankCardLimitModel directly.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.BankCardLimitModel;

import retrofit2.http.GET;

import rx.Observable;

public class BankCardLimitAPI {
    public static Observable<BankCardLimitModel> requestBankCardLimit(Context context){
        // A new service proxy is created on each call; nothing is cached in this class.
        BankCardLimitService bankCardLimitService = RestHelper.getBaseRetrofit(context).create(BankCardLimitService.class);

        Observable<BankCardLimitModel> observable = bankCardLimitService.setParams();

        return observable;
    }

    public interface BankCardLimitService{
        @GET("bankLimitLinks.do?")
        Observable<BankCardLimitModel> setParams();
    }
}
