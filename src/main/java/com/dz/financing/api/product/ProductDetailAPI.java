/*
 * Fetches details for one product as a ProductDetailModel through a GET service built on
 * RestHelper's base Retrofit.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.ProductDetailModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 *产品详情
 */
public class ProductDetailAPI {

    /**
     * The value is sent under the query key prodCore, not prodCode as in the other product calls
     * here.
     */
    public static Observable<ProductDetailModel> requestProductDetail(Context context, String prodCore){
        ProductDetailService service = RestHelper.getBaseRetrofit(context).create(ProductDetailService.class);
        return service.setParams(prodCore);
    }

    public interface ProductDetailService{
        @GET("queryProdDetail.do?")
        Observable<ProductDetailModel> setParams(@Query("prodCore") String prodCore);
    }
}
