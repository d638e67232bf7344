/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and scroll-to-end
 * loading. A full load, started when the views are set up, by a pull or by the refresh text,
 * always asks for page 1 and replaces the list, while reaching the end of the list asks for the
 * next page and appends it. Both requests store their response in mModelRecord, whose bizSucc and
 * next flags decide whether another page may be asked for, and both share pageNum. A FORCE_LOG_OUT
 * error code opens a dialog whose button logs out and returns home; other business errors show the
 * server's message.
 */
package com.dz.financing.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.RechargeRecordAdapter;
import com.dz.financing.api.mine.RechargeRecordAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.RechargeRecordModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeRecordActivity extends BaseSwipeActivity {

    /**
     * Receives the same list instance as mListData, so the load methods change that list and then
     * notify this adapter.
     */
    private RechargeRecordAdapter mAdapterRecord;
    private ArrayList<RechargeRecordModel.DatasItem> mListData = new ArrayList<>();
    /**
     * 1-based page index; reset to 1 by every full reload, bumped once for each load-more
     * attempt and stepped back when that attempt cannot reach the server.
     */
    private int pageNum = 1;
    /**
     * True while a load-more request is pending, so reaching the end again starts no other one.
     */
    private boolean mLoadingMore;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Position of the last visible row, refreshed on each scroll and read again when scrolling
     * stops.
     */
    private int lastVisibleItem;
    /**
     * Latest response from either request; null until the first one arrives, and its bizSucc and
     * next flags gate every load-more attempt.
     */
    private RechargeRecordModel mModelRecord;
    private Toolbar mToolbar;
    private PtrClassicFrameLayout mViewRefresh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;
    private TextView mTvRefresh;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge_record);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_recharge_record);
        mViewRefresh = (PtrClassicFrameLayout)findViewById(R.id.view_recharge_record_refresh);
        mRvList = (RecyclerView) findViewById(R.id.rv_recharge_record_list);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
        mTvRefresh = (TextView) findViewById(R.id.tv_recharge_record_refresh);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        mAdapterRecord = new RechargeRecordAdapter(mContext, mListData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(mLinearLayoutManager);
        // Wrapped in an alpha animation adapter; the inner adapter still gets all the notify and
        // status calls.
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapterRecord));
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle scroll loads more only when the latest response succeeded and reports a
                // next page; otherwise each state change passes status 2 to the adapter.
                if (mModelRecord != null && mModelRecord.bizSucc && mModelRecord.next) {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // With a single item, status 3 goes to the adapter before the end-of-list
                        // check below.
                        if (mLinearLayoutManager.getItemCount() == 1){
                            mAdapterRecord.updateLoadStatus(3);
                        }
                        // Example: with 11 items and last visible position 10, 10 + 1 equals 11,
                        // so the end is reached; the flag keeps a second stop at the end from
                        // queuing another request.
                        if(!mLoadingMore && lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()){
                            //RecyclerView已经滑动到最后一项
                            mLoadingMore = true;
                            mAdapterRecord.updateLoadStatus(1);
                            mAdapterRecord.updateLoadStatus(0);
                            //请求网络
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageNum++;
                                    if (mModelRecord != null && mModelRecord.bizSucc && mModelRecord.next) {
                                        requestLoadMoreRecord();
                                    }else {
                                        mLoadingMore = false;
                                        mAdapterRecord.updateLoadStatus(3);
                                    }
                                }
                            }, 100);
                        }
                    }
                }else {
                    mAdapterRecord.updateLoadStatus(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // A pull only starts when the content is scrolled to its top, using the library's default
        // check.
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRecord();
            }
        });

        // First load as soon as the views and listeners are set up.
        requestRecord();
    }

    @Override
    public void setClickEvent() {
        mTvRefresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Runs the pull-to-refresh animation, which calls onRefreshBegin and so
                // requestRecord.
                mViewRefresh.autoRefresh();
            }
        });
    }

    /**
     * 充值记录
     */
    private void requestRecord() {
        // Reset before the network check, so even an offline attempt makes the next load-more ask
        // for page 2.
        pageNum = 1;
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request runs on an IO thread and the results are handled on the main thread, where
        // the views can be changed.
        RechargeRecordAPI.requestRechargeRecord(mContext, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RechargeRecordModel>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error close the refresh header only if it is
                        // showing, so a load started without a pull leaves it alone.
                        if (mViewRefresh.isRefreshing()) {
                            mViewRefresh.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mViewRefresh.isRefreshing()) {
                            mViewRefresh.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(RechargeRecordModel rechargeRecordModel) {
                        mModelRecord = rechargeRecordModel;
                        if (mModelRecord.bizSucc) {
                            updateRecord();
                        }else {
                            // The dialog button first logs out and returns home, then dismisses
                            // the dialog.
                            if (mModelRecord.errCode.equals("FORCE_LOG_OUT")){
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {

                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            }else {
                                Toast.makeText(mContext, mModelRecord.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateRecord() {
        // A non-empty page replaces the list and shows the refresh layout; a null or empty page
        // shows the no-data view and hides the refresh layout, leaving the old list data in place.
        if (mModelRecord.datas != null && mModelRecord.datas.size() > 0) {
            mListData.clear();
            mListData.addAll(mModelRecord.datas);
            mAdapterRecord.notifyDataSetChanged();
            mLlNoData.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);
        }else {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * 充值记录加载更多
     */
    private void requestLoadMoreRecord() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            // Undoes the increment made before the call so the same page is asked for next time,
            // and clears the flag so a later scroll can retry; for example page 2 offline goes
            // back to 1, and the next try asks for 2 again.
            pageNum--;
            mLoadingMore = false;
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        RechargeRecordAPI.requestRechargeRecord(mContext, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RechargeRecordModel>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the flag here lets the next stop at the end of the list start
                        // another page.
                        mLoadingMore = false;
                        if (mViewRefresh.isRefreshing()) {
                            mViewRefresh.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback as the offline case, so a failed page is asked for again
                        // on the next attempt.
                        pageNum--;
                        mLoadingMore = false;
                        if (mViewRefresh.isRefreshing()) {
                            mViewRefresh.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(RechargeRecordModel rechargeRecordModel) {
                        mModelRecord = rechargeRecordModel;
                        if (mModelRecord.bizSucc) {
                            updateLoadMoreRecord();
                        }else {
                            if (mModelRecord.errCode.equals("FORCE_LOG_OUT")){
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {

                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            }else {
                                Toast.makeText(mContext, mModelRecord.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateLoadMoreRecord() {
        // Appends the page after the rows already shown, without clearing, unlike updateRecord.
        mListData.addAll(mModelRecord.datas);
        mAdapterRecord.notifyDataSetChanged();
    }
}
