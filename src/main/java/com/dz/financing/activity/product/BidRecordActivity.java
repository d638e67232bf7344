/*
 * Shows a paged list of bid records for one product. The product id comes from the intent extra,
 * or from the saved state after recreation. requestList loads page 1 and replaces the shared
 * mListData, while a scroll listener calls requestLoadMoreList, which loads the next page and
 * appends to it. pageNum, the latest mModelBidRecord (whose next flag decides if more pages exist)
 * and mLoadMoreSubscription are the shared state. A refresh resets the page and cancels any
 * pending load-more. A FORCE_LOG_OUT error code shows a dialog that logs the user out.
 */
package com.dz.financing.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.product.BidRecordAdapter;
import com.dz.financing.api.product.BidRecordAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.product.BidRecordModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 投标记录界面
 */
public class BidRecordActivity extends BaseSwipeActivity {

    /**
     * The same key names both the intent extra and the saved-state entry.
     */
    public static final String PRODUCT_ID = "product_id";
    private String mProductId;
    private Toolbar mToolbar;
    private PtrClassicFrameLayout mViewRefresh;
    private RecyclerView mRvList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Pages are counted from 1. The scroll listener increments the page before a load-more,
     * failure paths decrement it, and requestList resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Holds whichever response arrived last, first page or later page, and its bizSucc and next
     * fields drive the scroll listener.
     */
    private BidRecordModel mModelBidRecord;
    /**
     * Shared with the adapter and changed in place, followed by notifyDataSetChanged.
     */
    private ArrayList<BidRecordModel.ListObjectItem> mListData = new ArrayList<>();
    private BidRecordAdapter mAdapterBidRecord;
    private int lastVisibleItem;
    private LinearLayout mLlNoData;
    /**
     * A non-null subscription that is still subscribed means a load-more request is in flight.
     */
    private Subscription mLoadMoreSubscription;

    /**
     * The target class is a parameter, so the caller chooses which activity receives the product
     * id extra.
     */
    public static Intent getIntent(Context context, Class<?> cls,String productId){
        Intent mIntent = new Intent();
        mIntent.putExtra(PRODUCT_ID,productId);
        mIntent.setClass(context, cls);
        return mIntent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mProductId is set before super.onCreate runs, so it is available to any setup the base
        // class starts.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PRODUCT_ID, mProductId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // The intent value is read first, and a saved bundle overrides it whenever one is passed.
        mProductId = getIntent().getStringExtra(PRODUCT_ID);
        if(savedInstanceState!=null){
            mProductId = savedInstanceState.getString(PRODUCT_ID);
        }
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bid_record);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_bid_record);
        mViewRefresh = (PtrClassicFrameLayout) findViewById(R.id.view_bid_record_refresh);
        mRvList = (RecyclerView) findViewById(R.id.rv_bid_record_list);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        // The adapter is wrapped in an alpha-in animation adapter but keeps mListData as its data.
        mAdapterBidRecord = new BidRecordAdapter(mContext,mListData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapterBidRecord));
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Until a successful response exists, the footer is given status 2 on every scroll
                // state change.
                if (mModelBidRecord!=null && mModelBidRecord.bizSucc) {
                    if (!mModelBidRecord.next) {//不能加载更多
                        mAdapterBidRecord.updateLoadStatus(2);
                    } else {
                        // Bottom detection only runs once scrolling stops, so one fling triggers
                        // at most one check.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //判断是否滚动到底部
                            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                            if (mLinearLayoutManager.getItemCount() == 1) {//数据源为0
                                mAdapterBidRecord.updateLoadStatus(3);
                            }
                            // For example, with 21 items and the last visible position at 20, 20 +
                            // 1 == 21 means the list is at its bottom.
                            if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                                //加载更多功能的代码
                                //如果完全等于，则说明滚到底部了
                                mAdapterBidRecord.updateLoadStatus(1);
                                mAdapterBidRecord.updateLoadStatus(0);
                                // The handler is created on the UI thread inside the scroll
                                // callback, so the delayed run also executes there, 100 ms later.
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the load while an earlier load-more is still
                                        // pending, so the same page is not requested twice.
                                        if(mLoadMoreSubscription!=null && !mLoadMoreSubscription.isUnsubscribed()){
                                            return;
                                        }
                                        // The page is advanced before the request because
                                        // requestLoadMoreList reads pageNum directly.
                                        pageNum++;
                                        if(mModelBidRecord!=null && mModelBidRecord.bizSucc && mModelBidRecord.next){
                                            requestLoadMoreList();
                                        }else{
                                            mAdapterBidRecord.updateLoadStatus(3);
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }
                } else {
                    mAdapterBidRecord.updateLoadStatus(2);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-to-refresh starts only when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestList();
            }
        });
        requestList();
    }

    @Override
    public void setClickEvent() {

    }
    private void requestList(){
        // The load-more is cancelled here so a late response from the old paging cannot be
        // appended to the freshly loaded first page.
        pageNum = 1;
        if(mLoadMoreSubscription!=null){
            mLoadMoreSubscription.unsubscribe();
        }
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.toast_no_net_work),Toast.LENGTH_SHORT).show();
            // When offline, the refresh header is closed at once because no request will complete
            // it.
            if(mViewRefresh.isRefreshing()){
                mViewRefresh.refreshComplete();
            }
        }else{
            BidRecordAPI.requestRecord(mContext,mProductId,pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BidRecordModel>() {
                        @Override
                        public void onCompleted() {
                            // Both completion and error close the refresh header, so a failed
                            // request does not leave the spinner running.
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onNext(BidRecordModel bidRecordModel) {
                            // Replacing the model makes the next flag reflect page 1 again after a
                            // refresh.
                            mModelBidRecord = bidRecordModel;
                            if(mModelBidRecord.bizSucc){
                                updateList();
                            }else{
                                // FORCE_LOG_OUT shows a dialog, and its button logs out through
                                // logoutAndToHome and then dismisses the dialog. Any other error
                                // code shows errMsg.
                                if(mModelBidRecord.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                }else{
                                    Toast.makeText(mContext, mModelBidRecord.errMsg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void updateList() {
        // A non-empty first page replaces the whole list. An empty or missing page hides the
        // refresh layout and shows the no-data view instead.
        if(mModelBidRecord.listObject !=null && mModelBidRecord.listObject.size()>0){
            mListData.clear();
            mListData.addAll(mModelBidRecord.listObject);
            mAdapterBidRecord.notifyDataSetChanged();
            mViewRefresh.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }else{
            mViewRefresh.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    private void requestLoadMoreList(){
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.toast_no_net_work),Toast.LENGTH_SHORT).show();
            // When offline, the increment made by the scroll listener is undone, so the next
            // attempt asks for the same page.
            pageNum--;
        }else{
            // The subscription is stored so the scroll listener can detect a pending load and
            // requestList can cancel it.
            mLoadMoreSubscription = BidRecordAPI.requestRecord(mContext,mProductId,pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BidRecordModel>() {
                        @Override
                        public void onCompleted() {
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the page is rolled back so a retry requests the same page.
                            pageNum--;
                            if(mViewRefresh.isRefreshing()){
                                mViewRefresh.refreshComplete();
                            }
                        }

                        @Override
                        public void onNext(BidRecordModel bidRecordModel) {
                            mModelBidRecord = bidRecordModel;
                            if(mModelBidRecord.bizSucc){
                                updateLoadMoreList();
                            }else{
                                // An unsuccessful response also rolls the page back before the
                                // error is handled.
                                pageNum--;
                                if(mModelBidRecord.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                }else{
                                    Toast.makeText(mContext, mModelBidRecord.errMsg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void updateLoadMoreList() {
        // New items are appended after the existing ones. If listObject is null, the adapter is
        // still notified, which lets it refresh its footer state.
        if(mModelBidRecord.listObject != null){
            mListData.addAll(mModelBidRecord.listObject);
        }
        mAdapterBidRecord.notifyDataSetChanged();
    }
}
