/*
 * Requests getSignCard.do with no parameters into SignShareModel; each requestSignShare call
 * builds the service from RestHelper's base Retrofit, and the request fires only when the
 * Observable is subscribed.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.SignShareModel;

import retrofit2.http.GET;

import rx.Observable;

public class SignShareAPI {
    public interface SignShareService {
        @GET("getSignCard.do")
        Observable<SignShareModel> setParams();
    }

    public static Observable<SignShareModel> requestSignShare(Context context) {

        SignShareService signShareService = RestHelper.getBaseRetrofit(context).create(SignShareService.class);
        return signShareService.setParams();
    }
}
