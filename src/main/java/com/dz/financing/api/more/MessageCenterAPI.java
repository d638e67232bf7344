/*
 * Fetches one page of messages with a GET of msgquerypage.do that carries pageNum and type, and
 * returns it as an Observable of MessageListModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.MessageListModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class MessageCenterAPI {
    public interface MessageCenterService {
        /**
         * pageNum is written as its decimal text, so a pageNum of 2 becomes pageNum=2 in the
         * query, and a null msg_type drops the type parameter.
         */
        @GET("msgquerypage.do?")
        Observable<MessageListModel> setParams(@Query("pageNum") int pageNum, @Query("type") String msg_type);
    }

    public static Observable<MessageListModel> requestMessageCenter(Context context, int pageNum, String msg_type) {
        MessageCenterService messageCenterService = RestHelper.getBaseRetrofit(context).create(MessageCenterService.class);
        return messageCenterService.setParams(pageNum, msg_type);
    }
}
