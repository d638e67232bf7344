/*
 * Posts a generate key, order key, tools info and coupon number to the tradePreCheck endpoint and
 * emits a PreVerifyTradePwdModel; SubmitTradeBalanceAPI posts the same generateKey and orderKey
 * pair to a separate submit endpoint.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.PreVerifyTradePwdModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 立即投资，使用余额
 */
public class PreVerifyTradeBalanceAPI {

    public static Observable<PreVerifyTradePwdModel> requestPreVerifyTradeBalance(Context context, String generateKey, String orderKey,
                                                                                  String toolsInfo, String couponNo){
        PreVerifyTradeBalanceService service = RestHelper.getBaseRetrofit(context).create(PreVerifyTradeBalanceService.class);
        // appCounponsType is always sent as "NEW"; the query key is spelled exactly as declared
        // below, so renaming it changes the request.
        return service.setParams(generateKey, orderKey, toolsInfo, couponNo, "NEW");
    }

    public interface PreVerifyTradeBalanceService{
        @POST("tradePreCheck.do?")
        Observable<PreVerifyTradePwdModel> setParams(@Query("generateKey") String generateKey, @Query("orderKey") String orderKey,
                                                     @Query("toolsInfo") String toolsInfo, @Query("couponNo") String couponNo,
                                                     @Query("appCounponsType") String appCounponsType);
    }
}
