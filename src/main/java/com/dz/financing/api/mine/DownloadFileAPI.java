/*
 * Declares a streamed POST to a caller-given URL, returning the full Response so status and
 * headers stay readable.
 */
package com.dz.financing.api.mine;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadFileAPI {
    @Streaming
    @POST
    Observable<Response<ResponseBody>> downloadFile(@Url String url);
}
