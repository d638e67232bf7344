/*
 * Fetches getBillboardNoRequirement.do with no parameters as a SplashAdModel; the service is
 * created from RestHelper's base Retrofit on every call, and nothing is sent until the Observable
 * is subscribed.
 */
package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.common.SplashAdModel;

import retrofit2.http.GET;

import rx.Observable;

public class SplashAdAPI {

    public interface SplashAdService {
        @GET("getBillboardNoRequirement.do?")
        Observable<SplashAdModel> setParams();
    }

    public static Observable<SplashAdModel> requestSplashAd(Context context) {
        SplashAdService splashAdService = RestHelper.getBaseRetrofit(context).create(SplashAdService.class);
        return splashAdService.setParams();
    }
}
