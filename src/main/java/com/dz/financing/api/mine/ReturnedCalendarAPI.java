/*
 * Requests calendar data for a date range and a month count. The POST carries these values in its
 * query string and returns the parsed model as an Observable.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ReturnedCalendarModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：回款日历接口
 */
public class ReturnedCalendarAPI {
    /**
     * startDate, endDate and monthNum are passed through as strings, with no parsing or format
     * check here.
     */
    public static Observable<ReturnedCalendarModel> requestReturnedCalendar(Context context, String startDate,String endDate,String monthNum){
        ReturnedCalendarService service = RestHelper.getBaseRetrofit(context).create(ReturnedCalendarService.class);
        return service.setParams(startDate,endDate,monthNum);
    }

    public interface ReturnedCalendarService {
        /**
         * This relative path is resolved against the base URL of the Retrofit instance from
         * RestHelper.
         */
        @POST("queryNewInvestCalendar.do")
        Observable<ReturnedCalendarModel> setParams(@Query("startDate") String startDate, @Query("endDate") String endDate,@Query("monthNum") String monthNum);
    }
}
