/*
 * Fetches newmsgcount.do with no parameters as a NewMsgCountModel; the service is made from
 * RestHelper's base Retrofit each time requestNewMsgCount runs, and the GET waits until the
 * Observable is subscribed.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.NewMsgCountModel;

import retrofit2.http.GET;

import rx.Observable;

public class NewMsgCountAPI {

    public interface NewMsgCountService {
        @GET("newmsgcount.do?")
        Observable<NewMsgCountModel> setParams();
    }

    public static Observable<NewMsgCountModel> requestNewMsgCount(Context context) {

        NewMsgCountService newMsgCountService = RestHelper.getBaseRetrofit(context).create(NewMsgCountService.class);
        return newMsgCountService.setParams();
    }
}
