/*
 * Fetches prodRecommend.do as a HomeRecommendModel; requestRecommend creates the service from
 * RestHelper's base Retrofit on each call and returns a cold Observable, so subscribing twice
 * sends two requests.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.HomeRecommendModel;

import retrofit2.http.GET;

import rx.Observable;

public class HomeRecommendAPI {

    public interface HomeRecommendService {
        @GET("prodRecommend.do?")
        Observable<HomeRecommendModel> setParams();
    }

    public static Observable<HomeRecommendModel> requestRecommend(Context context) {

        HomeRecommendService homeRecommendService = RestHelper.getBaseRetrofit(context).create(HomeRecommendService.class);
        return homeRecommendService.setParams();
    }
}
