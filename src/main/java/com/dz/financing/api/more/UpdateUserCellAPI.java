/*
 * Sends cell, code and an integer reqType to updateUserCell.do as GET query parameters, returning
 * an Observable of UpdateUserCellModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.UpdateUserCellModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class UpdateUserCellAPI {
    public interface UpdateUserCellService{
        /**
         * reqType is a primitive, so it is always present, for example reqType=1, while cell and
         * code are omitted from the URL when null.
         */
        @GET("updateUserCell.do?")
        Observable<UpdateUserCellModel> setParams(@Query("cell") String cell, @Query("code") String code, @Query("reqType") int reqType);
    }
    public static Observable<UpdateUserCellModel> requestUpdateCell(Context context, String cell, String code, int reqType){
        UpdateUserCellService updateUserCellService = RestHelper.getBaseRetrofit(context).create(UpdateUserCellService.class);
        return updateUserCellService.setParams(cell,code,reqType);
    }
}
