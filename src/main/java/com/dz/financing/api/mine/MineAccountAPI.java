/*
 * Requests accountIndex.do with no parameters into MineAccountModel; requestMineAccount creates
 * the service from RestHelper's base Retrofit on every call, and the request is sent once for each
 * subscription.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.MineAccountModel;

import retrofit2.http.GET;

import rx.Observable;

public class MineAccountAPI {

    public interface MineAccountService{
        @GET("accountIndex.do?")
        Observable<MineAccountModel> setParams();
    }

    public static Observable<MineAccountModel> requestMineAccount(Context context){
        MineAccountService service = RestHelper.getBaseRetrofit(context).create(MineAccountService.class);
        return service.setParams();
    }

}
