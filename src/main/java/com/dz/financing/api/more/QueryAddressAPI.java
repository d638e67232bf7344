/*
 * Issues a parameterless GET of queryAddress.do and parses the reply into an Observable of
 * QueryAddressModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.QueryAddressModel;

import retrofit2.http.GET;

import rx.Observable;

public class QueryAddressAPI {
    public interface QueryAddressService{
        @GET("queryAddress.do")
        Observable<QueryAddressModel> setParams();
    }
    /**
     * Creates the proxy on each call, and the GET runs once for each subscription to the returned
     * Observable.
     */
    public static Observable<QueryAddressModel> queryAddress(Context context){
        QueryAddressService queryAddressService = RestHelper.getBaseRetrofit(context).create(QueryAddressService.class);
        return queryAddressService.setParams();
    }
}
