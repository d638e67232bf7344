package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Fetches an image from any URL as a raw body, read in full before it is handed on: the caller
 * writes it on the main thread, after the finished call has already been cancelled.
 */
public class DownloadPicAPI {

    public interface DownloadPicService {
        @GET
        Observable<ResponseBody> downloadPic(@Url String url);
    }

    /**
     * An absolute fileUrl replaces the base URL. A relative one is resolved against it. The
     * request starts only on subscribe.
     */
    public static Observable<ResponseBody> downloadPic(Context context, String fileUrl) {
        final DownloadPicService downloadPicService = RestHelper.getBaseRetrofit(context).create(DownloadPicService.class);
        final Observable<ResponseBody> observable = downloadPicService.downloadPic(fileUrl);
        return observable;
    }
}
