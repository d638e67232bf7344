/*
 * Sends a cell number to userExist.do as the only query parameter of a POST, and returns the
 * Retrofit Observable of RegisterUserExistModel.
 */
package com.dz.financing.api.accountCenter;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.accountCenter.RegisterUserExistModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class RegisterUserExistAPI {
    public static Observable<RegisterUserExistModel> requestUserExist(Context context, String cell){

        RegisterUserExistService registerUserExistService = RestHelper.getBaseRetrofit(context).create(RegisterUserExistService.class);

        Observable<RegisterUserExistModel> observable = registerUserExistService.setParams(cell);

        return observable;
    }

    public interface RegisterUserExistService{
        @POST("userExist.do?")
        Observable<RegisterUserExistModel> setParams(@Query("cell") String cell);
    }
}
