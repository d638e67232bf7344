/*
 * Sends the caller's version string to andversion.do as a GET query and returns the reply as an
 * Observable of VersionModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.VersionModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class VersionAPI {
    public interface VersionService {
        /**
         * The query key is spelled verison, as the annotation gives it, so the URL carries
         * verison= followed by the value.
         */
        @GET("andversion.do?")
        Observable<VersionModel> setParams(@Query("verison") String verison);
    }

    public static Observable<VersionModel> requestVersion(Context context, String verison) {
        VersionService versionService = RestHelper.getBaseRetrofit(context).create(VersionService.class);
        return versionService.setParams(verison);
    }
}
