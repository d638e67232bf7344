/*
 * Fetches a file from a full URL passed in on each call, building the service from RestHelper's
 * base Retrofit; nothing is sent until the Observable is subscribed.
 */
package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public class DownloadPicAPI {

    public interface DownloadPicService {
        /**
         * The body is streamed rather than buffered whole, so the subscriber must read and close
         * it.
         */
        @Streaming
        @GET
        Observable<ResponseBody> downloadPic(@Url String url);
    }

    public static Observable<ResponseBody> downloadPic(Context context, String fileUrl) {
        final DownloadPicService downloadPicService = RestHelper.getBaseRetrofit(context).create(DownloadPicService.class);
        return downloadPicService.downloadPic(fileUrl);
    }
}
