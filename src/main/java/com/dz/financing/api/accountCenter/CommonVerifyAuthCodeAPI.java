/*
 * Sends an SMS check code for verification as a form-encoded POST to smsVerify.do. Only userName
 * travels in the form body; checkCode, certNo, reqType and cell are appended to the URL as query
 * parameters. The method builds the Retrofit service and returns its Observable without
 * transforming it.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.CommonVerifyAuthCodeModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 短信验证码验证接口
 */
public class CommonVerifyAuthCodeAPI {
    public static Observable<CommonVerifyAuthCodeModel> requestVerifyAuthCode(Context context,
                                                                              String checkCode,
                                                                              String userName,
                                                                              String certNo,
                                                                              String reqType,
                                                                              String cell){

        CommonVerifyAuthCodeService commonVerifyAuthCodeService = RestHelper
                .getBaseRetrofit(context).create(CommonVerifyAuthCodeService.class);

        Observable<CommonVerifyAuthCodeModel> observable = commonVerifyAuthCodeService
                .setParams(checkCode, userName, certNo, reqType, cell);

        return observable;
    }

    public interface CommonVerifyAuthCodeService{
        @FormUrlEncoded
        @POST("smsVerify.do?")
        Observable<CommonVerifyAuthCodeModel> setParams(@Query("checkCode") String checkCode,
                                                         @Field("userName") String userName,
                                                         @Query("certNo") String certNo,
                                                         @Query("reqType") String reqType,
                                                         @Query("cell") String cell);
    }
}
