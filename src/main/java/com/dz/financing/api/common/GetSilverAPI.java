/*
 * Requests getSilver.do with no parameters and parses the reply into SplashAdModel; each call
 * builds a fresh service from RestHelper's base Retrofit, and the request runs only when
 * subscribed.
 */
package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.common.SplashAdModel;

import retrofit2.http.GET;

import rx.Observable;

public class GetSilverAPI {
    public interface GetSilverService {
        @GET("getSilver.do")
        Observable<SplashAdModel> setParams();
    }

    public static Observable<SplashAdModel> requestGetSilver(Context context) {
        GetSilverService getSilverService = RestHelper.getBaseRetrofit(context).create(GetSilverService.class);
        return getSilverService.setParams();
    }
}
