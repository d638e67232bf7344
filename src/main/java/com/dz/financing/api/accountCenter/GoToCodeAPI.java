/*
 * Queries nextPage.do with reqType and cell as query parameters on a GET, and returns the Retrofit
 * Observable of GoToCodeModel unchanged.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.GoToCodeModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 转到哪个页面
 */
public class GoToCodeAPI {
    public static Observable<GoToCodeModel> requestGoToCode(Context context, String reqType, String cell){

        GoToCodeService goToCodeService = RestHelper.getBaseRetrofit(context).create(GoToCodeService.class);

        // reqType comes first and cell second, matching the service method. Both are plain
        // Strings, so swapping them would still compile.
        Observable<GoToCodeModel> observable = goToCodeService.setParams(reqType, cell);

        return observable;
    }

    public interface GoToCodeService{
        @GET("nextPage.do?")
        Observable<GoToCodeModel> setParams(@Query("reqType") String reqType, @Query("cell") String cell);
    }
}
