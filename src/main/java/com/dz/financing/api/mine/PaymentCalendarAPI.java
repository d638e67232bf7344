/*
 * Requests queryInvestCalendar.do with no parameters into PaymentCalendarModel; requestPayment
 * builds the service from RestHelper's base Retrofit on each call and returns an Observable that
 * sends the GET only when subscribed.
 */
package com.dz.financing.api.mine;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.mine.PaymentCalendarModel;

import retrofit2.http.GET;

import rx.Observable;

public class PaymentCalendarAPI {

    public interface  PaymentCalendarService{
        @GET("queryInvestCalendar.do?")
        Observable<PaymentCalendarModel> setParams();
    }

    public static Observable<PaymentCalendarModel> requestPayment(Context context){
       PaymentCalendarService paymentCalendarService = RestHelper.getBaseRetrofit(context).create(PaymentCalendarService.class);
        return  paymentCalendarService.setParams();
    }
}
