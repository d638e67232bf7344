/*
 * Sends a trade password and its repeat to payPwdSet.do in the body of a form-encoded POST, with
 * reqType as a URL query parameter, and returns the resulting Observable.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.TradePwdModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class TradePwdAPI {
    public static Observable<TradePwdModel> requestTradePwdSetting(Context context, String passwd, String rePasswd, String reqType){

        TradePwdService tradePwdService = RestHelper.getBaseRetrofit(context).create(TradePwdService.class);

        // The form field here is rePasswd, which differs in case from the repasswd field used by
        // loginPwdSet.do. The annotation names, not the Java parameter names, decide what the
        // server receives.
        Observable<TradePwdModel> observable = tradePwdService.setParams(passwd, rePasswd, reqType);

        return observable;
    }

    public interface TradePwdService{
        @FormUrlEncoded
        @POST("payPwdSet.do?")
        Observable<TradePwdModel> setParams(@Field("passwd") String passwd,
                                             @Field("rePasswd") String rePasswd,
                                             @Query("reqType") String reqType);
    }
}
