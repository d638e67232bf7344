/*
 * Uploads a zip package as a multipart POST to uploadPicPackage.do, paired with a fileName part,
 * and returns an Observable of UploadPicPackageModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.UploadPicPackageModel;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public class UploadPicPackageAPI {
    public interface UploadPicPackageService {
        /**
         * The quotes in the second part name close name="zip" and add filename="Photo_ies.zip" to
         * its Content-Disposition, so the server sees a file upload with that fixed name.
         */
        @POST("uploadPicPackage.do?")
        @Multipart
        Observable<UploadPicPackageModel> setParams(@Part("fileName") String fileName, @Part("zip\"; filename=\"Photo_ies.zip") RequestBody zip);
    }

    /**
     * des is sent as the fileName part.
     */
    public static Observable<UploadPicPackageModel> uploadPic(Context context, String des, RequestBody zip){
        UploadPicPackageService uploadPicPackageService = RestHelper.getBaseRetrofit(context).create(UploadPicPackageService.class);
        return uploadPicPackageService.setParams(des, zip);
    }
}
