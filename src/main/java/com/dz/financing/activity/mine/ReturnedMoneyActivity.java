/*
 * Shows a paged list of returned-money records. setViewData wires the toolbar, the RecyclerView
 * and pull-to-refresh, then calls requestLoadMoreList for page 1. Each request runs on an io
 * thread and reports on the main thread, where a successful response goes to updateList and a
 * failed one to a dialog or a toast. Pull-to-refresh resets pageNum to 1, while stopping the
 * scroll at the last row raises it after a one-second delay. mModelReturnedMoney holds the latest
 * response, and its bizSucc and next flags decide whether scrolling may fetch another page.
 */
package com.dz.financing.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.ReturnedMoneyAdapter;
import com.dz.financing.api.mine.ReturnedMoneyAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ReturnedMoneyModel;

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
 * 我的回款页面
 */
public class ReturnedMoneyActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;
    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;
    private LinearLayout mLlNoData;
    private ReturnedMoneyAdapter mAdapterReturnedMoney;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Latest response, kept even when bizSucc is false. It stays null until the first response
     * arrives, and while it is null no load-more runs.
     */
    private ReturnedMoneyModel mModelReturnedMoney;
    /**
     * Handed to the adapter and only changed in place, so notifyDataSetChanged is enough for the
     * adapter to see new rows.
     */
    private ArrayList<ReturnedMoneyModel.ListObjectItem> mListData = new ArrayList<ReturnedMoneyModel.ListObjectItem>();
    private int lastVisibleItem;
    /**
     * One-based page number that the next request asks for.
     */
    private int pageNum = 1;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_returned_money);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_returned_money);
        mPtr = (PtrClassicFrameLayout) findViewById(R.id.ptr_returned_money);
        mRv = (RecyclerView) findViewById(R.id.rv_returned_money);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapterReturnedMoney = new ReturnedMoneyAdapter(this, mListData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mLinearLayoutManager);
        // The adapter is wrapped for a fade-in animation, but notifications go to
        // mAdapterReturnedMoney, which owns mListData.
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapterReturnedMoney));

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //state 0 空闲状态，不滑动 1 正在慢慢滑动 2 快速滑动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (mModelReturnedMoney != null && mModelReturnedMoney.bizSucc && mModelReturnedMoney.next) { //如果有下一页
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                            // When the layout manager reports a single item, the adapter gets
                            // status 3 before the bottom check below.
                            if (mLinearLayoutManager.getItemCount() == 1) {
                                mAdapterReturnedMoney.updateLoadStatus(3);
                            }

                            //已经到底部
                            if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                                mAdapterReturnedMoney.updateLoadStatus(1);

                                //加载数据
                                mAdapterReturnedMoney.updateLoadStatus(0);
                                // The Handler is made in a scroll callback on the main thread, so
                                // run executes there a second later. The model is checked again
                                // because a refresh may have replaced it meanwhile.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page number goes up before the request is sent. A
                                        // request that fails or is skipped for lack of network
                                        // steps it back, so the next load asks for the same page.
                                        pageNum += 1;
                                        if (mModelReturnedMoney != null && mModelReturnedMoney.bizSucc && mModelReturnedMoney.next) {
                                            requestLoadMoreList();
                                        } else {
                                            mAdapterReturnedMoney.updateLoadStatus(3);
                                        }
                                    }
                                }, 1000);
                            }
                            break;
                    }
                } else {
                    // With no response yet, a failed one, or no next page, every scroll state
                    // change sets status 2 on the adapter.
                    mAdapterReturnedMoney.updateLoadStatus(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the last visible position on each scroll step. The idle branch also reads
                // it again before the bottom check.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes updateList clear the old rows instead of appending.
                pageNum = 1;
                requestLoadMoreList();
            }
        });
        // First load of page 1, made without the pull-to-refresh header.
        requestLoadMoreList();
    }

    @Override
    public void setClickEvent() {
    }

    /**
     * 请求列表数据
     */
    private void requestLoadMoreList() {
        // Without a network the request is dropped and a toast is shown. If a pull-to-refresh is
        // running, it is completed here, and a load-more page number is stepped back.
        if(!NetWorkHelper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            if (mPtr.isRefreshing()) mPtr.refreshComplete();
            if (pageNum > 1) pageNum -= 1;
            return;
        }
        // Results are delivered on the main thread because the callbacks touch views.
        ReturnedMoneyAPI.requestList(mContext, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReturnedMoneyModel>() {
                    @Override
                    public void onCompleted() {
                        if (mPtr.isRefreshing()) mPtr.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPtr.isRefreshing()) mPtr.refreshComplete();
                        // A failed load-more steps the page back, so the next bottom scroll
                        // retries the same page. Page 1 is left as it is.
                        if (pageNum > 1) pageNum -= 1;
                    }

                    @Override
                    public void onNext(ReturnedMoneyModel returnedMoneyModel) {
                        // Stored before the check, so a failed response also turns off further
                        // paging through its flags.
                        mModelReturnedMoney = returnedMoneyModel;
                        if (mModelReturnedMoney.bizSucc) {
                            updateList();
                        } else if(mModelReturnedMoney.errCode.equals("FORCE_LOG_OUT")){
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        }else {
                            Toast.makeText(mContext, mModelReturnedMoney.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void updateList() {
        // Page 1 replaces the whole list and later pages are appended to it. An empty page hides
        // the list and shows the no-data view instead.
        if (mModelReturnedMoney.listObject != null && mModelReturnedMoney.listObject.size() > 0) { //有数据
            // pageNum is 1 for the first load and after a refresh, so only those loads replace the
            // rows.
            if (pageNum == 1) mListData.clear();
            mListData.addAll(mModelReturnedMoney.listObject);
            mAdapterReturnedMoney.notifyDataSetChanged();
            mPtr.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        } else { //没数据
            mPtr.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }
}
