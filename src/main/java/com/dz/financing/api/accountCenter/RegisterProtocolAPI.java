/*
 * Fetches data with a GET to getRegisterProtocol.do that takes no parameters, and returns the
 * Observable of RegisterProtocolModel built by Retrofit.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.RegisterProtocolModel;

import retrofit2.http.GET;

import rx.Observable;

public class RegisterProtocolAPI {
    public static Observable<RegisterProtocolModel> requestRegisterProtocol(Context context){

        // context is used only to obtain the base Retrofit instance; a new service proxy is
        // created on each call.
        RegisterProtocolService registerProtocolService = RestHelper.getBaseRetrofit(context).create(RegisterProtocolService.class);

        Observable<RegisterProtocolModel> observable = registerProtocolService.setParams();

        return observable;
    }

    public interface RegisterProtocolService{
        @GET("getRegisterProtocol.do?")
        Observable<RegisterProtocolModel> setParams();
    }
}
