/*
 * Posts to preSubmit.do with orderNo as a URL query parameter rather than in a body, parsing the
 * reply as ConfirmRechargeModel; a null orderNo is left out of the URL. The service is created on
 * each call.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ConfirmRechargeModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ConfirmRechargeAPI {

    public interface ConfirmRechargeService{
        @POST("preSubmit.do?")
        Observable<ConfirmRechargeModel> setParams(@Query("orderNo") String orderNo);
    }

    public static Observable<ConfirmRechargeModel> requestConfirmRecharge(Context context, String orderNo){
        ConfirmRechargeService service = RestHelper.getBaseRetrofit(context).create(ConfirmRechargeService.class);
        return service.setParams(orderNo);
    }
}
