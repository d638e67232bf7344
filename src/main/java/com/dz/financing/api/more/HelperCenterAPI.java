/*
 * Maps a parameterless GET of helpQuery.do to an RxJava Observable of HelperCenterModel, with the
 * service built from RestHelper's base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.HelperCenterModel;

import retrofit2.http.GET;

import rx.Observable;

public class HelperCenterAPI {
    public interface HelperCenterService {
        @GET("helpQuery.do?")
        Observable<HelperCenterModel> setParams();
    }
    /**
     * Subscribing to the result, not calling this method, is what sends the request.
     */
    public static Observable<HelperCenterModel> requestHelperCenter(Context context){
        HelperCenterService jyBangZhuService = RestHelper.getBaseRetrofit(context).create(HelperCenterService.class);
        return jyBangZhuService.setParams();

    }
}
