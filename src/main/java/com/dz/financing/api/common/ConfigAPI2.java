package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.common.ConfigModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Wraps the queryConfig endpoint as an Rx Observable sent by POST, unlike the GET Call in
 * ConfigAPI.
 */
public class ConfigAPI2 {


    public interface ConfigService {
        @POST("queryConfig.do?")
        Observable<ConfigModel> setParams(@Query("configKeys") String configKeys);
    }

    /**
     * configKeys is sent as it is given. Nothing goes over the network until the returned
     * Observable is subscribed.
     */
    public static Observable<ConfigModel> requestConfig(Context context, String configKeys) {

        // A fresh service proxy is built on every call from the Retrofit instance RestHelper
        // supplies for this context.
        ConfigService configService = RestHelper.getBaseRetrofit(context).create(ConfigService.class);
        return configService.setParams(configKeys);
    }
}
