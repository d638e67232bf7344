/*
 * Wraps three income endpoints, each call building its service from RestHelper's base Retrofit: a
 * paged per-day profit list by pageNum, a chart list with no parameters, and a detail list posted
 * as form fields. The chart and detail calls share AccumulatedIncomeServiceChart, while the paged
 * list uses AccumulatedIncomeService.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.AccumulatedIncomeDetailModel;
import com.dz.financing.model.mine.AccumulatedIncomeModel;
import com.dz.financing.model.mine.IncomeChartModel;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class AccumulatedIncomeAPI {

    public static Observable<AccumulatedIncomeModel> requestIncomeList(Context context, int pageNum){
        AccumulatedIncomeService service = RestHelper.getBaseRetrofit(context).create(AccumulatedIncomeService.class);
        return service.setParams(pageNum);
    }
    public static Observable<IncomeChartModel> requestIncomeChart(Context context){
        AccumulatedIncomeServiceChart service = RestHelper.getBaseRetrofit(context).create(AccumulatedIncomeServiceChart.class);
        return service.getIncomeList();
    }

    /**
     * Every map entry becomes one form field, and the caller chooses the keys, since no fixed
     * field names are set here.
     */
    public static Observable<AccumulatedIncomeDetailModel> requestIncomeDetailList(Context context, Map<String,String> param){
        AccumulatedIncomeServiceChart service = RestHelper.getBaseRetrofit(context).create(AccumulatedIncomeServiceChart.class);
        return service.getIncomeDetailList(param);
    }

    public interface AccumulatedIncomeService{
        @GET("queryUserProfitPerDay.do?")
        Observable<AccumulatedIncomeModel> setParams(@Query("pageNum") int pageNum);
    }
    public interface AccumulatedIncomeServiceChart{
        @GET("getAccumulativeIncomeList.do?")
        Observable<IncomeChartModel> getIncomeList();

        /**
         * FormUrlEncoded sends the map as an application/x-www-form-urlencoded body; Retrofit
         * rejects a null map, key or value with an IllegalArgumentException.
         */
        @POST("getAccumulativeIncomeDetailList.do?")
        @FormUrlEncoded
        Observable<AccumulatedIncomeDetailModel> getIncomeDetailList(@FieldMap Map<String,String> fieldMap);
    }
}
