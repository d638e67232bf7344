/*
 * Applies for a withdrawal. The amount and paypwd strings pass through the helper into the query
 * string of a POST, and the reply arrives as a WithDrawModel Observable.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.WithDrawModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：提现
 */
public class WithDrawAPI {
    /**
     * Neither value is checked or transformed before it is sent.
     */
    public static Observable<WithDrawModel> requestWithDraw(Context context,String amount,String paypwd){
        WithDrawService service = RestHelper.getBaseRetrofit(context).create(WithDrawService.class);
        return service.setParams(amount,paypwd);
    }

    public interface WithDrawService {
        @POST("withdrawapply.do?")
        Observable<WithDrawModel> setParams(@Query("amount") String amount, @Query("paypwd") String paypwd);
    }
}
