/*
 * Queries the information needed for a withdrawal through a GET that takes no parameters.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.WithDrawInfoQueryModel;

import retrofit2.http.GET;

import rx.Observable;

/**
 * file describe：提现信息查询
 */
public class WithDrawInfoQueryAPI {
    /**
     * The Context serves only to obtain the base Retrofit. setParams takes no arguments, so the
     * request adds no query parameters of its own.
     */
    public static Observable<WithDrawInfoQueryModel> requestWithDrawInfo(Context context){
        WithDrawInfoQueryService service = RestHelper.getBaseRetrofit(context).create(WithDrawInfoQueryService.class);
        return service.setParams();
    }

    public interface WithDrawInfoQueryService {
        @GET("balancequery.do?")
        Observable<WithDrawInfoQueryModel> setParams();
    }
}
