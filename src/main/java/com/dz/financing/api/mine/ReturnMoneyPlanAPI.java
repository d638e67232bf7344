/*
 * Loads the repayment plan for one investment, identified by a product code and an investment
 * number, through a GET built on the base Retrofit from RestHelper.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ReturnMoneyPlanModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：还款计划
 */
public class ReturnMoneyPlanAPI {
    /**
     * A new service proxy is made on each call, and the returned Observable sends the request only
     * when subscribed.
     */
    public static Observable<ReturnMoneyPlanModel> requestPlan(Context context, String prodCode,String investNo){
        ReturnMoneyPlanService service = RestHelper.getBaseRetrofit(context).create(ReturnMoneyPlanService.class);
        return service.setParams(prodCode,investNo);
    }

    public interface ReturnMoneyPlanService {
        @GET("queryOrdFundRepayInvestOri.do?")
        Observable<ReturnMoneyPlanModel> setParams(@Query("prodCode") String prodCode, @Query("investNo") String investNo);
    }
}
