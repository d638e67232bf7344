/*
 * Requests an SMS code through smsLogin.do. It signs the cell number together with an
 * AppSafeHelper time value, then POSTs cell, a fixed smsType, the signature and the time as query
 * parameters.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.RegisterAuthCodeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class RegisterAuthCodeAPI {
    public static Observable<RegisterAuthCodeModel> requestRegisterAuthCode(Context context, String cell){

        RegisterAuthCodeService registerAuthCodeService = RestHelper.getBaseRetrofit(context).create(RegisterAuthCodeService.class);

        String stime = AppSafeHelper.getSTime();
        String smsSign = null;
        try {
            // The encoded input is cell immediately followed by stime, with no separator; for
            // example, cell "100" and stime "7" give "1007".
            smsSign = AppSafeHelper.encode(cell + stime);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, null is returned rather than an Observable, so callers must check
            // for null.
            return null;
        }

        // smsType is always the constant "LOGIN_VERIFY"; callers cannot choose it.
        Observable<RegisterAuthCodeModel> observable = registerAuthCodeService.setParams(cell, "LOGIN_VERIFY", smsSign, stime);

        return observable;
    }

    public interface RegisterAuthCodeService{
        @POST("smsLogin.do?")
        Observable<RegisterAuthCodeModel> setParams(@Query("cell") String cell,
                                                     @Query("smsType") String smsType,
                                                     @Query("smsSign") String smsSign,
                                                     @Query("stimeForVal") String stime);
    }
}
