/*
 * Fetches contract data for one investment, using a product code and an investment number in a GET
 * query.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.ViewContractModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：查看合同
 */
public class ViewContractAPI {
    public static Observable<ViewContractModel> requestContract(Context context, String prodcode,String investno){
        ViewContractService service = RestHelper.getBaseRetrofit(context).create(ViewContractService.class);
        return service.setParams(prodcode,investno);
    }

    public interface ViewContractService {
        @GET("contract.do?")
        Observable<ViewContractModel> setParams(@Query("prodcode") String prodcode, @Query("investno") String investno);

    }
}
