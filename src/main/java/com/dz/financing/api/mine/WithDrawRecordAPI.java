/*
 * Fetches one page of the withdrawal record list with a GET whose only query parameter is the page
 * number.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.WithDrawRecordModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：提现记录
 */
public class WithDrawRecordAPI {
    /**
     * Unlike ReturnedMoneyAPI, no pageSize is sent, so the page length is left to the server.
     */
    public static Observable<WithDrawRecordModel> requestWithDrawRecord(Context context, int pageNum){
        WithDrawRecordService service = RestHelper.getBaseRetrofit(context).create(WithDrawRecordService.class);
        return service.setParams(pageNum);
    }

    public interface WithDrawRecordService {
        @GET("withdrawpage.do?")
        Observable<WithDrawRecordModel> setParams(@Query("pageNum") int pageNum);
    }
}
