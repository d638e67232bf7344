/*
 * Shows a paged list of coupon items of query type "cash" in a RecyclerView, with pull-to-refresh
 * and scroll-triggered loading of further pages. A refresh, started automatically once in
 * setViewData, calls requestDeduction, which fetches page 1 on an IO thread, handles the result on
 * the main thread and replaces mListData. Stopping a scroll on the last row schedules
 * requestLoadMoreDeduction, which fetches pageNum + 1 and appends it. Both paths store the latest
 * response in mModelDiscountCouponQuery, whose bizSucc and next flags decide whether more pages
 * may be requested, while mLoadingMore keeps a second load-more from being scheduled while one is
 * pending. setViewData uses the views bound in findViewById, so it must run after it.
 */
package com.dz.financing.fragment.mine;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.TabDeductionAdapter;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabDeductionFragment extends BaseFragment {

    private YMPtrFrameLayout mViewRefresh;
    private RecyclerView mRvList;

    private TabDeductionAdapter mAdapter;
    /**
     * The adapter is built with this list; refresh and load-more change its contents in place and
     * then call notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<DiscountCouponQueryModel.ListObjectItem> mListData = new ArrayList<>();         // 数据集合

    private int lastVisibleItem;        // 可见的最后一个item
    private LinearLayoutManager mLinearLayoutManager;       // 线性布局管理器
    private LinearLayout mLlNoData;

    /**
     * Null until the first response arrives, and the scroll listener treats null like a failed or
     * final page, so no load-more runs before the first refresh returns.
     */
    private DiscountCouponQueryModel mModelDiscountCouponQuery;
    /**
     * Example: a refresh sets it to 1, the first load-more requests page 2 and, if bizSucc, raises
     * it to 2, so the next load-more asks for page 3.
     */
    private int pageNum = 1;        // 当前页码
    /**
     * Set before the delayed task is posted and cleared on every outcome: completion, error, no
     * network, or a model that no longer allows more pages.
     */
    private boolean mLoadingMore = false;        // 是否正在加载更多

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
    public void setClickEvent() {

    }

    @Override
    public void setViewData() {

        mAdapter = new TabDeductionAdapter(getContext(), mListData);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // 添加适配器
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapter));

        // 上拉加载的监听
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Evaluated on every scroll state change, not only on idle: with no response yet,
                // a failed response or next false, status 2 is set and nothing is scheduled.
                if (mModelDiscountCouponQuery == null || !mModelDiscountCouponQuery.bizSucc || !mModelDiscountCouponQuery.next) {
                    mAdapter.updateLoadStatus(2);
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        // With exactly one item the status becomes 3, yet the check below still
                        // runs: last visible position 0 plus 1 equals 1, so a load-more is
                        // scheduled and statuses 1 and 0 follow.
                        if (mLinearLayoutManager.getItemCount() == 1) {
                            mAdapter.updateLoadStatus(3);
                        }
                        // Fires when the last visible position is the final one, e.g. 10 items
                        // gives lastVisibleItem 9, and 9 + 1 == 10.
                        if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount() && !mLoadingMore) {
                            mLoadingMore = true;
                            mAdapter.updateLoadStatus(1);
                            mAdapter.updateLoadStatus(0);

                            // The next page is requested one second after the scroll stops. Only
                            // one load-more task is pending at a time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The page number is increased only after the next page
                                    // loads successfully.

                                    if (mModelDiscountCouponQuery != null && mModelDiscountCouponQuery.bizSucc && mModelDiscountCouponQuery.next) {
                                        requestLoadMoreDeduction();
                                    } else {
                                        mLoadingMore = false;
                                        mAdapter.updateLoadStatus(3);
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

                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();       // 获取最后一个可见itemvisible的位置
            }
        });

        // 设置下拉刷新的原始数据
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestDeduction();
            }
        });

        // Triggers onRefreshBegin, so page 1 loads without the user pulling.
        mViewRefresh.autoRefresh();
    }

    /**
     * 金额抵扣卷数据查询
     */
    private void requestDeduction() {
        // Reset before the network check, so even an offline refresh makes the next load-more
        // request page 2.
        pageNum = 1;

        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            DiscountCouponQueryAPI.requestDiscountCouponQuery(getContext(), pageNum, "cash")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                        @Override
                        public void onCompleted() {
                            // onCompleted and onError are the two terminal callbacks, so the
                            // refresh header is released on both paths.
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewRefresh.refreshComplete();
                            Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(DiscountCouponQueryModel discountCouponQueryModel) {
                            // Stored even when bizSucc is false, so a failed refresh also stops
                            // further load-more until a successful response with next true
                            // arrives.
                            mModelDiscountCouponQuery = discountCouponQueryModel;

                            if (mModelDiscountCouponQuery.bizSucc) {
                                updateDeduction();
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

    private void updateDeduction() {
        // A null or empty page shows the no-data view and hides the refresh layout, leaving any
        // earlier items in mListData untouched.
        if (mModelDiscountCouponQuery.listObject == null || mModelDiscountCouponQuery.listObject.size() <= 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        } else {
            mLlNoData.setVisibility(View.GONE);

            // Clearing first makes a refresh replace the list rather than add page 1 again after
            // pages already loaded.
            mListData.clear();
            mListData.addAll(mModelDiscountCouponQuery.listObject);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 金额抵扣卷数据查询（上拉加载更多）
     */
    private void requestLoadMoreDeduction() {

        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            // pageNum itself stays unchanged here, so a failed or rejected request leaves the same
            // page to be asked for next time.
            DiscountCouponQueryAPI.requestDiscountCouponQuery(getContext(), pageNum + 1, "cash")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                        @Override
                        public void onCompleted() {
                            mLoadingMore = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingMore = false;
                            // Other errors end the load silently; a toast appears only when the
                            // error's text contains "server_update".
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(DiscountCouponQueryModel discountCouponQueryModel) {
                            // Overwrites the model, so this page's next flag decides whether
                            // scrolling can load another.
                            mModelDiscountCouponQuery = discountCouponQueryModel;
                            if (mModelDiscountCouponQuery.bizSucc) {
                                pageNum++;
                                updateLoadMoreDeduction();
                            } else {
                                Toast.makeText(getContext(), mModelDiscountCouponQuery.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            mLoadingMore = false;
            Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    // 上拉加载更多数据
    private void updateLoadMoreDeduction() {
        // Appends the page when its listObject is not null.
        if (null != mModelDiscountCouponQuery.listObject) {
            // No no-data handling here: a null list only leads to a notification with the list
            // unchanged.
            mListData.addAll(mModelDiscountCouponQuery.listObject);
        }
        mAdapter.notifyDataSetChanged();
    }

}
