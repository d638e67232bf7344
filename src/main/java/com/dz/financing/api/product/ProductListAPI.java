/*
 * Loads one page of the product list as a ProductListModel; its only input is the page number,
 * sent as a GET query parameter.
 */
package com.dz.financing.api.product;

import android.content.Context;

import com.dz.financing.helper.RestHelper;
import com.dz.financing.model.product.ProductListModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 投资列表
 */
public class ProductListAPI {

    public static Observable<ProductListModel> requestProductList(Context context, int pageNum){
        // The service is rebuilt from RestHelper's base Retrofit on each call rather than cached.
        ProductListService service = RestHelper.getBaseRetrofit(context).create(ProductListService.class);
        return service.setParams(pageNum);
    }

    public interface ProductListService{
        @GET("productListForType.do?")
        Observable<ProductListModel> setParams(@Query("pageNum") int pageNum);
    }
}
