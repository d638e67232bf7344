/*
 * Fetches a page of holdAssetTypeQueryDetails.do into HoldAssetModel; requestMoreHoldAsset takes
 * pageSize before pageNum and forwards both unchanged as int query parameters, so both always
 * appear in the URL. The service is built on each call.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.HoldAssetModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class HoldAssetMoreAPI {

    public interface HoldAssetMoreService{
        /*
        * 获取持有资产详情
        * */
        @GET("holdAssetTypeQueryDetails.do?")
        Observable<HoldAssetModel> setParams(@Query("pageSize") int pageSize,@Query("pageNum") int pageNum);
    }

    public static Observable<HoldAssetModel> requestMoreHoldAsset(Context context,int pageSize, int pageNum){
        HoldAssetMoreService holdAssetMoreService = RestHelper.getBaseRetrofit(context).create(HoldAssetMoreService.class);
        return holdAssetMoreService.setParams(pageSize,pageNum);
    }
}
