/*
 * Requests depositLimitMsg.do with payChannel as a query parameter, parsed into
 * RechargeLimitQueryModel; the string is passed on unchanged, and a null value is left out of the
 * URL. The service is built from RestHelper's base Retrofit on each call.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RechargeLimitQueryModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class RechargeLimitQueryAPI {

    public interface RechargeLimitQueryService{
        @GET("depositLimitMsg.do?")
        Observable<RechargeLimitQueryModel> setParams(@Query("payChannel") String payChannel);
    }

    public static Observable<RechargeLimitQueryModel> requestRechargeLimit(Context context, String payChannel){
        RechargeLimitQueryService service = RestHelper.getBaseRetrofit(context).create(RechargeLimitQueryService.class);
        return service.setParams(payChannel);
    }
}
