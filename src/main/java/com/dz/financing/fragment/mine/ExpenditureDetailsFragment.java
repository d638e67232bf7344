/*
 * Shows account balance records fetched from AccountBalanceAPI for type "O" as a list with
 * pull-to-refresh and load-more on scroll. requestList loads page 1 and replaces mListData. A
 * scroll to the last item, while the latest response reports bizSucc and next, waits one second,
 * raises pageNum and calls requestLoadMoreList, which appends that page. Both requests store their
 * response in mModelAccountBalance, and the scroll listener reads it to decide whether more pages
 * exist. onDestroyView cancels the pending delayed load and both subscriptions.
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：我的--账户余额 --支出明细
 */
public class ExpenditureDetailsFragment extends BaseFragment {

    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;
    private AccountBalanceAdapter mAdapterAll;
    /**
     * Type code sent unchanged with every balance request, for both refresh and load-more.
     */
    private String mType = "O";
    /**
     * Backing list shared with mAdapterAll, so it is changed in place and the adapter is then
     * notified; the list object is never replaced.
     */
    private ArrayList<AccountBalanceModel.DatasItem> mListData = new ArrayList<>();
    /**
     * Latest response from either request; the scroll listener and the delayed runnable read
     * bizSucc and next from it, and while it is still null load-more stays off.
     */
    private AccountBalanceModel mModelAccountBalance;
    /**
     * 1-based page index raised before a load-more request, so after page 1 the next request asks
     * for page 2; it is lowered again when the request cannot be sent or fails.
     */
    private int pageNum = 1;
    private int lastVisibleItem;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One shared handler so a repeated bottom scroll and onDestroyView can remove the pending
     * load-more runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Both subscriptions are kept so onDestroyView can unsubscribe them and stop callbacks from
     * touching views that are gone.
     */
    private Subscription mSubscription;
    private Subscription mLoadMoreSubscription;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_expenditure_details;
    }

    @Override
    public void findViewById(View view) {
        mPtr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_expenditure_details);
        mRv = (RecyclerView) view.findViewById(R.id.rv_expenditure_details);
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
                // Load-more is offered only after a response that succeeded and reported a next
                // page; otherwise every scroll state change sets adapter status 2.
                if ((mModelAccountBalance != null) && mModelAccountBalance.bizSucc && mModelAccountBalance.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // With a single item, status 3 is set first, and the bottom check below
                        // may still follow it with 1 and 0.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapterAll.updateLoadStatus(3);
                        }
                        // The last item is visible when its position plus one equals the count;
                        // for example, with 21 items and last visible position 20 the delayed load
                        // starts.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                            mAdapterAll.updateLoadStatus(1);
                            mAdapterAll.updateLoadStatus(0);
                            // The request fires after 1000 ms. Another idle scroll at the bottom
                            // during that time replaces the pending runnable.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // pageNum is raised only when the check passes and a request
                                    // is sent.
                                    // The model is checked again because a refresh during the
                                    // delay may have replaced it.
                                    if ((mModelAccountBalance != null) && mModelAccountBalance.bizSucc && mModelAccountBalance.next) {
                                        pageNum++;
                                        requestLoadMoreList();
                                    } else {
                                        mAdapterAll.updateLoadStatus(3);
                                    }
                                }
                            }, 1000L);
                        }
                    }
                } else {
                    mAdapterAll.updateLoadStatus(2);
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library allows a pull only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // requestList itself resets pageNum to 1 before building its request.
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
     * Reloads from page 1 and replaces the whole list. It returns without a request when the
     * fragment is detached or the network is down; when the network is down the pull-to-refresh
     * header is closed.
     */
    private void requestList() {
        pageNum = 1;
        // A detached fragment has no Activity for the network check, the toasts or the API call.
        if (getActivity() == null) return;
        if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            if (mPtr.isRefreshing()) {
                mPtr.refreshComplete();
            }
            return;
        }
        // Work runs on the io scheduler and results come back on the main thread, so the callbacks
        // can touch views and the list.
        mSubscription = AccountBalanceAPI.requestBalance(getActivity(), mType, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBalanceModel>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both close the refresh header, so a pull does not
                        // stay open after the request ends.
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
                        // Stored before the check, so a failed response also reaches the scroll
                        // listener and stops further load-more.
                        mModelAccountBalance = accountBalanceModel;
                        if (mModelAccountBalance.bizSucc) {
                            updateList();
                        } else if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                            // On a forced logout, a click on the dialog logs out through the base
                            // class and then closes the dialog.
                            DialogHelper.showTwoDeviceDialog(getActivity(), new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    logoutAndToHome(getActivity());
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            // Any other failure shows the server's errMsg in a toast.
                            Toast.makeText(getActivity(), mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 刷新---更新
     */
    private void updateList() {
        // Clearing first makes a refresh show only page 1, even after earlier load-more pages were
        // appended.
        mListData.clear();
        mListData.addAll(mModelAccountBalance.datas);
        mAdapterAll.notifyDataSetChanged();
    }

    private void requestLoadMoreList() {
        if (getActivity() == null) return;
        if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // The runnable already raised pageNum, so lowering it here makes the next attempt ask
            // for the same page.
            pageNum--;
            return;
        }

        // Requests the pageNum set by the runnable; the subscription is kept apart from
        // mSubscription so each can be cancelled on its own.
        mLoadMoreSubscription = AccountBalanceAPI.requestBalance(getActivity(), mType, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBalanceModel>() {
                    @Override
                    public void onCompleted() {
                        if (mPtr.isRefreshing()) {
                            mPtr.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the runnable's increment, so the next bottom scroll retries the
                        // same page.
                        pageNum--;
                        if (mPtr.isRefreshing()) {
                            mPtr.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(AccountBalanceModel accountBalanceModel) {
                        // Replacing the model means the next flag of the newest page decides
                        // whether any further load-more happens.
                        mModelAccountBalance = accountBalanceModel;
                        if (mModelAccountBalance.bizSucc) {
                            updateLoadMoreList();
                        } else if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(getActivity(), new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    logoutAndToHome(getActivity());
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * 加载更多
     */
    private void updateLoadMoreList() {
        // Appends without clearing, so pages build up in the order their responses arrive.
        mListData.addAll(mModelAccountBalance.datas);
        mAdapterAll.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any delayed load so it cannot call requestLoadMoreList after the view is gone;
        // the unsubscribes stop late responses from updating the list.
        mHandler.removeCallbacksAndMessages(null);
        if (mSubscription != null) mSubscription.unsubscribe();
        if (mLoadMoreSubscription != null) mLoadMoreSubscription.unsubscribe();
    }
}
