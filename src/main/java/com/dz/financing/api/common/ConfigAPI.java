/*
 * Declares a Retrofit GET call to queryConfig.do that sends configKeys as a query parameter.
 */
package com.dz.financing.api.common;

import com.dz.financing.model.common.ConfigModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigAPI {
    @GET("queryConfig.do?")
    Call<ConfigModel> getConfig(@Query("configKeys") String configKeys);
}
