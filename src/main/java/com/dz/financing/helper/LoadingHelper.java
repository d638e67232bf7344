/*
 * Provides one lazily created, shared LoadingHelper through getInstance, with fields for a default
 * loading view and three CommonLoadView states plus a static context and view group. The show,
 * dismiss and setCustom methods have empty bodies, so calling them has no effect on any view.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.dz.financing.view.loading.CommonLoadView;
import com.dz.financing.view.loading.DefaultLoadingView;

public class LoadingHelper {

    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ERROE = 1;
    private static final int TYPE_NO_NET = 2;
    private static final int TYPE_NO_DATA = 3;

    private static Context mContext;
    private static ViewGroup mViewGroup;

    private DefaultLoadingView mViewLoading;
    private CommonLoadView mViewError;
    private CommonLoadView mViewNoNet;
    private CommonLoadView mViewNoData;

    private volatile static LoadingHelper uniqueInstance;

    //单例模式
    private LoadingHelper() {

    }

    /**
     * On the first call uniqueInstance is null and the instance is created inside the lock.
     * Because the field is volatile, that write is visible to other threads, and later calls
     * return the stored instance.
     */
    public static LoadingHelper getInstance() {
        if (uniqueInstance == null) {
            synchronized (LoadingHelper.class) {
                uniqueInstance = new LoadingHelper();
            }
        }
        return uniqueInstance;
    }

    public void showLoadingView() {

    }

    public void dismissLoadingView() {

    }

    public void showErrorView() {

    }

    public void dismissErrorView() {

    }

    public void showNoDataView() {

    }

    public void dismissNoDataView() {

    }

    public void showNoNetView() {

    }

    public void dismissNoNetView() {

    }

    public void showDataView() {

    }

    public void dissmissDataView() {

    }

    public void setCustomLoadingView() {

    }

    public void setCustomErrorView() {

    }

    public void setCustomNoDataView() {

    }

    public void setCustomNoNetView() {

    }


}
