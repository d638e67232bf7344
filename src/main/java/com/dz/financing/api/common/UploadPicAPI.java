/*
 * Uploads a local image as a multipart POST to changeImg.do: the path is wrapped in a File, turned
 * into a request body and sent as one form part, and the reply is parsed into UploadPicModel.
 */
package com.dz.financing.api.common;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.common.UploadPicModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public class UploadPicAPI {
    public interface UploadPicService {
        @Multipart
        @POST("changeImg.do")
        Observable<UploadPicModel> uploadPic(@Part MultipartBody.Part file);
    }


    public static Observable<UploadPicModel> uploadPic(Context context, String userImgFileName) {
        final UploadPicService uploadPicService = RestHelper.getBaseRetrofit(context).create(UploadPicService.class);
        // No existence or readability check is made on the path here.
        final File file = new File(userImgFileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        // The part name is userImage and the file name sent is the path's last segment, e.g.
        // /sdcard/tmp/head.jpg gives head.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("userImage", file.getName(), requestBody);
        return uploadPicService.uploadPic(body);
    }
}
