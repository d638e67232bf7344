/*
 * Shows the user's held assets: a summary header with total, principal and profit amounts, and
 * below it a list of asset items loaded ten per page. setViewData sets up the RecyclerView, its
 * scroll listener and the pull-to-refresh frame, then starts two requests: requestLoadMoreAsset
 * for the list and requestList for the header. The list flow shares pageNum, isFirst and
 * mModelHoldAsset. Pull-to-refresh resets to page 1 with isFirst true, so the result replaces the
 * list; scrolling to the end raises pageNum, clears isFirst and appends the result. A failed
 * load-more request steps pageNum back, so the same page is asked for next time.
 */
package com.dz.financing.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.AssetAdapter;
import com.dz.financing.api.mine.HoldAssetAPI;
import com.dz.financing.api.mine.HoldAssetMoreAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.HoldAssetModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我 -- 持有资产页面
 */
public class HoldAssetActivity extends BaseSwipeActivity {

    // 变量定义
    private ImageView mToolbar;
    private TextView mTvTotalMoney;
    private TextView mTvWaitMoney;
    private TextView mTvNotClearMoney;
    private TextView mTvReturnedMoney;
    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;
    private LinearLayout mLlNoData;

    // 点击事件
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            // Only the returned-money text is routed through this listener, and a tap opens
            // ReturnedMoneyActivity.
            if (view == mTvReturnedMoney)
                startActivity(ReturnedMoneyActivity.getIntent(mContext, ReturnedMoneyActivity.class));
        }
    };

    // 处理传过来的扩展字段
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_hold_asset);
    }

    @Override
    public void findViewById() {
        mToolbar = (ImageView) findViewById(R.id.toolbar_hold_asset);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_hold_asset_total_money);
        mTvWaitMoney = (TextView) findViewById(R.id.tv_hold_asset_wait_money);
        mTvNotClearMoney = (TextView) findViewById(R.id.tv_hold_asset_not_clear_money);
        mTvReturnedMoney = (TextView) findViewById(R.id.tv_hold_asset_returned_money);
        mPtr = (PtrClassicFrameLayout) findViewById(R.id.ptr_back_in);
        mRv = (RecyclerView) findViewById(R.id.rv_back_in);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
    }

    /**
     * Holds the last list response, including failed ones; its next flag decides whether scrolling
     * to the end fetches another page.
     */
    private HoldAssetModel mModelHoldAsset;// 分页请求到的持有资产列表Model
    /**
     * Header totals from requestList, kept apart from the list model so that list pages never
     * overwrite them.
     */
    private HoldAssetModel mModelHoldAssetTitle;// 请求到的数据，即标题数据Model
    private ArrayList<HoldAssetModel.ListObjectItem> mListData = new ArrayList<>(); // 持有资产列表数据集合
    private AssetAdapter mAdapterAsset;
    private LinearLayoutManager mLinearLayoutManager;// 列表的布局管理器
    private int lastVisibleItem; // 记录最后一个可见item的位置
    /**
     * Page number starting at 1, sent with a page size of 10; it is raised before a load-more
     * request and lowered again if that request fails.
     */
    private int pageNum = 1; // 网络请求页码
    /**
     * True for the initial load and for pull-to-refresh, where the result replaces the list; false
     * for load-more, where the result is appended.
     */
    private boolean isFirst = true; // 是否为第一页的请求

    @Override
    public void setViewData() {
        // 设置标题栏是返回图标可以相应点击事件
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapterAsset = new AssetAdapter(this, mListData);
        // 为mRecyclerView设置布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mLinearLayoutManager);
        ////设置列表项增加动画,添加系统动画中的透明动画
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapterAsset));
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The load-more check runs only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    // 只有一条数据时更新加载状态
                    if (mLinearLayoutManager.getItemCount() == 1)
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_END);

                    // The end is reached when the last visible position is the final item; for
                    // example, with 11 items and position 10 visible, 10 + 1 == 11.
                    if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_PULL_TO);
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_MORE);
                        // After a one-second delay, more is fetched only if the last response set
                        // next. Otherwise LOAD_NONE is shown. pageNum is raised even when nothing
                        // is fetched.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 判断是否还有更多的数据
                                pageNum++;
                                if (mModelHoldAsset != null && mModelHoldAsset.next) {
                                    // Clearing isFirst makes updateMoreHoldAsset append the
                                    // result, and makes the failure paths step pageNum back.
                                    isFirst = false;
                                    requestLoadMoreAsset();
                                } else {
                                    mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_NONE);
                                }
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current while scrolling, although the idle handler recomputes it before
                // using it.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts a refresh only when the library's default check finds the
                // content scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads only the list, starting from page 1; the header totals from
                // requestList are not requested again.
                pageNum = 1;
                isFirst = true;
                requestLoadMoreAsset();
            }
        });

        // 加载列表信息
        requestLoadMoreAsset();
        // 加载标题信息
        requestList();
    }

    // 请求更多数据
    private void requestLoadMoreAsset() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            // Asks for 10 items of page pageNum; results arrive on the main thread, so the
            // callbacks can update views directly.
            HoldAssetMoreAPI.requestMoreHoldAsset(this, 10, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HoldAssetModel>() {
                        @Override
                        public void onCompleted() {
                            // After a successful response this ends a running pull-to-refresh
                            // animation; on failure onError ends it instead.
                            if (mPtr.isRefreshing())
                                mPtr.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mPtr.isRefreshing())
                                mPtr.refreshComplete();
                            // Only a load-more request undoes its page step. If pageNum was raised
                            // to 3 before the call, a failure sets it back to 2, so the next
                            // scroll to the end asks for page 3 again, and the footer returns to
                            // LOAD_PULL_TO.
                            if (!isFirst) {
                                pageNum--;
                                mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_PULL_TO);
                            }
                        }

                        @Override
                        public void onNext(HoldAssetModel holdAssetModel) {
                            // The model is stored before the bizSucc check, so even a business
                            // failure replaces the model whose next flag the scroll handler reads.
                            mModelHoldAsset = holdAssetModel;

                            if (mModelHoldAsset.bizSucc) {
                                updateMoreHoldAsset();
                            } else {
                                // On a business failure the list is left as it was, and only
                                // errMsg is shown.
                                Toast.makeText(mContext, mModelHoldAsset.errMsg
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // With no network nothing is requested, a running pull-to-refresh is completed
            // here and a load-more page number is stepped back.
            if (mPtr.isRefreshing())
                mPtr.refreshComplete();
            if (!isFirst)
                pageNum--;
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    // 拿到更多持有资产数据之后
    private void updateMoreHoldAsset() {
        // For the first page, a non-empty result replaces the whole list; an empty or null result
        // hides the pull-to-refresh frame and shows the no-data view instead.
        if (isFirst) {
            if (mModelHoldAsset.listObject != null && mModelHoldAsset.listObject.size() > 0) {
                mListData.clear();
                mListData.addAll(mModelHoldAsset.listObject);
                mAdapterAsset.notifyDataSetChanged();
                mPtr.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
            } else {
                mPtr.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // Later pages are appended to the items already shown.
            mListData.addAll(mModelHoldAsset.listObject);
            mAdapterAsset.notifyDataSetChanged();
        }

    }

    @Override
    public void setClickEvent() {
        mTvReturnedMoney.setOnClickListener(noDoubleClickListener);
    }

    // 请求网络数据
    private void requestList() {
        // Header request; its completion and error callbacks do nothing, so after a failure the
        // header keeps whatever text it already had.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            HoldAssetAPI.requestHoldAsset(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HoldAssetModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(HoldAssetModel holdAssetModel) {
                            mModelHoldAssetTitle = holdAssetModel;

                            // The color is chosen by exact string comparison with "0.00", so the
                            // all-zero branch matches only when the amounts arrive in exactly that
                            // form.
                            if (mModelHoldAssetTitle.bizSucc) {
                                // 资产的标题布局字体颜色，如果资产都是0.00的话就是黑色的
                                if (mModelHoldAssetTitle.totalMoney.equals("0.00") &&
                                        mModelHoldAssetTitle.principalMoney.equals("0.00") &&
                                        mModelHoldAssetTitle.profitMoney.equals("0.00")) {
                                    mTvWaitMoney.setTextColor(Color.parseColor("#424242"));
                                    mTvNotClearMoney.setTextColor(Color.parseColor("#424242"));
                                } else {
                                    mTvWaitMoney.setTextColor(Color.parseColor("#999999"));
                                    mTvNotClearMoney.setTextColor(Color.parseColor("#999999"));
                                }

                                // The texts are set after the color is chosen, in both branches,
                                // and show the amount strings exactly as received.
                                mTvTotalMoney.setText(mModelHoldAssetTitle.totalMoney);
                                mTvWaitMoney.setText(mModelHoldAssetTitle.principalMoney);
                                mTvNotClearMoney.setText(mModelHoldAssetTitle.profitMoney);
                            } else if (mModelHoldAssetTitle.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelHoldAssetTitle.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            // Without a network the header is not requested again later; only the toast is shown.
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }
}
