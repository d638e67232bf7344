/*
 * Logs a user in with one form-encoded POST to userLogin.do. cell, checkCode and registerChannel
 * are sent as URL query parameters, while loginPwd alone goes in the request body.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.LoginModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登录接口
 */
public class LoginAPI {
    public static Observable<LoginModel> requestLogin(Context context, String cell, String checkCode, String loginPwd, String registerChannel){

        LoginService loginService = RestHelper.getBaseRetrofit(context).create(LoginService.class);

        Observable<LoginModel> observable = loginService.setParams(cell, checkCode, loginPwd, registerChannel);

        return observable;
    }

    public interface LoginService{
        @FormUrlEncoded
        @POST("userLogin.do?")
        Observable<LoginModel> setParams(@Query("cell") String cell,
                                          @Query("checkCode") String checkCode,
                                          @Field("loginPwd") String loginPwd,
                                          @Query("registerChannel") String registerChannel);
    }
}
