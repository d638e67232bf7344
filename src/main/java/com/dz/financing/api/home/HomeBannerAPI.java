/*
 * Loads banner.do into HomeBannerModel using a service created on each call from RestHelper's base
 * Retrofit; no arguments are sent, and the request waits until the Observable is subscribed.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.HomeBannerModel;

import retrofit2.http.GET;

import rx.Observable;

public class HomeBannerAPI {
    public interface HomeBannerService {
        @GET("banner.do?")
        Observable<HomeBannerModel> setParams();
    }

    public static Observable<HomeBannerModel> requestBanner(Context context) {

        HomeBannerService homeBannerService = RestHelper.getBaseRetrofit(context).create(HomeBannerService.class);
        return homeBannerService.setParams();
    }
}
