/*
 * Requests getBillboardJudge.do with no parameters and maps it to HomeAdModel; a new service comes
 * from RestHelper's base Retrofit on each call, and the GET runs only on subscription.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.HomeAdModel;

import retrofit2.http.GET;

import rx.Observable;

public class HomeAdAPI {

    public interface HomeAdService {
        @GET("getBillboardJudge.do?")
        Observable<HomeAdModel> setParams();
    }

    public static Observable<HomeAdModel> requestHomeAd(Context context) {

        HomeAdService homeAdService = RestHelper.getBaseRetrofit(context).create(HomeAdService.class);
        return homeAdService.setParams();
    }
}
