/*
 * Sends user feedback: uploadImg posts one multipart file to feedBackImg.do, and requestFeedback
 * posts message, cell and feedBackImgs to feedBack.do. Each is answered as an Observable of
 * FeedbackModel.
 */
package com.dz.financing.api.more;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.more.FeedbackModel;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public class FeedbackAPI {

    public interface FeedbackService{
        /**
         * Although this is a POST, all three values travel as URL query parameters rather than in
         * the body, and a null argument is left out of the query.
         */
        @POST("feedBack.do?")
        Observable<FeedbackModel> setParams(@Query("message")String message, @Query("cell") String cell, @Query("feedBackImgs") String feedBackImgs);

        /**
         * The part carries its own name and headers, so the annotation gives none, and the caller
         * must build the MultipartBody.Part.
         */
        @POST("feedBackImg.do")
        @Multipart
        Observable<FeedbackModel> uploadImg(@Part MultipartBody.Part file);
    }

    public static Observable<FeedbackModel> requestFeedback(Context context, String message, String cell, String feedBackImgs){
        FeedbackService feedbackService = RestHelper.getBaseRetrofit(context).create(FeedbackService.class);
        return feedbackService.setParams(message,cell,feedBackImgs);
    }

    public static Observable<FeedbackModel> uploadImg(Context context, MultipartBody.Part file){
        FeedbackService feedbackService = RestHelper.getBaseRetrofit(context).create(FeedbackService.class);
        return feedbackService.uploadImg(file);
    }
}
