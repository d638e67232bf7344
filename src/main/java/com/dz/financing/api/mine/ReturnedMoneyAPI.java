/*
 * Pages through the returned-money list with a GET whose page size is fixed inside the helper.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ReturnedMoneyModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ReturnedMoneyAPI {
    /**
     * Only the page number comes from the caller and pageSize is hard-wired to 10, so
     * requestList(ctx, 2) sends pageNum=2 and pageSize=10.
     */
    public static Observable<ReturnedMoneyModel> requestList(Context context, int pageNum){
        ReturnedMoneyService service = RestHelper.getBaseRetrofit(context).create(ReturnedMoneyService.class);
        return service.setParams(pageNum,10);
    }

    public interface ReturnedMoneyService {
        @GET("investRepaidQuery.do?")
        Observable<ReturnedMoneyModel> setParams(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
    }
}
