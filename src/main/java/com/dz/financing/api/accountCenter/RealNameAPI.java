package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.RealNameModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 实名认证接口
 */
public class RealNameAPI {

    /**
     * Nothing is sent until the returned Observable is subscribed, and each subscription sends the
     * request again.
     */
    public static Observable<RealNameModel> requestRealName(Context context, String realName, String certNo) {

        RealNameService realNameService = RestHelper.getBaseRetrofit(context).create(RealNameService.class);

        Observable<RealNameModel> observable = realNameService.setParams(realName, certNo);

        return observable;
    }

    /**
     * realName is marked encoded so a name the caller already URL-encoded is not encoded twice;
     * a raw name still has its non-ASCII characters encoded as UTF-8 by OkHttp.
     */
    public interface RealNameService {
        /**
         * Both values go into the URL query string, not a form body, even though the method is
         * POST.
         */
        @POST("realNameIdentify.do?")
        Observable<RealNameModel> setParams(@Query(value = "realName", encoded = true) String realName, @Query("certNo") String certNo);
    }
}
