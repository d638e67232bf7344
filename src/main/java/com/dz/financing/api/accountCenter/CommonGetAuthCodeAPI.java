/*
 * Builds a signed GET to smsPwdSend.do carrying userName, certNo, reqType and cell. The signature
 * comes from AppSafeHelper, computed over the cell number joined with a time value. The signature
 * and the time travel as query parameters alongside the other values, and the Retrofit Observable
 * is returned.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.CommonGetAuthCodeModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class CommonGetAuthCodeAPI {
    public static Observable<CommonGetAuthCodeModel> requestGetAuthCode(Context context,
                                                                        String userName,
                                                                        String certNo,
                                                                        String reqType,
                                                                        String cell){

        CommonGetAuthCodeService commonGetAuthCodeService = RestHelper
                .getBaseRetrofit(context).create(CommonGetAuthCodeService.class);

        String stime = AppSafeHelper.getSTime();
        String smsSign = null;
        try {
            // Only cell and stime are signed; userName, certNo and reqType are sent unsigned. For
            // cell "100" and stime "7" the encoded input is "1007".
            smsSign = AppSafeHelper.encode(cell + stime);
        } catch (Exception e) {
            e.printStackTrace();
            // On an encoding exception the stack trace is printed and null is returned, so callers
            // must null-check before subscribing.
            return null;
        }

        Observable<CommonGetAuthCodeModel> observable = commonGetAuthCodeService
                .setParams(userName, certNo, reqType, cell, smsSign, stime);

        return observable;
    }

    public interface CommonGetAuthCodeService{
        @GET("smsPwdSend.do?")
        Observable<CommonGetAuthCodeModel> setParams(@Query("userName") String userName,
                                                     @Query("certNo") String certNo,
                                                     @Query("reqType") String reqType,
                                                     @Query("cell") String cell,
                                                     @Query("smsSign") String smsSign,
                                                     @Query("stimeForVal") String stime);
    }
}
