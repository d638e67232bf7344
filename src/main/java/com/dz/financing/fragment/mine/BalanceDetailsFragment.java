/*
 * Lists account balance entries of type "ALL" in a paged RecyclerView with pull-to-refresh.
 * requestList always fetches page 1 and replaces the rows; requestLoadMoreList fetches pageNum and
 * appends. The scroll listener lets paging go on only while the last response succeeded and has a
 * next page, and mLoadingMore keeps triggers from overlapping. Both requests store their response
 * in mModelAccountBalance. A FORCE_LOG_OUT error code opens a dialog whose button logs the user
 * out and returns home.
 */
package com.dz.financing.fragment.mine;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.AccountBalanceAdapter;
import com.dz.financing.api.mine.AccountBalanceAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.AccountBalanceModel;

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
 * 余额明细
 *
 */

public class BalanceDetailsFragment extends BaseFragment {

    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;
    /**
     * Last response from either request; its bizSucc and next flags gate further paging in the
     * scroll listener.
     */
    private AccountBalanceModel mModelAccountBalance;
    private AccountBalanceAdapter mAdapterAll;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sent with every request and never changed in this class.
     */
    private String mType = "ALL"; // `ALL`全部
    /**
     * Cleared and refilled in place because the adapter was built around this instance.
     */
    private ArrayList<AccountBalanceModel.DatasItem> mListData = new ArrayList<>();

    private int lastVisibleItem;
    private int pageNum = 1;
    /**
     * True while a delayed or in-flight load-more exists, so extra idle events at the bottom
     * schedule nothing more. The delayed run clears it, requestLoadMoreList sets it again, and
     * completion or error clears it.
     */
    private boolean mLoadingMore = false;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_balance_details;
    }

    @Override
    public void findViewById(View views) {
        mPtr = (PtrClassicFrameLayout) views.findViewById(R.id.ptr_balance_details);
        mRv = (RecyclerView) views.findViewById(R.id.rv_balance_details);
    }

    @Override
    public void setViewData() {
        mAdapterAll = new AccountBalanceAdapter(getActivity(), mListData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(mLinearLayoutManager);
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapterAll));
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, not only at idle: with no response yet, a
                // failed one, or next false, the footer is set to status 2 and no load is
                // scheduled.
                if (mModelAccountBalance == null || !mModelAccountBalance.bizSucc || !mModelAccountBalance.next) {
                    // 最后一页
                    mAdapterAll.updateLoadStatus(2);
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // The footer gets status 3, but the check below still passes, since 0 + 1
                        // == 1 when that single item is visible.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            // 一条都没有就不要求加载
                            mAdapterAll.updateLoadStatus(3);
                        }
                        // The end is visible and no load is pending, e.g. 21 items with last
                        // visible position 20 gives 20 + 1 == 21.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount() && !mLoadingMore) {
                            mLoadingMore = true;
                            mAdapterAll.updateLoadStatus(1);
                            mAdapterAll.updateLoadStatus(0);
                            // A fresh Handler on the main thread, where scroll callbacks run,
                            // posts the load 1000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingMore = false;
                                    pageNum++;
                                    // Rechecked because a refresh during the delay may have
                                    // replaced the model.
                                    if (mModelAccountBalance != null && mModelAccountBalance.bizSucc && mModelAccountBalance.next) {
                                        requestLoadMoreList();
                                    } else {
                                        mAdapterAll.updateLoadStatus(3);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reloads page 1 and replaces the rows; requestList sets pageNum itself.
                requestList();
                pageNum = 1;
            }
        });

        requestList();
    }

    @Override
    public void setClickEvent() {

    }

    /**
     * 请求列表
     */
    private void requestList() {
        // Skips everything when the fragment has no activity, since the activity is the context
        // for the network check, toasts and API call.
        if (getActivity() != null) {
            // 默认第一页
            pageNum = 1;
            // 先判断手机当前网络状态 如果网络连接不通 并不需要请求网络 直接提示网络不通
            if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
                // No request was made, so nothing else would end a refresh started by pulling.
                if (mPtr.isRefreshing()) {
                    mPtr.refreshComplete();
                }
            } else {
                // pageNum is always 1 here; the fetch runs on an IO thread and results arrive on
                // the main thread.
                AccountBalanceAPI.requestBalance(getActivity(), mType, pageNum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AccountBalanceModel>() {
                            @Override
                            public void onCompleted() {
                                // Checked first because the initial load from setViewData runs
                                // without any pull in progress.
                                if (mPtr.isRefreshing()) {
                                    mPtr.refreshComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mPtr.isRefreshing()) {
                                    mPtr.refreshComplete();
                                }
                            }

                            @Override
                            public void onNext(AccountBalanceModel accountBalanceModel) {
                                // Stored before the bizSucc check, so a failed response also stops
                                // further paging in the scroll listener.
                                mModelAccountBalance = accountBalanceModel;

                                if (mModelAccountBalance.bizSucc) {
                                    updateList();
                                } else {
                                    // The error code is compared as a string; any other code shows
                                    // errMsg as a toast.
                                    if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                                        DialogHelper.showTwoDeviceDialog(getActivity(), new NoDoubleClickListener() {
                                            @Override
                                            public void onNoDoubleClick(View v) {
                                                // 退出登录
                                                logoutAndToHome(getActivity());
                                                DialogHelper.dismissTwoDeviceDialog();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getActivity(), mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 刷新列表
     */
    private void updateList() {
        // Drops all earlier pages and keeps only this response's datas.
        mListData.clear();
        mListData.addAll(mModelAccountBalance.datas);
        mAdapterAll.notifyDataSetChanged();
    }

    /**
     * 加载列表
     */
    private void requestLoadMoreList() {
        if (getActivity() != null) {
            // 先判断手机当前网络状态 如果网络连接不通 并不需要请求网络 直接提示网络不通
            if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            } else {
                // Marks a load in flight until onCompleted or onError clears it.
                mLoadingMore = true;
                AccountBalanceAPI.requestBalance(getActivity(), mType, pageNum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AccountBalanceModel>() {
                            @Override
                            public void onCompleted() {
                                mLoadingMore = false;
                                if (mPtr.isRefreshing()) {
                                    mPtr.refreshComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                mLoadingMore = false;
                                // Undoes the advance made by the scroll runnable, so the next
                                // attempt asks for the same page.
                                pageNum--;
                                if (mPtr.isRefreshing()) {
                                    mPtr.refreshComplete();
                                }
                            }

                            @Override
                            public void onNext(AccountBalanceModel accountBalanceModel) {
                                // Replacing the model lets this page's next flag decide whether
                                // scrolling loads another page.
                                mModelAccountBalance = accountBalanceModel;

                                if (mModelAccountBalance.bizSucc) {
                                    updateLoadMoreList();
                                } else {
                                    // The same forced-logout and error-toast handling as in
                                    // requestList.
                                    if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                                        DialogHelper.showTwoDeviceDialog(getActivity(), new NoDoubleClickListener() {
                                            @Override
                                            public void onNoDoubleClick(View v) {
                                                // 退出登录
                                                logoutAndToHome(getActivity());
                                                DialogHelper.dismissTwoDeviceDialog();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getActivity(), mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Appends this page after the existing rows, so pages 1, 2, 3 appear in the order they were
     * loaded.
     */
    private void updateLoadMoreList() {
        mListData.addAll(mModelAccountBalance.datas);
        mAdapterAll.notifyDataSetChanged();
    }
}
