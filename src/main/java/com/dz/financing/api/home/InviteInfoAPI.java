/*
 * Requests getRecommendQrCode.do with no parameters and parses it as InviteInfoModel;
 * requestInviteInfo creates the service from RestHelper's base Retrofit on every call, and the GET
 * is sent on subscription.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.InviteInfoModel;

import retrofit2.http.GET;

import rx.Observable;

public class InviteInfoAPI {

    public interface InviteInfoService {
        @GET("getRecommendQrCode.do?")
        Observable<InviteInfoModel> setParams();
    }

    public static Observable<InviteInfoModel> requestInviteInfo(Context context) {

        InviteInfoService inviteInfoService = RestHelper.getBaseRetrofit(context).create(InviteInfoService.class);
        return inviteInfoService.setParams();
    }
}
