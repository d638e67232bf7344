/*
 * Lists the user's coupons of one of three kinds, chosen by a segment control and at first by the
 * intent's hintType extra, with pull-to-refresh and scroll-to-end paging. Tab index 0, 1 and 2 map
 * to the type strings bonus, cash and addRate sent with each request. A pull or a tab click resets
 * to page 1 with isFirst true, so the response replaces the list; reaching the end sets isFirst
 * false and bumps pageNum, so the response is appended. Each successful response also relabels the
 * three tabs with counts from its map and stores the usage-description URL that the description
 * text opens in an in-app web page.
 */
package com.dz.financing.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.adapter.mine.RedPacketAdapter;
import com.dz.financing.api.mine.DiscountCouponQueryAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.sevenheaven.segmentcontrol.SegmentControl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unused")
public class RedPacketActivityXinGe extends BaseSwipeActivity implements RedPacketAdapter.OnItemClickListener {

    private ArrayList<DiscountCouponQueryModel.ListObjectItem> mListData = new ArrayList<>();
    private RedPacketAdapter mAdapter;
    private PtrClassicFrameLayout mPtr;
    private int pageNum = 1;
    /**
     * Decides whether the next response replaces the list (true) or is appended (false); set by
     * whichever action starts the request.
     */
    private boolean isFirst = true;
    private LinearLayoutManager mLinearLayoutManager;
    private int lastVisibleItem;
    private Toolbar mToolbar;
    private RecyclerView mRv;
    private LinearLayout mLlNoData;
    private LinearLayout mLlLoadingState;

    /**
     * Latest response; its bizSucc and next flags gate load-more, and its map feeds the tab labels
     * and the description URL.
     */
    private DiscountCouponQueryModel mModelDiscountCouponQuery;
    private SegmentControl mSegmentControl;
    private TextView mTvNoData;
    /**
     * Sent as the coupon type with every request; kept in step with hintType and the selected tab.
     */
    private String currentPacketType = "bonus";
    /**
     * Tab index from 0 to 2; also picks the empty-list hint in updateRedPacket.
     */
    private int hintType = 0;
    private TextView mTvUseDes;
    /**
     * Empty until a successful response supplies a URL; while empty, tapping the description does
     * nothing.
     */
    private String redPacketUseDec = "";

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_red_packet_xinge);
    }

    @Override
    public void findViewById() {
        // Read here so the tab and type are set before setViewData starts the first load.
        hintType = getIntent().getIntExtra("hintType", 0);
        mPtr = (PtrClassicFrameLayout) findViewById(R.id.ptr_my_red_packet);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_my_red_packet);
        mRv = (RecyclerView) findViewById(R.id.rv_my_red_packet);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data_hint);
        mSegmentControl = (SegmentControl) findViewById(R.id.segment_control_red_packet);
        mTvUseDes = (TextView) findViewById(R.id.tv_use_des_red_packet);
        mLlLoadingState = (LinearLayout) findViewById(R.id.ll_loading_state);

        // Example: hintType 2 gives addRate and selects the third tab; any value other than 0, 1
        // or 2 keeps the initial bonus type.
        if (hintType == 0){
            currentPacketType = "bonus";
        }else if (hintType == 1){
            currentPacketType = "cash";
        }else if (hintType == 2){
            currentPacketType = "addRate";
        }
        mSegmentControl.setSelectedIndex(hintType);
    }

    @Override
    public void setViewData() {

        mAdapter = new RedPacketAdapter(this, mListData, this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mLinearLayoutManager);
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapter));
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more runs only after a successful response that reports a next page; any
                // other state passes status 2 to the adapter on every scroll-state change.
                if (mModelDiscountCouponQuery != null && mModelDiscountCouponQuery.bizSucc
                        && mModelDiscountCouponQuery.next) {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        if (mLinearLayoutManager.getItemCount() == 1){
                            mAdapter.updateLoadStatus(3);
                        }
                        // Example: 21 items with last visible position 20 satisfy 20 + 1 == 21 and
                        // start the delayed page request.
                        if(lastVisibleItem + 1 == mLinearLayoutManager.getItemCount()){
                            //RecyclerView已经滑动到最后一项
                            mAdapter.updateLoadStatus(1);
                            mAdapter.updateLoadStatus(0);
                            //请求网络
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageNum++;
                                    if (mModelDiscountCouponQuery != null && mModelDiscountCouponQuery.bizSucc
                                            && mModelDiscountCouponQuery.next) {
                                        isFirst = false;
                                        requestRedPacket();
                                    }else {
                                        mAdapter.updateLoadStatus(3);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }else {
                    mAdapter.updateLoadStatus(2);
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page and replace mode first makes a pull always reload the current
                // tab from page 1.
                pageNum = 1;
                isFirst = true;
                requestRedPacket();
            }
        });
        // autoRefresh shows the header and calls onRefreshBegin, which makes the first request for
        // page 1.
        mPtr.autoRefresh();
    }

    /**
     * 查询优惠券
     */
    private void requestRedPacket() {
        // Offline, the header is closed here because no subscriber will close it.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mPtr.refreshComplete();
            return;
        }
        // The loading view stays visible until the response, completion or error hides it.
        mLlLoadingState.setVisibility(View.VISIBLE);
        DiscountCouponQueryAPI.requestDiscountCouponQuery(this,pageNum,currentPacketType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscountCouponQueryModel>() {
                    @Override
                    public void onCompleted() {
                        mPtr.refreshComplete();
                        mLlLoadingState.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides closing the header, a failed request shows a generic
                        // server-error toast rather than a message from the response.
                        mPtr.refreshComplete();
                        mLlLoadingState.setVisibility(View.GONE);
                        Toast.makeText(RedPacketActivityXinGe.this, getResources().getString(R.string.toast_server_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DiscountCouponQueryModel discountCouponQueryModel) {
                        mLlLoadingState.setVisibility(View.GONE);
                        mModelDiscountCouponQuery = discountCouponQueryModel;
                        if (mModelDiscountCouponQuery.bizSucc){
                            // The list is cleared only on a replace response, so a load-more
                            // page is appended after the entries already shown.
                            if (isFirst) {
                                mListData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // Tab labels are rebuilt from the response counts: cashNum,
                            // deductionNum and couponNum go to the first, second and third tab in
                            // that order.
                            mSegmentControl.setText("激活红包("+mModelDiscountCouponQuery.map.cashNum+")",
                                    "抵扣红包("+mModelDiscountCouponQuery.map.deductionNum+")","加息券("+mModelDiscountCouponQuery.map.couponNum+")");
                            updateRedPacket();
                            // Stored after updateRedPacket, so every successful response, replace
                            // or append, overwrites the URL.
                            redPacketUseDec = discountCouponQueryModel.map.couponDecUrl;
                        }else {
                            Toast.makeText(RedPacketActivityXinGe.this, mModelDiscountCouponQuery.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void updateRedPacket() {
        // In replace mode an empty page shows a tab-specific empty hint chosen by hintType; in
        // append mode the page is added when it is present.
        if (isFirst) {
            if (mModelDiscountCouponQuery.listObject != null && mModelDiscountCouponQuery.listObject.size() > 0){
                mLlNoData.setVisibility(View.GONE);
                mListData.clear();
                mListData.addAll(mModelDiscountCouponQuery.listObject);
                mAdapter.notifyDataSetChanged();
                mPtr.setVisibility(View.VISIBLE);
            }else {
                // The first hint is used for hintType 0 and for any value other than 1 or 2.
                String hintData = "还没有激活红包哦！";
                if (hintType == 1){
                    hintData = "还没有抵扣红包哦！";
                }else if (hintType == 2){
                    hintData = "还没有加息券哦！";
                }
                mTvNoData.setText(hintData);
                mLlNoData.setVisibility(View.VISIBLE);
                mPtr.setVisibility(View.GONE);
            }
        } else {
            // A null page in append mode adds nothing but still notifies the adapter.
            if (mModelDiscountCouponQuery.listObject != null) {
                mListData.addAll(mModelDiscountCouponQuery.listObject);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setClickEvent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // a new tab starts again from its first page
                pageNum = 1;
                isFirst = true;
                // Each case sets the tab index and type string together before requesting; an
                // unknown index falls back to the first tab's values.
                switch (index){
                    case 0:
                        hintType = 0;
                        currentPacketType = "bonus";
                        requestRedPacket();
                        break;
                    case 1:
                        hintType = 1;
                        currentPacketType = "cash";
                        requestRedPacket();
                        break;
                    case 2:
                        hintType = 2;
                        currentPacketType = "addRate";
                        requestRedPacket();
                        break;
                    default:
                        hintType = 0;
                        currentPacketType = "bonus";
                        requestRedPacket();
                        break;
                }
            }
        });
        mTvUseDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored URL in CommonH5Activity with a fixed title.
                if (!TextUtils.isEmpty(redPacketUseDec)){
                    startActivity(CommonH5Activity.getIntent(RedPacketActivityXinGe.this, CommonH5Activity.class, redPacketUseDec, "使用说明"));
                }
            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
