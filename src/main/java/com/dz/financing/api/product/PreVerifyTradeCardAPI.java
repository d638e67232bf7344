/*
 * Mirrors PreVerifyTradeBalanceAPI with the same four inputs, the same fixed "NEW" type and the
 * same PreVerifyTradePwdModel result, but posts to tradePreCheckNew instead.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.PreVerifyTradePwdModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 立即投资，使用银行卡
 */
public class PreVerifyTradeCardAPI {

    public static Observable<PreVerifyTradePwdModel> requestPreVerifyTradeCard(Context context, String generateKey, String orderKey,
                                                                               String toolsInfo, String couponNo){
        PreVerifyTradeCardService service = RestHelper.getBaseRetrofit(context).create(PreVerifyTradeCardService.class);
        // Retrofit maps these arguments by position to generateKey, orderKey, toolsInfo, couponNo
        // and appCounponsType, so swapping two strings here would send each under the other's key
        // with no compile error.
        return service.setParams(generateKey, orderKey, toolsInfo, couponNo, "NEW");
    }

    public interface PreVerifyTradeCardService{
        @POST("tradePreCheckNew.do?")
        Observable<PreVerifyTradePwdModel> setParams(@Query("generateKey") String generateKey, @Query("orderKey") String orderKey,
                                                     @Query("toolsInfo") String toolsInfo, @Query("couponNo") String couponNo,
                                                     @Query("appCounponsType") String appCounponsType);
    }
}
