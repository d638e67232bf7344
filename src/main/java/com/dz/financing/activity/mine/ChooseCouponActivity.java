/*
 * Lets the user pick coupons for one product code and amount. The list comes from
 * DiscountCouponSelectAPI, and at most one "addRate" and one "deduction" coupon can be selected at
 * a time; confirming posts a ChooseCouponEvent on EventBus and closes the screen. The product code
 * and amount arrive as intent extras built by getIntent and are carried through recreation in the
 * saved state. The item click handler, updateCoupon and the confirm button share the selection,
 * held in the select flags of mListData items and in mSelectAdd, mSelectDeduction and mSelectIds.
 * Loading starts with autoRefresh in setViewData, which runs requestCoupon through the refresh
 * handler.
 */
package com.dz.financing.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.ChooseCouponAdapter;
import com.dz.financing.api.mine.DiscountCouponSelectAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.event.ChooseCouponEvent;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.DiscountCouponSelectModel;
import com.dz.financing.view.refresh.YMPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 优惠券选择
 *
 */
public class ChooseCouponActivity extends BaseSwipeActivity {

    /**
     * Keys used both for intent extras and for saved state; they carry the values passed to the
     * coupon request.
     */
    public static final String PRODUCT_CODE = "product_code";
    public static final String MONEY = "money";

    //申明控件
    private Toolbar mToolbar;
    private YMPtrFrameLayout mViewRefresh;
    private RecyclerView mRv;
    private Button mBtnConfirm;
    //申明对象
    private ChooseCouponAdapter mAdapter;
    /**
     * Backing list shared with the adapter; the select flags of its items are the selection the
     * rows show.
     */
    private ArrayList<DiscountCouponSelectModel.ListObjectItem> mListData = new ArrayList<>();
    /**
     * Last reply, read by updateCoupon to fill the list.
     */
    private DiscountCouponSelectModel mModelDiscountCouponSelect;

    private String mProductCode;
    private String mMoney;
    /**
     * Coupon numbers of the selected "addRate" and "deduction" items, each empty when nothing of
     * that type is selected; mSelectIds joins them as "add,deduction".
     */
    private String mSelectAdd = "";
    private String mSelectDeduction = "";
    private String mSelectIds = "";

    /**
     * Confirm posts the comma-joined pair of selected coupon numbers; with neither type selected,
     * an empty id is tagged "noCoupon" instead.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view == mBtnConfirm) {
                if (StringHelper.notEmptyAndNull(mSelectAdd) || StringHelper.notEmptyAndNull(mSelectDeduction)) {
                    EventBus.getDefault().post(new ChooseCouponEvent(mSelectIds, "coupon"));
                } else {
                    EventBus.getDefault().post(new ChooseCouponEvent("", "noCoupon"));
                }
                finish();
            }
        }
    };

    /**
     * The class is a parameter, so the caller decides which activity the intent targets;
     * handleExtra reads the two values back.
     */
    public static Intent getIntent(Context context, Class<?> cls, String productCode, String money) {
        Intent intent = new Intent();
        intent.putExtra(PRODUCT_CODE, productCode);
        intent.putExtra(MONEY, money);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mProductCode and mMoney are set before the base
        // activity's setup.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Intent extras are read first; a saved state then overrides them only for keys it holds.
        mProductCode = getIntent().getStringExtra(PRODUCT_CODE);
        mMoney = getIntent().getStringExtra(MONEY);

        if (savedInstanceState != null) {
            mProductCode = savedInstanceState.getString(PRODUCT_CODE, mProductCode);
            mMoney = savedInstanceState.getString(MONEY, mMoney);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Writes both values under the same keys that handleExtra reads back.
        outState.putString(PRODUCT_CODE, mProductCode);
        outState.putString(MONEY, mMoney);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the values again so that a restored state wins over the intent extras.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_choose_coupon);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_choose_coupon);
        mViewRefresh = (YMPtrFrameLayout) findViewById(R.id.view_choose_coupon_refresh);
        mRv = (RecyclerView) findViewById(R.id.rv_choose_coupon_list);
        mBtnConfirm = (Button) findViewById(R.id.btn_choose_coupon_confirm);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        mAdapter = new ChooseCouponAdapter(mContext, mListData);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap toggles the tapped item and clears the select flag of every other item of
                // the same type, which keeps at most one selection per type; items of the other
                // type keep their flags. For example, with addRate A selected, tapping addRate B
                // selects B, sets mSelectAdd to B's couponNo and clears A.
                for (int i = 0; i < mListData.size(); i++) {
                    if (i == position) {
                        // Tapping an item that is already selected deselects it and empties the
                        // matching selection field; an item whose type is neither value changes
                        // nothing.
                        if (mListData.get(i).type.equals("addRate")) {
                            if (mListData.get(i).select) {
                                mListData.get(i).select = false;
                                mSelectAdd = "";
                            } else {
                                mListData.get(i).select = true;
                                mSelectAdd = mListData.get(i).couponNo;

                            }
                        } else if (mListData.get(i).type.equals("deduction")) {
                            if (mListData.get(i).select) {
                                mListData.get(i).select = false;
                                mSelectDeduction = "";
                            } else {
                                mListData.get(i).select = true;
                                mSelectDeduction = mListData.get(i).couponNo;
                            }
                        }
                    } else {
                        if (mListData.get(position).type.equals("addRate")) {
                            if (mListData.get(i).type.equals("addRate")) {
                                mListData.get(i).select = false;
                            }
                        } else if (mListData.get(position).type.equals("deduction")) {
                            if (mListData.get(i).type.equals("deduction")) {
                                mListData.get(i).select = false;
                            }
                        }
                    }
                }

                // For example, only deduction D selected gives ",D", and nothing selected gives
                // ",".
                mSelectIds = mSelectAdd + "," + mSelectDeduction;

                // Redraws every row because the loop may have changed flags other than the tapped
                // item's.
                mAdapter.notifyDataSetChanged();

                // The label marks an empty choice, so the user can see that confirming will send
                // "noCoupon".
                if (!StringHelper.notEmptyAndNull(mSelectAdd) && !StringHelper.notEmptyAndNull(mSelectDeduction)) {
                    mBtnConfirm.setText("确定(未选择)");
                } else {
                    mBtnConfirm.setText("确定");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRv.setAdapter(new AlphaInAnimationAdapter(mAdapter));

        mViewRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestCoupon();
            }
        });
        // Starts a refresh at once, which calls onRefreshBegin and so requestCoupon; after that,
        // pulling reloads only while the list is scrolled to its top.
        mViewRefresh.autoRefresh();
    }

    @Override
    public void setClickEvent() {
        mBtnConfirm.setOnClickListener(noDoubleClickListener);
    }

    private void requestCoupon() {
        // Every path ends the refresh animation: onCompleted or onError after a request, or
        // straight away when there is no network.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {

            DiscountCouponSelectAPI.requestDiscountCouponSelect(mContext, mMoney, mProductCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DiscountCouponSelectModel>() {
                        @Override
                        public void onCompleted() {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewRefresh.refreshComplete();
                        }

                        @Override
                        public void onNext(DiscountCouponSelectModel discountCouponSelectModel) {
                            mModelDiscountCouponSelect = discountCouponSelectModel;

                            // Only a successful business result replaces the list. "FORCE_LOG_OUT"
                            // shows the two-device dialog, whose button calls logoutAndToHome and
                            // dismisses it; other errors show errMsg and keep the old list.
                            if (mModelDiscountCouponSelect.bizSucc) {
                                updateCoupon();

                            } else if (mModelDiscountCouponSelect.errCode.equals("FORCE_LOG_OUT")) {//在其他设备登录
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(ChooseCouponActivity.this, mModelDiscountCouponSelect.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewRefresh.refreshComplete();
        }
    }

    private void updateCoupon() {
        // A reload drops all earlier choices, then rebuilds the selection from the select flags
        // the server sent.
        mListData.clear();
        mSelectAdd = "";
        mSelectDeduction = "";
        mSelectIds = "";
        mListData.addAll(mModelDiscountCouponSelect.listObject);
        mAdapter.notifyDataSetChanged();
        /**
         * 设置默认选择
         */
        for (DiscountCouponSelectModel.ListObjectItem item : mListData) {

            // If several items of one type arrive preselected, the last one in list order is the
            // one kept in the selection field.
            if (item.type.equals("addRate") && item.select) {
                mSelectAdd = item.couponNo;
            } else if (item.type.equals("deduction") && item.select) {
                mSelectDeduction = item.couponNo;
            }

            // mSelectIds is recomputed on each pass, so after the loop it matches the final
            // selections; it stays empty when the list is empty.
            mSelectIds = mSelectAdd + "," + mSelectDeduction;
        }
    }
}
