/*
 * Fetches getRecommendLinks.do into InviteLinkModel with no parameters; InviteRecordAPI calls the
 * same path but parses the reply as InviteRecordModel. The service comes from RestHelper's base
 * Retrofit on each call.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.InviteLinkModel;

import retrofit2.http.GET;

import rx.Observable;

public class InviteLinkAPI {

    public interface InviteLinkService {
        @GET("getRecommendLinks.do?")
        Observable<InviteLinkModel> setParams();
    }

    public static Observable<InviteLinkModel> requestInviteLink(Context context) {

        InviteLinkService inviteLinkService = RestHelper.getBaseRetrofit(context).create(InviteLinkService.class);
        return inviteLinkService.setParams();
    }
}
