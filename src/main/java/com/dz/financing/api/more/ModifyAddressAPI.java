/*
 * Posts provinceName, cityName, areaName, address, realName and cell to createOrUpdateAddress.do
 * as a form and returns the reply as an Observable of ModifyAddressModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.ModifyAddressModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ModifyAddressAPI {
    public interface ModifyAddressService{
        /**
         * FormUrlEncoded puts the six Field values into a URL-encoded request body in the order
         * listed, and any null argument is skipped rather than sent as empty.
         */
        @POST("createOrUpdateAddress.do")
        @FormUrlEncoded
        Observable<ModifyAddressModel> setParams(@Field("provinceName")String provinceName, @Field("cityName")String cityName, @Field("areaName")String areaName, @Field("address")String address, @Field("realName")String realName, @Field("cell")String cell);
    }

    public static Observable<ModifyAddressModel> modifyAddress(Context context, String provinceName, String cityName, String areaName, String address, String realName, String cell){
        ModifyAddressService modifyAddressService = RestHelper.getBaseRetrofit(context).create(ModifyAddressService.class);
        return modifyAddressService.setParams(provinceName, cityName, areaName, address,realName,cell);
    }
}
