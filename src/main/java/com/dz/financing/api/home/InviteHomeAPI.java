/*
 * Fetches getAwardRecored.do with no parameters into InviteHomeModel; the service is built from
 * RestHelper's base Retrofit on each call, and the request runs only when the Observable is
 * subscribed.
 */
package com.dz.financing.api.home;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.home.InviteHomeModel;

import retrofit2.http.GET;

import rx.Observable;

public class InviteHomeAPI {

    public interface InviteHomeService {
        @GET("getAwardRecored.do?")
        Observable<InviteHomeModel> setParams();
    }

    public static Observable<InviteHomeModel> requestInviteHome(Context context) {

        InviteHomeService inviteHomeService = RestHelper.getBaseRetrofit(context).create(InviteHomeService.class);
        return inviteHomeService.setParams();
    }
}
