/*
 * Builds a Retrofit service from the shared client and returns the held-assets summary request as
 * an Observable. The GET is sent when that Observable is subscribed, not when requestHoldAsset
 * returns.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.HoldAssetModel;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 我的理财产品：持有资产的汇总信息
 */
public class HoldAssetAPI {

    public interface HoldAssetService {
        @GET("holdAssetTypeQuery.do?")
        Observable<HoldAssetModel> setParams();
    }

    public static Observable<HoldAssetModel> requestHoldAsset(Context context) {
        // A new service proxy is created on each call.
        HoldAssetService holdAssetService = RestHelper.getBaseRetrofit(context).create(HoldAssetService.class);
        return holdAssetService.setParams();
    }
}
