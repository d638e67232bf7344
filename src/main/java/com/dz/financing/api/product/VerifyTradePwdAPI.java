/*
 * Sends a trade password to verifyPass and emits a VerifyTradePwdModel, with the service built on
 * RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.VerifyTradePwdModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 验证交易密码
 */
public class VerifyTradePwdAPI {
    public static Observable<VerifyTradePwdModel> requestVerifyTradePwd(Context context,String paypwd){
        VerifyTradePwdService service = RestHelper.getBaseRetrofit(context).create(VerifyTradePwdService.class);
        return service.setParams(paypwd);
    }
    public interface VerifyTradePwdService{
        /**
         * FormUrlEncoded makes paypwd a form field in the POST body, so unlike the other calls
         * here the value is not placed in the URL.
         */
        @FormUrlEncoded
        @POST("verifyPass.do?")
        Observable<VerifyTradePwdModel> setParams(@Field("paypwd") String paypwd);
    }
}
