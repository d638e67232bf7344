/*
 * Requests indexIcon.do with no parameters into a HomeTipModel; requestHomeTip makes the service
 * from RestHelper's base Retrofit on each call, and the network call waits for subscription.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.HomeTipModel;

import retrofit2.http.GET;

import rx.Observable;

public class HomeTipAPI {
    public interface HomeTipService {
        @GET("indexIcon.do?")
        Observable<HomeTipModel> setParams();
    }

    public static Observable<HomeTipModel> requestHomeTip(Context context) {

        HomeTipService homeTipService = RestHelper.getBaseRetrofit(context).create(HomeTipService.class);
        return homeTipService.setParams();
    }
}
