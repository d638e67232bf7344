/*
 * Submits a bound-card quick recharge. Five string values pass through the helper unchanged into
 * one POST, whose Observable carries the server's reply.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.RequestWithholdModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * file describe：充值-绑卡快捷充值
 */
public class RequestWithholdAPI {
    /**
     * Arguments are forwarded in the order the interface declares them. All five are String, so
     * swapping two would send each under the wrong query name with no compile error.
     */
    public static Observable<RequestWithholdModel> requestWithhold(Context context, String payChannel, String orderNo, String amount, String checkCode,String serialNo) {
        RequestWithholdService service = RestHelper.getBaseRetrofit(context).create(RequestWithholdService.class);
        return service.setParams(payChannel,orderNo,amount,checkCode,serialNo);
    }

    public interface RequestWithholdService {
        /**
         * Each value is sent as a URL query parameter, and a null one is left out of the URL by
         * Retrofit.
         */
        @POST("submitdepositNew.do?")
        Observable<RequestWithholdModel> setParams(@Query("payChannel") String payChannel,
                                                   @Query("orderNo") String orderNo,
                                                   @Query("amount") String amount,
                                                   @Query("checkCode") String checkCode,
                                                   @Query("serialNo") String serialNo);
    }
}
