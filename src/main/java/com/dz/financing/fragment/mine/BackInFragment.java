/*
 * Shows a paged list of held assets in a RecyclerView inside a pull-to-refresh layout, with a
 * no-data view when the first page is empty. setViewData wires the adapter, a scroll listener and
 * a refresh handler, then loads the first page. Reaching the bottom after scrolling stops
 * schedules a page advance one second later, and a request follows if the last response says there
 * is a next page. requestLoadMoreAsset fetches ten items per page on an IO thread and delivers
 * them on the main thread. Shared state ties these steps together: isFirst chooses replace or
 * append, and pageNum is rolled back when a load-more fails.
 */
package com.dz.financing.fragment.mine;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.AssetAdapter;
import com.dz.financing.api.mine.HoldAssetMoreAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.NetWorkHelper;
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
 * 我的 已转入
 *
 */

public class BackInFragment extends BaseFragment {

    private PtrClassicFrameLayout mPtr;
    private RecyclerView mRv;

    /**
     * Latest response, kept even when bizSucc is false; its next flag decides whether scrolling
     * may request another page.
     */
    private HoldAssetModel mModelHoldAsset;

    private AssetAdapter mAdapterAsset;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Changed in place, never reassigned, because this instance is the one handed to AssetAdapter
     * in setViewData.
     */
    private ArrayList<HoldAssetModel.ListObjectItem> mListData = new ArrayList<>();

    private LinearLayout mLlNoData;

    /**
     * Bound to the thread that builds the fragment; used only to delay the next-page request.
     */
    private final Handler mHandler = new Handler();

    private int lastVisibleItem;
    /**
     * 1-based page sent with each request; advanced before a load-more and decremented when that
     * load fails or there is no network.
     */
    private int pageNum = 1;

    /**
     * True for the initial load and pull refresh, where results replace the list and failures keep
     * pageNum; false for load-more, where results append.
     */
    private boolean isFirst = true;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_back_in;
    }

    @Override
    public void findViewById(View views) {
        mPtr = (PtrClassicFrameLayout) views.findViewById(R.id.ptr_back_in);
        mRv = (RecyclerView) views.findViewById(R.id.rv_back_in);
        mLlNoData = (LinearLayout) views.findViewById(R.id.ll_no_data_view);
    }

    @Override
    public void setViewData() {
        mAdapterAsset = new AssetAdapter(getContext(), mListData);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLinearLayoutManager);
        // The alpha wrapper only animates; all data updates go through mAdapterAsset.
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapterAsset));
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    // A count of 1 is taken here to mean only the footer row is present, so the
                    // footer gets LOAD_END.
                    if (mLinearLayoutManager.getItemCount() == 1) {
                        // 一条都没有就不要求加载
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_END);
                    }
                    // The end of the list is showing, e.g. with 11 items a last visible position
                    // of 10 gives 10 + 1 == 11 and triggers a load.
                    if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()) {
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_PULL_TO);
                        mAdapterAsset.updateLoadStatus(AssetAdapter.LOAD_MORE);
                        // Drops an earlier pending run, so reaching the bottom twice within the
                        // delay advances only one page.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageNum++;
                                // A null model (nothing loaded yet) or next == false means there
                                // is no further page, so the footer gets LOAD_NONE.
                                if (mModelHoldAsset != null && mModelHoldAsset.next) {
                                    // Set before the request so that a failure rolls pageNum back
                                    // and a result appends instead of replacing.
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
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A refresh can start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Back to page 1 in replace mode, so the result overwrites whatever pages were
                // appended.
                pageNum = 1;
                isFirst = true;
                requestLoadMoreAsset();
            }
        });

        // 数据默认加载
        requestLoadMoreAsset();
    }

    @Override
    public void setClickEvent() {

    }

    /**
     * 请求加载 更多 资产
     */
    private void requestLoadMoreAsset() {
        // 先判断手机当前网络状态 如果网络连接不通 并不需要请求网络 直接提示网络不通
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // For a load-more, this undoes the increment from the scroll runnable, so the next
            // attempt asks for the same page.
            if (!isFirst) {
                pageNum--;
            }
        } else {
            // Page size 10; the work runs on an IO thread and results arrive on the main thread,
            // where views may be touched.
            HoldAssetMoreAPI.requestMoreHoldAsset(getContext(), 10, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HoldAssetModel>() {
                        @Override
                        public void onCompleted() {
                            mPtr.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isFirst) {
                                pageNum--;
                            }
                            if (mPtr.isRefreshing()) {
                                mPtr.refreshComplete();
                            }
                        }

                        @Override
                        public void onNext(HoldAssetModel holdAssetModel) {
                            // Kept before the bizSucc check, so a failed response still sets the
                            // next flag used by later scrolling.
                            mModelHoldAsset = holdAssetModel;
                            if (mModelHoldAsset.bizSucc) {
                                updateMoreHoldAsset();
                            } else {
                                Toast.makeText(getContext(), mModelHoldAsset.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Applies mModelHoldAsset to the list. A first-page result with rows replaces the list and
     * shows it, while a null or empty one hides the list and shows the no-data view. A later page
     * appends any rows it has.
     */
    private void updateMoreHoldAsset() {
        if (isFirst) {
            // 刷新
            if (mModelHoldAsset.listObject != null && mModelHoldAsset.listObject.size() > 0) {
                mPtr.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
                mListData.clear();
                mListData.addAll(mModelHoldAsset.listObject);
                mAdapterAsset.notifyDataSetChanged();
            } else {
                // 该状态下没有数据
                mPtr.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // 加载
            if (mModelHoldAsset.listObject != null) {
                // A null list on a later page adds nothing, but the adapter is still notified.
                mListData.addAll(mModelHoldAsset.listObject);
            }
            mAdapterAsset.notifyDataSetChanged();
        }
    }
}
