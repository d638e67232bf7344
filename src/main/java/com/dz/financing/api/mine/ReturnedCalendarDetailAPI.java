/*
 * Fetches one page of detail rows for the same range filters that ReturnedCalendarAPI uses, plus a
 * page number. It maps the reply to ReturnedMoneyModel, the same model ReturnedMoneyAPI returns.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ReturnedMoneyModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：回款日历详情接口
 */
public class ReturnedCalendarDetailAPI {
    /**
     * The three string filters are forwarded unchanged, and any null one is omitted from the
     * query. pageNum is an int, so it is always sent.
     */
    public static Observable<ReturnedMoneyModel> requestReturnedCalendarDetail(Context context, String startDate,String endDate,String monthNum, int pageNum){
        ReturnedCalendarDetailService service = RestHelper.getBaseRetrofit(context).create(ReturnedCalendarDetailService.class);
        return service.setParams(startDate,endDate,monthNum,pageNum);
    }

    public interface ReturnedCalendarDetailService {
        @POST("queryNewInvestCalendarDetail.do")
        Observable<ReturnedMoneyModel> setParams(@Query("startDate") String startDate, @Query("endDate") String endDate,@Query("monthNum") String monthNum,@Query("pageNum") int pageNum);
    }
}
