/*
 * Fetches one message by id with a GET of msgdetailquery.do that carries msgId and type, parsed
 * into an Observable of MessageDetailModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.MessageDetailModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class MessageDetailAPI {
    public interface MessageDetailService {
        /**
         * msgId is an int, so it is always sent, for example msgId=15, while a null msg_type omits
         * type from the query.
         */
        @GET("msgdetailquery.do?")
        Observable<MessageDetailModel> setParams(@Query("msgId") int msgId, @Query("type") String msg_type);
    }

    public static Observable<MessageDetailModel> requestMessageDetail(Context context, int msgId, String msg_type) {
        MessageDetailService messageDetailService = RestHelper.getBaseRetrofit(context).create(MessageDetailService.class);
        return messageDetailService.setParams(msgId, msg_type);
    }
}
