/*
 * Maps a parameterless GET of contactUs.do to an Observable of ContactUsModel, built from
 * RestHelper's base Retrofit.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.ContactUsModel;

import retrofit2.http.GET;

import rx.Observable;

public class ContactUsAPI {
    public interface ContactUsService {
        @GET("contactUs.do?")
        Observable<ContactUsModel> setParams();
    }
    /**
     * The relative path, trailing question mark included, is resolved against the base URL that
     * getBaseRetrofit supplies.
     */
    public static Observable<ContactUsModel> requestContactUs(Context context){
        ContactUsService jyContactUsService = RestHelper.getBaseRetrofit(context).create(ContactUsService.class);
        return jyContactUsService.setParams();

    }
}
