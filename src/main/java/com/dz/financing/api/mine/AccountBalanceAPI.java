/*
 * Fetches one page of balanceTransPage.do into AccountBalanceModel, sending type and pageNum as
 * query parameters; a null type is dropped from the query, while pageNum, an int, is always sent.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.AccountBalanceModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class AccountBalanceAPI {

    public interface AccountBalanceService{
        @GET("balanceTransPage.do?")
        Observable<AccountBalanceModel> setParams(@Query("type") String type, @Query("pageNum") int num);
    }

    public static Observable<AccountBalanceModel> requestBalance(Context context, String type,int pageNum){
        AccountBalanceService service = RestHelper.getBaseRetrofit(context).create(AccountBalanceService.class);
        return service.setParams(type,pageNum);
    }

}
