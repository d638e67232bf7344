/*
 * Maps a parameterless GET of getUserImg.do to an Observable of GetUserImgModel via RestHelper's
 * base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.GetUserImgModel;

import retrofit2.http.GET;

import rx.Observable;

public class GetUserImgAPI {
    public interface GetUserImgService{
        @GET("getUserImg.do")
        Observable<GetUserImgModel> getUserImg();
    }

    /**
     * Each call builds a new proxy, and the request runs when the Observable is subscribed.
     */
    public static Observable<GetUserImgModel> getUserImg(Context context){
        GetUserImgService service = RestHelper.getBaseRetrofit(context).create(GetUserImgService.class);
        return service.getUserImg();
    }
}
