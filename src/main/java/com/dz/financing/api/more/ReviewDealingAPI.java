/*
 * Issues a parameterless GET of reviewDealing.do through RestHelper's base Retrofit and exposes
 * the reply as an Observable of ReviewDealingModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.ReviewDealingModel;

import retrofit2.http.GET;

import rx.Observable;

public class ReviewDealingAPI {
    public interface ReviewDealingService {
        @GET("reviewDealing.do?")
        Observable<ReviewDealingModel> setParams();
    }
    /**
     * No request happens here, so the caller must subscribe to the Observable to trigger it.
     */
    public static Observable<ReviewDealingModel> requestReviewDealing(Context context){
        ReviewDealingService reviewDealingService = RestHelper.getBaseRetrofit(context).create(ReviewDealingService.class);
        return reviewDealingService.setParams();

    }
}
