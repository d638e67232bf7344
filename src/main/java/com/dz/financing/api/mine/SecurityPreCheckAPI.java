/*
 * Runs a pre-check for the security code flow. One reqType string goes as a query parameter on a
 * POST, and the server's answer arrives as a SecurityPreCheckModel Observable.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.SecurityPreCheckModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：安全码-预检查
 */
public class SecurityPreCheckAPI {
    /**
     * reqType is passed through untouched, and its allowed values are not checked here.
     */
    public static Observable<SecurityPreCheckModel> requestPreCheck(Context context, String reqType){
        SecurityPreCheckService service = RestHelper.getBaseRetrofit(context).create(SecurityPreCheckService.class);
        return service.setParams(reqType);
    }

    public interface SecurityPreCheckService {
        @POST("securityPreCheck.do?")
        Observable<SecurityPreCheckModel> setParams(@Query("reqType") String reqType);
    }
}
