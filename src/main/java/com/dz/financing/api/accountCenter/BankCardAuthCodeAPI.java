/*
 * Requests an SMS code for bank-card binding. It signs the cell number together with a time value
 * from AppSafeHelper, then posts cell, signature and time as query parameters through a Retrofit
 * service and returns the resulting Observable.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.BankCardAuthCodeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class BankCardAuthCodeAPI {
    public static Observable<BankCardAuthCodeModel> requestAuthCode(Context context, String cell){

        BankCardAuthCodeService bankCardAuthCodeService = RestHelper.getBaseRetrofit(context).create(BankCardAuthCodeService.class);

        String stime = AppSafeHelper.getSTime();
        String smsSign = null;
        try {
            // The signed text is cell followed directly by stime, with no separator: cell "100"
            // and stime "7" give "1007". The same stime is also sent as stimeForVal.
            smsSign = AppSafeHelper.encode(cell + stime);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, null is returned instead of an Observable, so callers must check
            // for null before subscribing.
            return null;
        }
        return bankCardAuthCodeService.setParams(cell, smsSign, stime);
    }

    public interface BankCardAuthCodeService{
        @POST("smsBandCard.do?")
        Observable<BankCardAuthCodeModel> setParams(@Query("cell") String cell,@Query("smsSign") String smsSign,@Query("stimeForVal") String stime);
    }
}
