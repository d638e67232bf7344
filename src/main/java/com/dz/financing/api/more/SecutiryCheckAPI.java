/*
 * Posts reqType to securityPreCheck.do and returns the reply as an Observable of
 * SecurityCheckModel, with the service created from RestHelper's base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.SecurityCheckModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class SecutiryCheckAPI {

    public interface SecurityCheckService {
        /**
         * reqType rides in the URL query of this POST, and a null reqType sends the request with
         * no parameter at all.
         */
        @POST("securityPreCheck.do?")
        Observable<SecurityCheckModel> setParams(@Query("reqType") String reqType);
    }

    public static Observable<SecurityCheckModel> requestSecutiryCheck(Context context, String reqType) {
        SecurityCheckService securityCheckService = RestHelper.getBaseRetrofit(context).create(SecurityCheckService.class);
        return securityCheckService.setParams(reqType);
    }

}
