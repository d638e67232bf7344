/*
 * Shows a paged list of withdrawal records with pull-to-refresh and loads further pages when
 * scrolling reaches the end. setViewData wires up the list, the scroll listener and the refresh
 * handler, then calls requestRecord for page 1. requestRecord replaces the list contents through
 * updateRecord, while requestLoadMoreRecord appends through updateLoadMoreRecord. Both requests
 * store the latest response in mModelRecord, whose bizSucc and next flags decide whether another
 * page is loaded. They also share pageNum, which the scroll listener increments before a load and
 * the load-more path decrements when that load fails. Responses are observed on the main thread,
 * so the list and the views are changed there.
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
import com.dz.financing.adapter.mine.WithDrawRecordAdapter;
import com.dz.financing.api.mine.WithDrawRecordAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.WithDrawRecordModel;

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
 * Description:提现记录界面
 */
public class WithdrawRecordActivity extends BaseSwipeActivity {

    /**
     * Most recent response from either request; it is null until the first onNext, and its next
     * flag decides whether scrolling to the end fetches another page.
     */
    private WithDrawRecordModel mModelRecord;
    private Toolbar mToolbar;
    private PtrClassicFrameLayout mViewRefresh;
    private RecyclerView mRvList;
    private TextView mTvRefresh;
    private LinearLayout mLlNoData;

    private WithDrawRecordAdapter mAdapterRecord;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Position of the last visible row; it is updated on every scroll and read again when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Passed to the adapter at construction; this class only changes it in place and never
     * reassigns it, so each change is followed by notifyDataSetChanged.
     */
    private ArrayList<WithDrawRecordModel.DatasItem> mListData = new ArrayList<>();
    /**
     * Page index of the last page requested, starting at 1; requestRecord resets it to 1.
     */
    private int pageNum = 1;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_with_draw_record);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_with_draw_record);
        mViewRefresh = (PtrClassicFrameLayout) findViewById(R.id.view_with_draw_record_refresh);
        mRvList = (RecyclerView) findViewById(R.id.rv_with_draw_record_list);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
        mTvRefresh = (TextView) findViewById(R.id.tv_with_draw_record_refresh);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        //list
        mAdapterRecord = new WithDrawRecordAdapter(mContext, mListData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(mLinearLayoutManager);
        // The adapter is wrapped so that rows fade in. The layout manager is kept in a field
        // because the scroll listener asks it for positions and counts.
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapterRecord));
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging only goes ahead after a successful response that reports a next page;
                // otherwise the adapter is set to status 2 on every change of scroll state.
                if (mModelRecord != null && mModelRecord.bizSucc && mModelRecord.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // When the layout manager reports a single item, the adapter is set to
                        // status 3 before the end-of-list check below runs.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapterRecord.updateLoadStatus(3);
                        }
                        // The end is reached when the last visible position is the final index;
                        // for example, with 20 items, lastVisibleItem 19 gives 19 + 1 == 20.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                            mAdapterRecord.updateLoadStatus(1);
                            mAdapterRecord.updateLoadStatus(0);
                            // The fetch is delayed by 100 ms and the flags are checked again
                            // inside, because a refresh may replace mModelRecord in the meantime.
                            // pageNum is incremented before that check, so it also goes up in the
                            // status-3 branch.
                            new Handler().postDelayed((new Runnable() {
                                @Override
                                public void run() {
                                    pageNum++;
                                    if (mModelRecord != null && mModelRecord.bizSucc && mModelRecord.next) {
                                        requestLoadMoreRecord();
                                    } else {
                                        mAdapterRecord.updateLoadStatus(3);
                                    }
                                }
                            }), 100);
                        }
                    }
                } else {
                    mAdapterRecord.updateLoadStatus(2);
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
                // A pull-to-refresh is allowed only when the library's default check finds the
                // content scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1 and replaces the list.
                requestRecord();
            }
        });
        // Initial load of page 1 when the screen is set up.
        requestRecord();
    }

    @Override
    public void setClickEvent() {
        mTvRefresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts a refresh as if the user had pulled, so onRefreshBegin runs
                // requestRecord.
                mViewRefresh.autoRefresh();
            }
        });
    }

    /**
     * Loads page 1, and pageNum is reset to 1 even when there is no network and only a toast is
     * shown. Both onCompleted and onError end the refresh animation if it is running, so the
     * header does not keep spinning. Business errors arrive through onNext with bizSucc set to
     * false.
     */
    private void requestRecord() {
        pageNum = 1;
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            WithDrawRecordAPI.requestWithDrawRecord(mContext, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WithDrawRecordModel>() {
                        @Override
                        public void onCompleted() {
                            if (mViewRefresh.isRefreshing()) mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mViewRefresh.isRefreshing()) mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onNext(WithDrawRecordModel withDrawRecordModel) {
                            // Stored before bizSucc is checked, so a failed response also stops
                            // the scroll listener from requesting further pages.
                            mModelRecord = withDrawRecordModel;
                            if (mModelRecord.bizSucc) {
                                updateRecord();
                            } else {
                                // The force-logout code opens a dialog whose button logs out,
                                // returns home and closes the dialog; any other error code shows
                                // errMsg.
                                if (mModelRecord.errCode.equals("FORCE_LOG_OUT")) {//异地登录
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else
                                    Toast.makeText(mContext, mModelRecord.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the list with page 1. If datas is missing or empty, the refresh container is hidden
     * and the no-data view is shown, and the old rows are left as they were.
     */
    private void updateRecord() {
        if (mModelRecord.datas != null && mModelRecord.datas.size() > 0) {
            mListData.clear();
            mListData.addAll(mModelRecord.datas);
            mAdapterRecord.notifyDataSetChanged();
            mLlNoData.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches page pageNum, which the scroll listener has already incremented. Each failure path
     * (no network, onError, or bizSucc false) decrements pageNum so that the next attempt asks for
     * the same page again. For example, loading from page 2 raises pageNum to 3, and a failure
     * puts it back to 2.
     */
    private void requestLoadMoreRecord() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            pageNum--;
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            WithDrawRecordAPI.requestWithDrawRecord(mContext, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WithDrawRecordModel>() {
                        @Override
                        public void onCompleted() {
                            if (mViewRefresh.isRefreshing()) mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            pageNum--;
                            if (mViewRefresh.isRefreshing()) mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onNext(WithDrawRecordModel withDrawRecordModel) {
                            mModelRecord = withDrawRecordModel;
                            if (mModelRecord.bizSucc) {
                                updateLoadMoreRecord();
                            } else {
                                pageNum--;
                                if (mModelRecord.errCode.equals("FORCE_LOG_OUT")) {//异地登录
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else
                                    Toast.makeText(mContext, mModelRecord.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Appends the page to the existing rows; a null datas adds nothing, but the adapter is still
     * notified.
     */
    private void updateLoadMoreRecord() {
        if (mModelRecord.datas != null) mListData.addAll(mModelRecord.datas);
        mAdapterRecord.notifyDataSetChanged();
    }
}
