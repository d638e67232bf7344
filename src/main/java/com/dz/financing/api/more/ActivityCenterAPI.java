/*
 * Maps a parameterless GET of activeInfoQuery.do to an RxJava Observable of ActivityCenterModel
 * through RestHelper's base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.ActivityCenterModel;

import retrofit2.http.GET;

import rx.Observable;

public class ActivityCenterAPI {
    public interface ActivityCenterService{
        @GET("activeInfoQuery.do?")
        Observable<ActivityCenterModel> setParams();
    }

    /**
     * Returns without doing any network work, and each subscription to the Observable issues its
     * own request.
     */
    public static Observable<ActivityCenterModel> requestActivityCenter(Context context){
        ActivityCenterService jyActivityCenterService = RestHelper.getBaseRetrofit(context).create(ActivityCenterService.class);
        return jyActivityCenterService.setParams();

    }
}
