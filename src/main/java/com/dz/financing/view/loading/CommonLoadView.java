/*
 * Shows a full-screen status overlay (loading, load error, no network, no data) in place of a data
 * view, using a layout inflated into the overlay and attached to a caller-given parent.
 * `getInstance` keeps one shared overlay per data view and builds a new one when the data view
 * changes. Each show method hides the data view, sets the icon and text for its state, then calls
 * `switchType` to reveal the overlay and pick which children are visible. Every dismiss method
 * does the same thing: it hides the overlay and shows the data view again.
 */
package com.dz.financing.view.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;

public class CommonLoadView extends LinearLayout {
    /**
     * Codes passed to `switchType`. Error, no-network and no-data share one visibility layout and
     * differ only in the icon and text their show methods set first.
     */
    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ERROR = TYPE_LOADING + 1;
    private static final int TYPE_NO_NET = TYPE_LOADING + 2;
    private static final int TYPE_NO_DATA = TYPE_LOADING + 3;
    /**
     * A call with a different data view creates a new instance bound to that screen; the field is
     * cleared when the overlay is detached from its window.
     */
    private static volatile CommonLoadView uniqueInstance;

    private DefaultLoadingView mViewLoading;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    /**
     * The content view the overlay replaces; it is hidden on every show call and made visible on
     * every dismiss call.
     */
    private View mViewData;

    public static CommonLoadView getInstance(Context context, ViewGroup root, View viewData) {
        // The data view is compared by identity, so passing the same data view returns the
        // existing overlay even if `root` differs.
        if (uniqueInstance == null || uniqueInstance.mViewData != viewData) {
            synchronized (CommonLoadView.class) {
                uniqueInstance = new CommonLoadView(context, root, viewData);
            }
        }

        return uniqueInstance;
    }


    private CommonLoadView(Context context, ViewGroup root, View viewData) {
        super(context);
        initViews(context, root, viewData);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared field only if it still points to this overlay, so detaching an older
        // overlay cannot drop a newer one made for another data view.
        if (uniqueInstance == this) {
            uniqueInstance = null;
        }
    }

    private void initViews(Context context, ViewGroup root, View viewData) {
        mViewData = viewData;
        // With `this` as the parent, inflate attaches the layout to this overlay and returns the
        // overlay itself, so the next line adds the whole overlay to `root`.
        View view = LayoutInflater.from(context).inflate(R.layout.view_load_common, this);
        root.addView(view);

        // The lookups run after inflation; if these ids were missing from the layout, the fields
        // would be null and every show call would fail.
        mIvIcon = (ImageView) findViewById(R.id.iv_load_common_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_load_common_title);
        mViewLoading = (DefaultLoadingView) findViewById(R.id.view_load_common_loading);
    }

    /**
     * Shows the overlay and toggles which children are visible; the icon and text must already be
     * set by the caller.
     */
    private void switchType(int type) {
        // The overlay is made visible first because a dismiss call leaves it GONE; an unknown type
        // shows it without changing which children are visible.
        setVisibility(View.VISIBLE);
        switch (type) {
            case TYPE_LOADING: // 加载项
                mIvIcon.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
                mViewLoading.setVisibility(View.VISIBLE);
                break;

            case TYPE_ERROR: // 加载失败
            case TYPE_NO_NET: // 没网络
            case TYPE_NO_DATA: // 没有数据
                mIvIcon.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mViewLoading.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    public void showLoadingView() {
        mViewData.setVisibility(View.GONE);
        switchType(TYPE_LOADING);
    }
    public void dismissLoadingView() {
        // Hides the overlay and shows the data view again.
        setVisibility(View.GONE);
        mViewData.setVisibility(View.VISIBLE);
    }


    public void showErrorView() {
        mViewData.setVisibility(View.GONE);
        mIvIcon.setImageResource(R.mipmap.ic_load_error);
        mTvTitle.setText("加载失败");

        switchType(TYPE_ERROR);
    }
    /**
     * The same as `dismissLoadingView`, so any dismiss method clears whichever state is currently
     * shown.
     */
    public void dismissErrorView() {
        setVisibility(View.GONE);
        mViewData.setVisibility(View.VISIBLE);
    }


    public void showNoDataView() {
        mViewData.setVisibility(View.GONE);
        mIvIcon.setImageResource(R.mipmap.ic_no_data);
        mTvTitle.setText("喵 ~ 这里什么都没有");

        switchType(TYPE_NO_DATA);
    }
    public void dismissNoDataView() {
        setVisibility(View.GONE);
        mViewData.setVisibility(View.VISIBLE);
    }


    public void showNoNetView() {
        mViewData.setVisibility(View.GONE);
        mIvIcon.setImageResource(R.mipmap.ic_load_no_net);
        mTvTitle.setText("网络不给力，请检查网络设置");

        switchType(TYPE_NO_NET);
    }
    public void dismissNoNetView() {
        setVisibility(View.GONE);
        mViewData.setVisibility(View.VISIBLE);
    }
}
