/*
 * Shows the "addRate" discount coupons page by page in a RecyclerView inside a refresh layout.
 * setViewData wires the adapter over mListData, a scroll listener that schedules load-more on
 * mHandler, and a refresh handler that calls requestAddRate, then starts the first load with
 * autoRefresh. requestAddRate replaces the list with page 1 and requestLoadMoreAddRate appends
 * later pages; both save each reply in mModelDiscountCouponQuery, whose bizSucc and next flags
 * gate further paging. mLoadingMore allows one pending load-more at a time, and onDestroyView
 * cancels the delayed runnable and both subscriptions so their callbacks stop reaching the views
 * once those views are destroyed.
 */
package com.dz.financing.fragment.mine;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.TabDiscountCouponAddAdapter;
import com.dz.financing.api.mine.DiscountCouponQueryAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.dz.financing.view.refresh.YMPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabAddFragment extends BaseFragment {
    private ArrayList<DiscountCouponQueryModel.ListObjectItem> mListData = new ArrayList<>();
    private DiscountCouponQueryModel mModelDiscountCouponQuery;
    private TabDiscountCouponAddAdapter mAdapter;
    private int pageNum = 1;
    private int lastVisibleItem = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private YMPtrFrameLayout mViewRefresh;
    private RecyclerView mRvList;//recyclerView
    private LinearLayout mLlNoData;
    /**
     * Owned by the fragment so onDestroyView can drop the pending load-more runnable by clearing
     * its queue.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept so onDestroyView can unsubscribe; each new request overwrites the previous reference.
     */
    private Subscription mRefreshSubscription;
    private Subscription mLoadMoreSubscription;
    /**
     * True from the moment a load-more is scheduled until its request finishes, fails, cannot be
     * sent, or is found unnecessary; while true, further scrolls to the bottom start nothing.
     */
    private boolean mLoadingMore = false;

    @Override
    public int setLayoutId() {
        return R.layout.layout_tab_discount_coupon;
    }

    @Override
    public void findViewById(View view) {
        mViewRefresh = (YMPtrFrameLayout) view.findViewById(R.id.view_tab_discount_coupon_refresh);
        mRvList = (RecyclerView) view.findViewById(R.id.rv_tab_discount_coupon);
        mLlNoData = (LinearLayout) view.findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mAdapter = new TabDiscountCouponAddAdapter(mListData, getContext());
        // Both item callbacks are empty, so taps and long presses on coupons have no effect here.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapter));
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != mModelDiscountCouponQuery && mModelDiscountCouponQuery.bizSucc && mModelDiscountCouponQuery.next) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        //如果进来就只有一项，并且在第一首项，
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapter.updateLoadStatus(3);
                        }
                        // With 20 items, the last visible position 19 gives 19 + 1 == 20; if no
                        // load-more is pending the flag is set at once so scroll events during the
                        // one-second delay cannot queue a second request.
                        if ((lastVisibleItem + 1) == mLinearLayoutManager.getItemCount() && !mLoadingMore) {
                            mLoadingMore = true;
                            mAdapter.updateLoadStatus(1);
                            mAdapter.updateLoadStatus(0);
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // pageNum is raised before the flags are checked again,
                                    // because a refresh during the delay may have replaced the
                                    // model; when paging has stopped the flag is cleared and the
                                    // adapter gets status 3.
                                    pageNum++;
                                    if (null != mModelDiscountCouponQuery && mModelDiscountCouponQuery.bizSucc && mModelDiscountCouponQuery.next) {
                                        requestLoadMoreAddRate();
                                    } else {
                                        mLoadingMore = false;
                                        mAdapter.updateLoadStatus(3);
                                    }
                                }
                            }, 1000);
                        }
                    }
                } else {
                    // Without a successful reply that reports a further page, any scroll state
                    // change sets the adapter to status 2.
                    mAdapter.updateLoadStatus(2);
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestAddRate();
            }
        });
        // autoRefresh starts the first load through the refresh layout, so page 1 arrives by way
        // of onRefreshBegin and requestAddRate.
        mViewRefresh.autoRefresh();
    }

    @Override
    public void setClickEvent() {

    }

    @Override
    public void onDestroyView() {
        // Clearing the handler queue with null removes every pending runnable and message, so a
        // scheduled load-more cannot fire after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mRefreshSubscription) {
            mRefreshSubscription.unsubscribe();
        }
        if (null != mLoadMoreSubscription) {
            mLoadMoreSubscription.unsubscribe();
        }
        // Reset so a recreated view can start load-more again.
        mLoadingMore = false;
        super.onDestroyView();
    }

    /**
     * Always loads page 1 of "addRate" coupons. Without a network a toast is shown and the
     * refresh header is completed.
     */
    private void requestAddRate() {
        pageNum = 1;
        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            // requestAddRate is called only from onRefreshBegin, so each outcome below completes
            // the refresh header unconditionally.
            mRefreshSubscription = DiscountCouponQueryAPI.requestDiscountCouponQuery(getContext(), pageNum, "addRate")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewRefresh.refreshComplete();
                            Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(DiscountCouponQueryModel discountCouponQueryModel) {
                            mModelDiscountCouponQuery = discountCouponQueryModel;
                            // A failed business reply still replaces the model, so load-more stays
                            // off until a later successful refresh; its errMsg is shown as a
                            // toast.
                            if (mModelDiscountCouponQuery.bizSucc) {
                                updateAddRate();
                            } else {
                                Toast.makeText(getContext(), mModelDiscountCouponQuery.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            mViewRefresh.refreshComplete();
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAddRate() {
        // A non-empty page 1 replaces the list in place and hides the no-data view; a null or
        // empty page hides the refresh layout and shows the no-data view.
        if (null != mModelDiscountCouponQuery.listObject && mModelDiscountCouponQuery.listObject.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mListData.clear();
            mListData.addAll(mModelDiscountCouponQuery.listObject);
            mAdapter.notifyDataSetChanged();
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        }
    }

    private void requestLoadMoreAddRate() {
        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            // pageNum was already advanced by the scroll runnable, so this asks for the next page;
            // the subscription is kept for onDestroyView.
            mLoadMoreSubscription = DiscountCouponQueryAPI.requestDiscountCouponQuery(getContext(), pageNum, "addRate")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                        @Override
                        public void onCompleted() {
                            // Clearing the flag here lets the next scroll to the bottom schedule
                            // another page; onCompleted follows onNext, so the new next flag is
                            // already stored.
                            mLoadingMore = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On load-more, any error shows the generic server-error toast and
                            // steps pageNum back so the same page is requested again.
                            pageNum--;
                            mLoadingMore = false;
                            Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(DiscountCouponQueryModel discountCouponQueryModel) {
                            mModelDiscountCouponQuery = discountCouponQueryModel;
                            if (mModelDiscountCouponQuery.bizSucc) {
                                updateLoadMoreAddRate();
                            } else {
                                Toast.makeText(getContext(), mModelDiscountCouponQuery.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // No request is sent, so the flag is cleared straight away and a later scroll to the
            // bottom can try again.
            mLoadingMore = false;
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends listObject when it is not null.
     */
    private void updateLoadMoreAddRate() {
        if (null != mModelDiscountCouponQuery.listObject) {
            mListData.addAll(mModelDiscountCouponQuery.listObject);
        }
        // The adapter is notified even when listObject is null, so it rebinds after every
        // successful load-more reply.
        mAdapter.notifyDataSetChanged();
    }
}
