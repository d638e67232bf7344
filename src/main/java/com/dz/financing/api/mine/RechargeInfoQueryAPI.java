/*
 * Fetches fetchdeposit.do with no parameters and parses RechargeInfoQueryModel;
 * requestRechargeInfo creates the service from RestHelper's base Retrofit on each call, and each
 * subscription issues its own request.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RechargeInfoQueryModel;

import retrofit2.http.GET;

import rx.Observable;

public class RechargeInfoQueryAPI {

    public interface RechargeInfoQueryService{
        @GET("fetchdeposit.do?")
        Observable<RechargeInfoQueryModel> setParams();
    }

    public static Observable<RechargeInfoQueryModel> requestRechargeInfo(Context context){
        RechargeInfoQueryService service = RestHelper.getBaseRetrofit(context).create(RechargeInfoQueryService.class);
        return service.setParams();
    }
}
