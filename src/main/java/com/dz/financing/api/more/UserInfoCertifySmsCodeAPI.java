/*
 * Sends realName and certNo to userInfoCertifySmsCode.do as GET query parameters and returns the
 * reply as an Observable of UserInfoCertifySmsCodeModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.UserInfoCertifySmsCodeModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class UserInfoCertifySmsCodeAPI {
    public interface UserInfoCertifySmsCodeService{
        /**
         * Both values are URL-encoded into the request URL rather than a body, and a null one is
         * left out of the query.
         */
        @GET("userInfoCertifySmsCode.do?")
        Observable<UserInfoCertifySmsCodeModel> setParams(@Query("realName") String realName, @Query("certNo") String certNo);
    }
    public static Observable<UserInfoCertifySmsCodeModel> requestUserInfo(Context context, String realName, String certNo){
        UserInfoCertifySmsCodeService userInfoCertifySmsCodeService = RestHelper.getBaseRetrofit(context).create(UserInfoCertifySmsCodeService.class);
        return userInfoCertifySmsCodeService.setParams(realName,certNo);
    }
}
