/*
 * Maps a GET of judgeBindCard.do to an Observable of JudgeBindCardModel, with no parameters passed
 * from the caller.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.JudgeBindCardModel;

import retrofit2.http.GET;

import rx.Observable;

public class JudgeBindCardAPI {
    public interface JudgeBindCardService {
        @GET("judgeBindCard.do?")
        Observable<JudgeBindCardModel> setParams();
    }
    /**
     * Only the Context is needed here, and it serves solely to obtain the base Retrofit.
     */
    public static Observable<JudgeBindCardModel> requestJudge (Context context) {
        JudgeBindCardService judgeBindCardService = RestHelper.getBaseRetrofit(context).create(JudgeBindCardService.class);
        return judgeBindCardService.setParams();
    }
}
