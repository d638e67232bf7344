/*
 * Posts a password and its repeat to loginPwdSet.do as form fields, with cell and reqType carried
 * as URL query parameters, and returns the Retrofit Observable.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.LoginPwdModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登录密码接口
 */
public class LoginPwdAPI {
    public static Observable<LoginPwdModel> requestLoginPwdHandle(Context context, String cell, String passwd, String repasswd, String reqType){

        LoginPwdService loginPwdService = RestHelper.getBaseRetrofit(context).create(LoginPwdService.class);

        // passwd and repasswd are forwarded unchanged. This method does not compare them, so any
        // check that they match is left to the caller or the server.
        Observable<LoginPwdModel> observable = loginPwdService.setParams(cell, passwd, repasswd, reqType);

        return observable;
    }

    public interface LoginPwdService{
        @FormUrlEncoded
        @POST("loginPwdSet.do?")
        Observable<LoginPwdModel> setParams(@Query("cell") String cell,
                                             @Field("passwd") String passwd,
                                             @Field("repasswd") String repasswd,
                                             @Query("reqType") String reqType);
    }
}
