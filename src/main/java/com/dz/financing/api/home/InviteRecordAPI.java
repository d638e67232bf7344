/*
 * Requests getRecommendLinks.do, the same path InviteLinkAPI uses, and parses the reply as
 * InviteRecordModel; the service is built from RestHelper's base Retrofit on each call and runs on
 * subscription.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.InviteRecordModel;

import retrofit2.http.GET;

import rx.Observable;

public class InviteRecordAPI {

    public interface InviteRecordService {
        @GET("getRecommendLinks.do?")
        Observable<InviteRecordModel> setParams();
    }

    public static Observable<InviteRecordModel> requestInviteRecord(Context context) {

        InviteRecordService inviteRecordService = RestHelper.getBaseRetrofit(context).create(InviteRecordService.class);
        return inviteRecordService.setParams();
    }
}
