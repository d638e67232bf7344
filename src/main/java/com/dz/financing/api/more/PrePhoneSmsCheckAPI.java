/*
 * Sends code, realName and certNo to prePhoneSmsCheck.do as GET query parameters and returns the
 * reply as an Observable of PrePhoneSmsCheckModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.PrePhoneSmsCheckModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class PrePhoneSmsCheckAPI {
    public interface PrePhoneSmsCheckService {
        /**
         * All three values end up URL-encoded in the request URL, and the helper below passes them
         * through unchanged in code, realName, certNo order.
         */
        @GET("prePhoneSmsCheck.do?")
        Observable<PrePhoneSmsCheckModel> setParmas(@Query("code") String code, @Query("realName") String realName, @Query("certNo") String certNo);
    }
    public static Observable<PrePhoneSmsCheckModel> requestPrePhoneCheck(Context context, String code, String realName, String certNo){
        PrePhoneSmsCheckService prePhoneSmsCheckService = RestHelper.getBaseRetrofit(context).create(PrePhoneSmsCheckService.class);
        return prePhoneSmsCheckService.setParmas(code, realName, certNo);

    }
}
