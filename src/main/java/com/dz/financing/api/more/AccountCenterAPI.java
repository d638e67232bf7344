/*
 * Maps a parameterless GET of accountCenter.do, resolved against RestHelper's base Retrofit, to an
 * RxJava Observable of AccountCenterModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.AccountCenterModel;

import retrofit2.http.GET;

import rx.Observable;

public class AccountCenterAPI {
    public interface AccountCenterService {
        @GET("accountCenter.do?")
        Observable<AccountCenterModel> setParams();
    }
    /**
     * Creates a fresh service proxy on each call, and nothing goes over the network until the
     * returned Observable is subscribed.
     */
    public static Observable<AccountCenterModel> requestAccountCenter(Context context){
        AccountCenterService jyZhanghuService = RestHelper.getBaseRetrofit(context).create(AccountCenterService.class);
        Observable<AccountCenterModel> jyZhanghuModelObservable = jyZhanghuService.setParams();
        return  jyZhanghuModelObservable;

    }
}
