/*
 * Lets the user pick one coupon for an order and hands it back to the calling screen. setViewData
 * reads the product code, amount, order key, coupon number and coupon type from the intent, picks
 * the starting segment, and auto-refreshes, which makes getCashierCoupons fetch all three coupon
 * groups in one request. The response is kept in mCashierCouponsModel, and updateCashierCoupons
 * copies the group chosen by currentPacketType into mListData, which the adapter shares, so
 * switching segments re-filters without a new request. A tap on a row returns it with RESULT_OK, a
 * tap on the already selected row cancels the choice, and leaving by back or the toolbar returns
 * code 1994 or 1996.
 */
package com.dz.financing.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.dz.financing.adapter.mine.RedPacketSelectAdapter;
import com.dz.financing.api.mine.GetCashierCouponsAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.model.mine.CashierCouponsModel;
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

/**
 * 选择红包页面
 */
public class SelectRedPacketActivityXinGe extends BaseSwipeActivity implements RedPacketSelectAdapter.OnItemClickListener {

    private PtrClassicFrameLayout mPtr;
    private Toolbar mToolbar;
    private RecyclerView mRv;
    private LinearLayout mLlNoData;
    private RedPacketSelectAdapter mAdapter;
    private ArrayList<DiscountCouponQueryModel.ListObjectItem> mListData = new ArrayList<>();
    private DiscountCouponQueryModel mModelDiscountCouponQuery;
    private SegmentControl mSegmentControl;
    private TextView mTvUseDes;
    /**
     * Key of the group on show. Any value other than the deduction and JIAXI keys, the starting
     * one included, shows the jh coupons.
     */
    private String currentPacketType = "bonus";
    private String prodCode = "";
    private String amount = "";
    /**
     * Usage-note URL from the last successful response. While it is empty, tapping the usage note
     * does nothing.
     */
    private String redPacketUseDec = "";
    /**
     * Last response, holding all three groups and their counts; segment switches read from it.
     */
    private CashierCouponsModel mCashierCouponsModel;
    /**
     * Chooses only the hint text shown when the current group is empty.
     */
    private int hintType = 0; //0激活 1抵扣 2加息
    private String orderKey = "";
    private String couponNo = "";
    private String redPacketType = "cash";
    /**
     * Only ever set to true, in onItemClick, once a selected row is tapped again. It then decides
     * the result code on leaving.
     */
    private boolean isCancelSelected = false; //是否取消选择
    private TextView mTvNoData;
    private LinearLayout mLlLoadingState;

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
        mPtr = (PtrClassicFrameLayout) findViewById(R.id.ptr_my_red_packet);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_my_red_packet);
        mRv = (RecyclerView) findViewById(R.id.rv_my_red_packet);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data_view);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data_hint);
        mSegmentControl = (SegmentControl) findViewById(R.id.segment_control_red_packet);
        mTvUseDes = (TextView) findViewById(R.id.tv_use_des_red_packet);
        mLlLoadingState = (LinearLayout) findViewById(R.id.ll_loading_state);
    }

    @Override
    public void setViewData() {
        //从上个页面拿到商品编号和投资金额
        prodCode = getIntent().getStringExtra("prodCode");
        amount = getIntent().getStringExtra("amount");
        orderKey = getIntent().getStringExtra("orderKey");
        couponNo = getIntent().getStringExtra("couponNo");
        redPacketType = getIntent().getStringExtra("redPacketType");

        // A type other than these three leaves hintType 0, the starting currentPacketType and the
        // segment control's own default index.
        switch (redPacketType) {
            case "cash":
                hintType = 0;
                currentPacketType = "CASH_TICKET";
                mSegmentControl.setSelectedIndex(0);
                break;
            case "deduction":
                hintType = 1;
                currentPacketType = "DEDUCTION_TICKET";
                mSegmentControl.setSelectedIndex(1);
                break;
            case "addRate":
                hintType = 2;
                currentPacketType = "JIAXI_COUPON";
                mSegmentControl.setSelectedIndex(2);
                break;
        }


        mAdapter = new RedPacketSelectAdapter(this, mListData, this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapter));

        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getCashierCoupons();
            }
        });
        // autoRefresh shows the header and calls onRefreshBegin, so the first fetch goes through
        // getCashierCoupons.
        mPtr.autoRefresh();

    }

    /**
     * 获取收银台红包
     */
    private void getCashierCoupons() {
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // If there is no network, the refresh started by autoRefresh is ended here.
            mPtr.refreshComplete();
            return;
        }
        // The loading overlay stays up until onNext, onError or onCompleted hides it.
        mLlLoadingState.setVisibility(View.VISIBLE);

        GetCashierCouponsAPI.requestCashierCoupons(this, prodCode, amount, orderKey, couponNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CashierCouponsModel>() {
                    @Override
                    public void onCompleted() {
                        mPtr.refreshComplete();
                        mLlLoadingState.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPtr.refreshComplete();
                        mLlLoadingState.setVisibility(View.GONE);
                        Toast.makeText(SelectRedPacketActivityXinGe.this, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(CashierCouponsModel cashierCouponsModel) {
                        mLlLoadingState.setVisibility(View.GONE);
                        mCashierCouponsModel = cashierCouponsModel;
                        if (mCashierCouponsModel.bizSucc) {
                            // The rows are cleared before the counts are set, so if the current
                            // group turns out empty, no rows from an earlier response stay in the
                            // list.
                            mListData.clear();
                            mAdapter.notifyDataSetChanged();
                            // Each segment label shows the count field from the response, not the
                            // size of its list: a jh count of 3 gives the label 激活红包(3).
                            mSegmentControl.setText("激活红包(" + mCashierCouponsModel.obj.jhCouponBeanNum + ")", "抵扣红包(" + mCashierCouponsModel.obj.dkCouponBeanNum + ")", "加息券(" + mCashierCouponsModel.obj.jxCouponBeanNum + ")");
                            updateCashierCoupons();
                            redPacketUseDec = cashierCouponsModel.obj.couponDecUrl;
                        } else {
                            // On a failed response the earlier rows, labels and URL stay as they
                            // were.
                            Toast.makeText(SelectRedPacketActivityXinGe.this, mCashierCouponsModel.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 更新收银台我的红包
     */
    private void updateCashierCoupons() {

        // Built apart from mListData, so an empty group leaves the shared list untouched and only
        // the no-data view changes.
        ArrayList<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();
        listData.clear();

        switch (currentPacketType) {
            case "DEDUCTION_TICKET":
                if (mCashierCouponsModel != null && mCashierCouponsModel.obj != null)
                    listData.addAll(mCashierCouponsModel.obj.dkCouponBeans);
                break;
            case "JIAXI_COUPON":
                if (mCashierCouponsModel != null && mCashierCouponsModel.obj != null)
                    listData.addAll(mCashierCouponsModel.obj.jxCouponBeans);
                break;
            default:
                if (mCashierCouponsModel != null && mCashierCouponsModel.obj != null)
                    listData.addAll(mCashierCouponsModel.obj.jhCouponBeans);
                break;
        }
        // A non-empty group replaces the rows and shows the list. An empty one hides the list
        // behind a hint picked by hintType.
        if (listData.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mListData.clear();
            mListData.addAll(listData);
            mAdapter.setPreSelectPosition(-1); //选中位置属于当前列表，重新绑定时取回
            mAdapter.notifyDataSetChanged();
            mPtr.setVisibility(View.VISIBLE);
        } else {
            String hintData = "还没有激活红包哦！";
            if (hintType == 1)
                hintData = "还没有抵扣红包哦！";
            else if (hintType == 2)
                hintData = "还没有加息券哦！";
            mTvNoData.setText(hintData);
            mLlNoData.setVisibility(View.VISIBLE);
            mPtr.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClickEvent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without a pick uses the same two result codes as onBackPressed: 1994
                // once a choice was cancelled, otherwise 1996, never RESULT_OK.
                Intent intent = new Intent();
                if (isCancelSelected) {
                    setResult(1994, intent);
                } else {
                    setResult(1996, intent);
                }
                finish();
            }
        });
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // A segment tap only re-filters the cached response. An unknown index falls back
                // to the first segment.
                switch (index) {
                    case 0:
                        hintType = 0;
                        currentPacketType = "CASH_TICKET";
                        updateCashierCoupons();
                        break;
                    case 1:
                        hintType = 1;
                        currentPacketType = "DEDUCTION_TICKET";
                        updateCashierCoupons();
                        break;
                    case 2:
                        hintType = 2;
                        currentPacketType = "JIAXI_COUPON";
                        updateCashierCoupons();
                        break;
                    default:
                        hintType = 0;
                        currentPacketType = "CASH_TICKET";
                        updateCashierCoupons();
                        break;
                }
            }
        });
        mTvUseDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The usage page opens only after a successful response has supplied its URL.
                if (!TextUtils.isEmpty(redPacketUseDec))
                    startActivity(CommonH5Activity.getIntent(SelectRedPacketActivityXinGe.this, CommonH5Activity.class, redPacketUseDec, "使用说明"));
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes mListData, which holds only the current segment's rows.
        DiscountCouponQueryModel.ListObjectItem item = mListData.get(position);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // A stored position of -1 means no row in the current list is selected.
        if (mAdapter.getPreSelectPosition() != -1) { //说明有选中过的条目

            //取消选择
            if (mAdapter.getPreSelectPosition() == position) { //重复选择的
                // Tapping the selected row again clears it and stays on the page, and
                // isCancelSelected makes the later exit report the cancelled code. For example,
                // with row 2 selected, tapping row 2 cancels, while tapping row 4 clears row 2 and
                // returns row 4.
                item.select = false;
                isCancelSelected = true;
                mAdapter.setPreSelectPosition(-1);
                mAdapter.notifyDataSetChanged();
            } else { //没有重复选择的
                item.select = true;
                // The old row is cleared by its stored position, which updateCashierCoupons keeps
                // within the list shown.
                mListData.get(mAdapter.getPreSelectPosition()).select = false;
                mAdapter.setPreSelectPosition(position);
                mAdapter.notifyDataSetChanged();

                // The new item goes back under the key red_packet_item with RESULT_OK, and the
                // page closes.
                bundle.putSerializable("red_packet_item", item);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else { //没有选中的条目

            // First pick in this list: the row is marked and returned at once.
            item.select = true;
            mAdapter.setPreSelectPosition(position);
            mAdapter.notifyDataSetChanged();

            /**
             * 选择之后返回上一个界面
             */
            bundle.putSerializable("red_packet_item", item);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the result is set here and finish closes the page.
        Intent intent = new Intent();
        if (isCancelSelected) {
            setResult(1994, intent);
        } else {
            setResult(1996, intent);
        }
        finish();

    }
}
