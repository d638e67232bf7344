/*
 * Sends cell to smsUpdateCell.do as a GET query parameter and returns the reply as an Observable
 * of SmsUpdateCellModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.SmsUpdateCellModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class SmsUpdateCellAPI {

    public interface SmsUpdateCellService {
        @GET("smsUpdateCell.do?")
        Observable<SmsUpdateCellModel> setParams(@Query("cell") String cell);

    }
    /**
     * cell is passed through as given, and a null value drops the parameter while the request
     * still goes out.
     */
    public static Observable<SmsUpdateCellModel> requestNewSms(Context context, String cell){
        SmsUpdateCellService smsUpdateCellService = RestHelper.getBaseRetrofit(context).create(SmsUpdateCellService.class);
        return smsUpdateCellService.setParams(cell);

    }
}
