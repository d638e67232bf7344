/*
 * Fetches indexNotice.do as a HomeNoticeModel without parameters; requestHomeNotice builds the
 * service from RestHelper's base Retrofit each time, and the GET is issued only once a subscriber
 * attaches.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.HomeNoticeModel;

import retrofit2.http.GET;

import rx.Observable;

public class HomeNoticeAPI {

    public interface HomeNoticeService {
        @GET("indexNotice.do")
        Observable<HomeNoticeModel> setParams();
    }

    public static Observable<HomeNoticeModel> requestHomeNotice(Context context) {

        HomeNoticeService homeNoticeService = RestHelper.getBaseRetrofit(context).create(HomeNoticeService.class);
        return homeNoticeService.setParams();
    }
}
