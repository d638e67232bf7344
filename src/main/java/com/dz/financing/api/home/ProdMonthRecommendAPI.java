/*
 * Fetches prodMonthRecommend.do with no parameters into ProdMonthRecommendModel;
 * requestProdMonthRecommend builds the service from RestHelper's base Retrofit on each call and
 * returns an Observable that sends the GET once for each subscription.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.ProdMonthRecommendModel;

import retrofit2.http.GET;

import rx.Observable;

public class ProdMonthRecommendAPI {
    /*
    * 获取月定投精选
    * */
    public interface ProdMonthRecommendService {
        @GET("prodMonthRecommend.do?")
        Observable<ProdMonthRecommendModel> setParams();
    }

    public static Observable<ProdMonthRecommendModel> requestProdMonthRecommend(Context context) {

        ProdMonthRecommendService prodMonthRecommendService = RestHelper.getBaseRetrofit(context).create(ProdMonthRecommendService.class);
        return prodMonthRecommendService.setParams();
    }
}
