/*
 * Posts type to msgread.do and returns the reply as an Observable of MessageReadModel through
 * RestHelper's base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.MessageReadModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class MessageReadAPI {
    public interface MessageReadService {
        /**
         * type goes in the URL query string even though the method is POST, and the request body
         * is left empty.
         */
        @POST("msgread.do?")
        Observable<MessageReadModel> setParams(@Query("type") String type);
    }

    public static Observable<MessageReadModel> requestRead(Context context, String type) {
        MessageReadService messageReadService = RestHelper.getBaseRetrofit(context).create(MessageReadService.class);
        return messageReadService.setParams(type);
    }
}
