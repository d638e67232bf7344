/*
 * Sends an order number with a flag, a message and two upper-case order ids to the
 * verifyDepositNew GET endpoint and emits a RechargeResultModel taken from the mine model package.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RechargeResultModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 信鸽推送，充值结果页面
 */
public class RechargeResultXinGeAPI {
    public static Observable<RechargeResultModel> requestRechargeResult(Context context, String orderNo,String flag,String msg,String ORDERID,String MCHNTORDERID){
        RechargeResultService rechargeResultService = RestHelper.getBaseRetrofit(context).create(RechargeResultService.class);
        return rechargeResultService.setParams(orderNo,flag,msg,ORDERID,MCHNTORDERID);
    }

    public interface RechargeResultService{
        /**
         * ORDERID and MCHNTORDERID are upper-case query keys, and query key names are
         * case-sensitive strings, so changing their case changes the request.
         */
        @GET("verifyDepositNew.do?")
        Observable<RechargeResultModel> setParams(@Query("orderNo") String orderNo, @Query("flag") String flag,
                                                  @Query("msg") String msg, @Query("ORDERID") String ORDERID,
                                                  @Query("MCHNTORDERID") String MCHNTORDERID);
    }
}
