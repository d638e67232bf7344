/*
 * Shows coupon items of query type "bonus" in a RecyclerView with pull-to-refresh, reusing the
 * same layout and response model as the "cash" list. A refresh, started automatically in
 * setViewData, calls requestRedPacket, which always asks for page 1, runs the query on an IO
 * thread and handles the response on the main thread, replacing mListData through updateRedPacket.
 * No scroll listener is attached, so only the first page is ever fetched.
 */
package com.dz.financing.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.TabDiscountCouponRedPacketAdapter;
import com.dz.financing.api.mine.DiscountCouponQueryAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.NetWorkHelper;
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

public class TabRedPacketFragment extends BaseFragment {

    private YMPtrFrameLayout mViewRefresh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;

    private TabDiscountCouponRedPacketAdapter mAdapter;
    /**
     * The adapter is built with this list; updateRedPacket refills it in place and calls
     * notifyDataSetChanged.
     */
    private ArrayList<DiscountCouponQueryModel.ListObjectItem> mListData = new ArrayList<>();         // 数据集合

    private int lastVisibleItem;
    /**
     * Replaced by every response, including ones with bizSucc false.
     */
    private DiscountCouponQueryModel mModelDiscountCouponQuery;
    private int pageNum = 1;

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

        mAdapter = new TabDiscountCouponRedPacketAdapter(getContext(), mListData);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The animation wrapper is set on the RecyclerView while change notifications go to
        // mAdapter.
        mRvList.setAdapter(new AlphaInAnimationAdapter(mAdapter));

        // 设置下拉刷新
        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRedPacket();
            }
        });

        // Triggers onRefreshBegin, so page 1 loads on first display.
        mViewRefresh.autoRefresh();
    }

    private void requestRedPacket() {

        pageNum = 1;

        if (NetWorkHelper.isNetworkAvailable(getContext())) {
            DiscountCouponQueryAPI.requestDiscountCouponQuery(getContext(), pageNum, "bonus")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                        @Override
                        public void onCompleted() {
                            // The refresh header is released on completion, on error and in the
                            // offline branch alike.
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

                            // On bizSucc false only errMsg is shown; the list keeps its earlier
                            // items.
                            if (mModelDiscountCouponQuery.bizSucc) {
                                updateRedPacket();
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

    private void updateRedPacket() {
        // A null or empty list shows the no-data view and hides the refresh layout; mListData
        // keeps whatever it held before.
        if (mModelDiscountCouponQuery.listObject == null || mModelDiscountCouponQuery.listObject.size() <= 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
        } else {
            mLlNoData.setVisibility(View.GONE);

            // Clear then addAll makes each refresh replace rather than extend the list.
            mListData.clear();
            mListData.addAll(mModelDiscountCouponQuery.listObject);
            mAdapter.notifyDataSetChanged();
        }
    }


}
