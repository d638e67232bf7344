/*
 * Confirms a withdrawal's result by order number with a GET and returns the parsed
 * WithDrawResultModel as an Observable.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.WithDrawResultModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：提现结果确认
 */
public class WithDrawResultAPI {
    /**
     * Each call builds a fresh service proxy from RestHelper's Retrofit, and nothing is sent until
     * the returned Observable is subscribed.
     */
    public static Observable<WithDrawResultModel> requestResult(Context context, String orderNo){
        WithDrawResultService service = RestHelper.getBaseRetrofit(context).create(WithDrawResultService.class);
        return service.setParams(orderNo);
    }

    public interface WithDrawResultService {
        @GET("withdrawConfirmOri.do?")
        Observable<WithDrawResultModel> setParams(@Query("orderNo") String orderNo);
    }
}
