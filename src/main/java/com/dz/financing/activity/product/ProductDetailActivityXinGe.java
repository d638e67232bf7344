/*
 * Shows one product's detail and lets a logged-in user start an investment in it. The product code
 * comes from the launching intent or from saved state, and onResume and pull-to-refresh both load
 * the product detail and the order-initialisation data from the network. Detail data fills the
 * labels, the attachment grid and an animated progress bar. Order data supplies the min and max
 * amounts, the agreement links and the rate figures behind the live expected-return label. Tapping
 * invest runs a pre-check and then a trade-dispatch request, whose page code picks the next
 * screen; the invest-all button fills the amount field from balance, limits and the product's
 * remaining amount.
 */
package com.dz.financing.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.adapter.product.ProductDetailAdapter;
import com.dz.financing.api.product.InitOrderAPI;
import com.dz.financing.api.product.OrderPreCheckAPI;
import com.dz.financing.api.product.ProductDetailAPI;
import com.dz.financing.api.product.TradeDispatchAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.StringSpecialHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.product.InitOrderModel;
import com.dz.financing.model.product.OrderPreCheckModel;
import com.dz.financing.model.product.ProductDetailModel;
import com.dz.financing.model.product.TradeDispatchModel;
import com.dz.financing.view.GradientProgressView;
import com.umeng.analytics.AnalyticsConfig;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 产品详情页
 */
public class ProductDetailActivityXinGe extends BaseSwipeActivity implements View.OnClickListener {
    /**
     * Intent extra key and saved-state key for the product code; the code is sent with every
     * request made here.
     */
    public static final String PRODUCT_CODE = "product_code";
    private String mProductCode;
    private PtrClassicFrameLayout mPtr;
    /**
     * The same list instance is handed to the adapter in setViewData; updateProductDetail clears
     * and refills it in place, then notifies the adapter.
     */
    private ArrayList<ProductDetailModel.AttachmentItem> mListData = new ArrayList<>();
    private ProductDetailModel mModelProductDetail;
    private RecyclerView mRvProductDetailList;
    private ProductDetailAdapter mAdapterProductDetail;
    private GridLayoutManager gridLayoutManager;
    private TextView mTvDetailDate;
    private boolean isOpenLoginOrRegisterPage = false;
    private InitOrderModel mModelInitOrder;
    private OrderPreCheckModel mModelOrderPreCheck;
    private TradeDispatchModel mModelTradeDispatch;
    private TextView mTvRate;
    /**
     * Agreement and risk-notice URLs taken from the first and second entries of the init-order
     * protocols; until that response arrives both are null and their labels do nothing when
     * tapped.
     */
    private String mProtocol;
    private String mRisk;
    private TextView mTvInvestAll;
    private TextView mTvUserAmount;
    private DecimalFormat df;
    /**
     * annualRate, periodLength and divisor are copied from the init-order response and feed
     * calculatePreEarn; before that response they keep their default of zero.
     */
    private double annualRate;
    private int periodLength;
    private int divisor;
    private LinearLayout mLlRaiseRate;
    private RelativeLayout mRlItem;
    private CheckBox mCb;
    private PopupWindow mPopupWindow;
    private ImageView mIvImg;
    private TextView mTvAssetsRule;
    private Toolbar mToolbar;
    private LinearLayout mLvInvest;
    private TextView mTvInvest;
    private TextView mTvExpectedReturn;
    private EditText mEditTextInvestAmount;
    private TextView mTvProductName;
    private LinearLayout mLlLimit;
    private TextView mTvLimit;
    private TextView mTvRaiseRate;
    private TextView mTvProtocol;
    private TextView mTvPoint;
    private TextView mTvRiskWarning;
    private TextView mTvTerm;
    private TextView mTvTotal;
    private TextView mTvAvailable;
    private GradientProgressView mGradientProgressView;

    /**
     * Builds an intent for the given class carrying the product code under PRODUCT_CODE, which
     * handleExtra reads back when the screen starts.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String productCode) {
        Intent intent = new Intent();
        intent.putExtra(PRODUCT_CODE, productCode);
        intent.setClass(context, clazz);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the product code before super.onCreate, so mProductCode is already set while the
        // base class's onCreate runs.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // The intent extra is read first and a saved-state value, when present, replaces it, so a
        // recreated screen keeps the code it had saved.
        mProductCode = getIntent().getStringExtra(PRODUCT_CODE);

        if (savedInstanceState != null) {
            this.mProductCode = savedInstanceState.getString(PRODUCT_CODE);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the product code across recreation; handleExtra and onRestoreInstanceState read it
        // back from this bundle.
        outState.putString(PRODUCT_CODE, mProductCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the saved product code before the base class restores view state.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_product_detail_xinge);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_product_detail_xinge);
        mTvProductName = (TextView) findViewById(R.id.tv_product_detail_xinge_title);
        mTvRate = (TextView) findViewById(R.id.tv_product_detail_xinge_rate);
        mTvRaiseRate = (TextView) findViewById(R.id.tv_product_detail_xinge_raise_rate);
        mLlRaiseRate = (LinearLayout) findViewById(R.id.ll_product_detail_xinge_raise_rate);
        mTvRaiseAdd = (TextView) findViewById(R.id.tv_product_detail_xinge_raise_add);
        mLvInvest = (LinearLayout) findViewById(R.id.lv_product_detail_xinge_invest);
        mTvInvest = (TextView) findViewById(R.id.tv_product_detail_xinge_invest);
        mPtr = (PtrClassicFrameLayout) findViewById(R.id.ptr_product_detail_xinge);
        mTvTerm = (TextView) findViewById(R.id.tv_product_detail_xinge_term);
        mTvTotal = (TextView) findViewById(R.id.tv_product_detail_xinge_total);
        mTvAvailable = (TextView) findViewById(R.id.tv_product_detail_xinge_investment_amount);
        mTvExpectedReturn = (TextView) findViewById(R.id.tv_product_detail_xinge_expected_return);
        mEditTextInvestAmount = (EditText) findViewById(R.id.edit_product_detail_xinge_investNum);
        mCb = (CheckBox) findViewById(R.id.cb_product_detail_xinge);
        mTvProtocol = (TextView) findViewById(R.id.tv_product_detail_xinge_protocol);
        mTvPoint = (TextView) findViewById(R.id.tv_product_detail_xinge_contract_point);
        mTvRiskWarning = (TextView) findViewById(R.id.tv_product_detail_xinge_risk_warning);
        mTvLimit = (TextView) findViewById(R.id.tv_product_detail_xinge_limit);
        mLlLimit = (LinearLayout) findViewById(R.id.ll_product_detail_xinge_limit);
        mRvProductDetailList = (RecyclerView) findViewById(R.id.rv_product_detail_xinge);
        mTvDetailDate = (TextView) findViewById(R.id.tv_product_detail_xinge_begin_date);
        mTvInvestAll = (TextView) findViewById(R.id.tv_product_detail_invest_all);
        mTvUserAmount = (TextView) findViewById(R.id.tv_product_detail_user_amount);
        mTvAssetsRule = (TextView) findViewById(R.id.tv_product_detail_xinge_investNum_rule);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mRlItem = (RelativeLayout) findViewById(R.id.rl_item);
        mGradientProgressView = (GradientProgressView) findViewById(R.id.grad_pb_view);
    }

    @Override
    public void setViewData() {
        df = new DecimalFormat("0.00");
        // The agreement box starts checked, so the invest button starts enabled until the box's
        // listener or a detail response changes it.
        mCb.setChecked(true);
        mAdapterProductDetail = new ProductDetailAdapter(mListData, mContext);
        // Three-column grid for the product attachments.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRvProductDetailList.setLayoutManager(gridLayoutManager);
        mRvProductDetailList.setAdapter(mAdapterProductDetail);
        // Pull-to-refresh reloads both the product detail and the order data; only the detail
        // request ends the refresh animation, in its onCompleted and onError.
        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default test for whether the content can still be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestProductDetail();
                requestInitOrder();
            }
        });
        // Initial expected-return text; the two length arguments are the offset and length of the
        // amount after the label, so the "0.00" part gets the red color span.
        mTvExpectedReturn.setText(StringSpecialHelper.buildSpanColorStyle("预期收益(元) 0.00", "预期收益(元) ".length(), "0.00".length(), mContext.getResources().getColor(R.color.red)));
    }

    @Override
    public void setClickEvent() {
        mTvInvestAll.setOnClickListener(this);
        mLvInvest.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        mTvRiskWarning.setOnClickListener(this);
        mIvImg.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A product in BACKING, BACKED or FINISH state keeps the invest button disabled
                // whatever the box says; otherwise the button follows the box's checked state.
                if (mModelProductDetail != null && (mModelProductDetail.saleState.equals("BACKING") || mModelProductDetail.saleState.equals("BACKED") || mModelProductDetail.saleState.equals("FINISH"))) {
                    mLvInvest.setEnabled(false);
                } else {
                    if (mCb.isChecked()) {
                        mLvInvest.setEnabled(true);
                    } else {
                        mLvInvest.setEnabled(false);
                    }
                }

            }
        });

        mEditTextInvestAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
                    // Expected return is shown only for a logged-in user. The amount must be
                    // non-empty, init-order data must have arrived and succeeded, and the parsed
                    // amount must lie inside min..max inclusive. Unparseable text becomes NaN,
                    // which fails both comparisons and so shows "0.00"; with min 100 and max
                    // 50000, typing 50 also shows "0.00".
                    String wilComeMoney = "";
                    //金额不为null，最小投资额初始化成功,判断当前金额是否符合输入要求，计算预期收益
                    if (StringHelper.notEmptyAndNull(mEditTextInvestAmount.getText().toString()) && mModelInitOrder != null && mModelInitOrder.bizSucc && parseInvestAmount(mEditTextInvestAmount.getText().toString()) >= Double.parseDouble(mModelInitOrder.fundInfo.minAmount) && parseInvestAmount(mEditTextInvestAmount.getText().toString()) <= Double.parseDouble(mModelInitOrder.fundInfo.maxAmount)) {
                        // Parsing again here cannot throw, because reaching this line means
                        // parseInvestAmount already produced a number inside the limits.
                        // String.valueOf of the rounded double can drop a trailing zero, so 5.00
                        // appears as "5.0".
                        wilComeMoney = wilComeMoney + String.valueOf(calculatePreEarn(Double.parseDouble(mEditTextInvestAmount.getText().toString()), annualRate, periodLength, divisor));
                    } else {
                        wilComeMoney = "0.00";
                    }

                    // Rebuilds the label on each text change; the span covers just the amount,
                    // whose length varies with the value.
                    mTvExpectedReturn.setText(StringSpecialHelper.buildSpanColorStyle("预期收益(元) " + wilComeMoney, "预期收益(元) ".length(), wilComeMoney.length(), mContext.getResources().getColor(R.color.red)));
                }
            }
        });
        mEditTextInvestAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Clears the balance hint set by updateProductDetail once the field gains focus;
                // losing focus does not restore it.
                if (b) {
                    mEditTextInvestAmount.setHint("");
                }

            }
        });
    }

    /**
     * 请求产品详情
     */
    private void requestProductDetail() {
        // Without a network connection only a toast is shown and nothing is requested, so a
        // pull-to-refresh started while offline is not ended here.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ProductDetailAPI.requestProductDetail(mContext, mProductCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductDetailModel>() {
                @Override
                public void onCompleted() {
                    // Ends the pull-to-refresh animation whether the refresh came from a pull or
                    // the request came from onResume, which leaves it not refreshing.
                    if (mPtr.isRefreshing()) {
                        mPtr.refreshComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are not reported to the user; the refresh animation is still ended so
                    // the header does not stay open.
                    if (mPtr.isRefreshing()) {
                        mPtr.refreshComplete();
                    }
                }

                @Override
                public void onNext(ProductDetailModel productDetailModel) {
                    // The response is stored even when bizSucc is false, so later null checks on
                    // mModelProductDetail pass after a failed request.
                    mModelProductDetail = productDetailModel;
                    if (mModelProductDetail.bizSucc) {
                        updateProductDetail();
                    } else {
                        // FORCE_LOG_OUT shows the two-device dialog, whose button logs out, goes
                        // to the home page and closes the dialog; any other error code shows the
                        // server's errMsg as a toast.
                        if (mModelProductDetail.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    //清空退出，去首页
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, mModelProductDetail.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the detail views from mModelProductDetail, which must have bizSucc set. The percentInt
     * check runs first and the saleState checks run after it, so the saleState branch decides the
     * final enabled state and label of the invest button.
     */
    private void updateProductDetail() {
        if (mModelProductDetail.percentInt.equals("100")) {
            mLvInvest.setEnabled(false);
            mTvInvest.setText("已售完");
        } else {
            mLvInvest.setEnabled(true);
            mTvInvest.setText("立即投资");
        }
        // Starts the progress-bar animation in mHandler, which reads percentInt from this same
        // model as its target.
        mHandler.sendEmptyMessage(800);
        mAdapterProductDetail.setProductId(mModelProductDetail.code);
        mTvProductName.setText(mModelProductDetail.name);
        if (mModelProductDetail.newer) {
            mLlLimit.setVisibility(View.VISIBLE);
            mTvLimit.setText(mModelProductDetail.limitAmount);
        } else {
            mLlLimit.setVisibility(View.GONE);
        }
        // Each non-selling state disables investing with its own label; any other state re-enables
        // the button and shows the invest label.
        if (mModelProductDetail.saleState.equals("BACKING")) {
            mLvInvest.setEnabled(false);
            mTvInvest.setText("还款中");
        } else if (mModelProductDetail.saleState.equals("BACKED")) {
            mLvInvest.setEnabled(false);
            mTvInvest.setText("已还款");
        } else if (mModelProductDetail.saleState.equals("FINISH")) {
            mLvInvest.setEnabled(false);
            mTvInvest.setText("已售完");
        } else {
            mLvInvest.setEnabled(true);
            mTvInvest.setText("立即投资");
        }
        // Labels the product's remaining amount, which the invest-all logic also compares against.
        mTvAvailable.setText("剩余金额" + mModelProductDetail.avaiableAmount + "元");
        mTvTotal.setText(mModelProductDetail.totalAmount);
        mTvRate.setText(mModelProductDetail.nhsy + "%");
        if (mModelProductDetail.raise) {
            mTvRaiseRate.setVisibility(View.VISIBLE);
            mLlRaiseRate.setVisibility(View.VISIBLE);
            mTvRaiseAdd.setVisibility(View.VISIBLE);
            mTvRaiseRate.setText(mModelProductDetail.raiseRate);
        } else {
            mTvRaiseRate.setVisibility(View.GONE);
            mLlRaiseRate.setVisibility(View.GONE);
            mTvRaiseAdd.setVisibility(View.GONE);
        }
        // The period unit picks month, day or year; any other unit leaves the term label
        // unchanged.
        if (mModelProductDetail.periodUnit.equals("M")) {
            mTvTerm.setText(mModelProductDetail.period + "月");
        } else if (mModelProductDetail.periodUnit.equals("D")) {
            mTvTerm.setText(mModelProductDetail.period + "天");
        } else if (mModelProductDetail.periodUnit.equals("Y")) {
            mTvTerm.setText(mModelProductDetail.period + "年");
        }
        // Refills the shared list in place so the adapter sees the new attachments after the
        // notify call.
        mListData.clear();
        mListData.addAll(mModelProductDetail.attachment);
        mAdapterProductDetail.notifyDataSetChanged();
        // The user's balance becomes the amount field's hint, with "0.00" shown when the field is
        // empty or null.
        if (!TextUtils.isEmpty(mModelProductDetail.userAmount)) {
            mEditTextInvestAmount.setHint("可用余额: " + mModelProductDetail.userAmount + "元");
        } else {
            mEditTextInvestAmount.setHint("可用余额: 0.00元");
        }
    }


    /**
     * Loads the order-initialisation data for this product: limits, agreement links and the
     * figures used for expected return.
     */
    private void requestInitOrder() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the detail request, every callback except onNext is empty, so a failed
            // request leaves the previous order data and links in place.
            InitOrderAPI.requestInitOrder(mContext, mProductCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InitOrderModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(InitOrderModel initOrderModel) {
                    // Stored before the bizSucc check, so the text watcher re-checks bizSucc
                    // itself before using the limits.
                    mModelInitOrder = initOrderModel;
                    if (mModelInitOrder.bizSucc) {
                        updateInitOrder();
                    } else {
                        if (mModelInitOrder.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    //清空退出，去首页
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, mModelInitOrder.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires at least two protocol entries: index 0 is the agreement shown in mTvProtocol and
     * index 1 the risk notice shown in mTvRiskWarning.
     */
    private void updateInitOrder() {

        mProtocol = mModelInitOrder.protocols.get(0).url;
        mTvProtocol.setText("《" + mModelInitOrder.protocols.get(0).name + "》");
        mTvPoint.setVisibility(View.VISIBLE);
        mTvRiskWarning.setText("《" + mModelInitOrder.protocols.get(1).name + "》");
        mRisk = mModelInitOrder.protocols.get(1).url;

        // These values are read by the text watcher on the next edit; an amount already typed is
        // not recalculated until the text changes.
        annualRate = mModelInitOrder.annualRate;
        periodLength = mModelInitOrder.periodLength;
        divisor = mModelInitOrder.divisor;
        // Shows the minimum amount as the step, in whole multiples, that investments start from.
        mTvDetailDate.setText(mModelInitOrder.fundInfo.minAmount + "元整数倍起投");
    }

    @Override
    public void onClick(View v) {
        // Invest button: a logged-in user with an amount starts the pre-check, and an empty field
        // instead focuses the field and toggles the soft keyboard. A user with no id goes to
        // login-password entry when a phone number is stored, otherwise to phone entry, both with
        // tag 3.
        if (v == mLvInvest) {
            if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
                if (TextUtils.isEmpty(mEditTextInvestAmount.getText().toString())) {
                    //请输入金额
                    //弹出键盘
                    mEditTextInvestAmount.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mEditTextInvestAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Pre-check sends the field text as typed; the min/max check in the text
                    // watcher only affects the expected-return label and does not block this
                    // request.
                    requestOrderPreCheck();
                }
            } else {
                if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(mContext))) {
                    Intent intent = new Intent(mContext, InputLoginPwdHasLoginActivity.class);
                    intent.putExtra("tag", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InputPhoneActivity.class);
                    intent.putExtra("tag", 3);
                    startActivity(intent);
                }

            }
        } else if (v == mTvProtocol) {
            // The agreement and risk links open in the shared H5 screen only once updateInitOrder
            // has set their URLs.
            if (StringHelper.notEmptyAndNull(mProtocol)) {
                startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mProtocol));
            }
        } else if (v == mTvRiskWarning) {
            if (StringHelper.notEmptyAndNull(mRisk)) {
                startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mRisk));
            }
        } else if (v == mTvInvestAll) {
            // Invest-all fills the amount field from the balance. Below the minimum it shows a
            // toast; at or above the maximum it fills the smaller of the maximum and the remaining
            // amount. In between, the balance is rounded down to a multiple of the minimum unless
            // the remaining amount is smaller. Setting the text triggers the text watcher, so the
            // expected return updates too.
            if (mModelProductDetail != null) {
                if (!TextUtils.isEmpty(mModelProductDetail.userAmount) && mModelInitOrder != null && mModelInitOrder.fundInfo != null) {
                    // Every comparison parses strings on each use, so userAmount, avaiableAmount,
                    // minAmount and maxAmount must all be numeric text.
                    if (Double.parseDouble(mModelProductDetail.userAmount) < Double.parseDouble(mModelInitOrder.fundInfo.minAmount)) {
                        //当前账户余额不足该产品最小可投金额
                        ToastUtils.showToast(this, "当前账户余额不足该产品最小可投金额！");
                    } else if (Double.parseDouble(mModelProductDetail.userAmount) >= Double.parseDouble(mModelInitOrder.fundInfo.maxAmount)) {
                        //当前账户余额足够投资该产品的单笔定投最大金额，判断当前产品的可投金额是否足够，
                        if (Double.parseDouble(mModelProductDetail.avaiableAmount) >= Double.parseDouble(mModelInitOrder.fundInfo.maxAmount)) {
                            // Balance and remaining amount both reach the maximum, so the maximum
                            // itself is filled and the cursor moved to the end.
                            mEditTextInvestAmount.setText(mModelInitOrder.fundInfo.maxAmount);
                            mEditTextInvestAmount.setSelection(mModelInitOrder.fundInfo.maxAmount.length());

                        } else {
                            mEditTextInvestAmount.setText(mModelProductDetail.avaiableAmount);
                            mEditTextInvestAmount.setSelection(mModelProductDetail.avaiableAmount.length());
                        }
                    } else if (Double.parseDouble(mModelProductDetail.userAmount) < Double.parseDouble(mModelInitOrder.fundInfo.maxAmount) && Double.parseDouble(mModelProductDetail.userAmount) >= Double.parseDouble(mModelInitOrder.fundInfo.minAmount)) {
                        // Balance rounded down to a whole multiple of the minimum, with the
                        // minimum parsed as an int. Example: balance 2550 and minimum "100" gives
                        // (int)(25.5) * 100 = "2500". When the remaining amount is below the
                        // minimum none of the branches below fills the field.
                        String order = "" + (int) (Double.parseDouble(mModelProductDetail.userAmount) / Integer.parseInt(mModelInitOrder.fundInfo.minAmount)) * Integer.parseInt(mModelInitOrder.fundInfo.minAmount);
                        //当前余额介于最大值和最小值之间，判断当前产品的可投金额是否足够，
                        if (Double.parseDouble(mModelProductDetail.avaiableAmount) < Double.parseDouble(mModelInitOrder.fundInfo.minAmount)) {
                            //产品不满足最小限额
                        } else if (Double.parseDouble(mModelProductDetail.avaiableAmount) >= Double.parseDouble(mModelInitOrder.fundInfo.maxAmount)) {

                            // With at least the maximum still available, the rounded balance is
                            // filled, since it is already below the maximum.
                            mEditTextInvestAmount.setText(order);
                            mEditTextInvestAmount.setSelection(order.length());
                        } else if (Double.parseDouble(mModelProductDetail.userAmount) < Double.parseDouble(mModelProductDetail.avaiableAmount) && Double.parseDouble(mModelProductDetail.userAmount) >= Double.parseDouble(mModelInitOrder.fundInfo.minAmount)) {

                            // Balance below the remaining amount: the rounded balance fits, e.g.
                            // balance 2550 with 10000 remaining fills "2500".
                            mEditTextInvestAmount.setText(order);
                            mEditTextInvestAmount.setSelection(order.length());
                        } else if (Double.parseDouble(mModelProductDetail.userAmount) >= Double.parseDouble(mModelProductDetail.avaiableAmount)) {
                            //可用余额大于产品余额
                            mEditTextInvestAmount.setText(mModelProductDetail.avaiableAmount);
                            // Balance at or above the remaining amount fills the remaining amount
                            // unrounded, e.g. balance 2550 with 2000 remaining fills "2000".
                            mEditTextInvestAmount.setSelection(mModelProductDetail.avaiableAmount.length());
                        }
                    }
                }
            } else {
                //当前账户余额不足
                ToastUtils.showToast(this, "当前账户余额不足！");
            }

        } else if (v == mIvImg) {
            // The image button shows a popup above itself; see showTypePop.
            showTypePop();
        }
    }

    /**
     * 请求下单前校验
     */
    private void requestOrderPreCheck() {
        // First step of investing: the server checks the product code and the typed amount, and on
        // success updateOrderPreCheck moves straight to trade dispatch.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Errors and completion are ignored here, so a failed request leaves the screen
            // unchanged with no message.
            OrderPreCheckAPI.requestOrderPreCheck(mContext, mProductCode, mEditTextInvestAmount.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderPreCheckModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(OrderPreCheckModel orderPreCheckModel) {
                    mModelOrderPreCheck = orderPreCheckModel;
                    if (mModelOrderPreCheck.bizSucc) {
                        updateOrderPreCheck();
                    } else {
                        if (mModelOrderPreCheck.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    //清空退出，去首页
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, mModelOrderPreCheck.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * No local state is updated; a successful pre-check only triggers the dispatch request.
     */
    private void updateOrderPreCheck() {
        requestTradeDispatch();
    }

    /**
     * Returns NaN instead of throwing for text that is not a number, so range comparisons with it
     * are false.
     */
    private double parseInvestAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * 请求交易调度
     */
    private void requestTradeDispatch() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the product code, the typed amount and the Umeng channel; the response's
            // pageCode decides what happens next.
            TradeDispatchAPI.requestTradeDispatch(mContext, mProductCode, mEditTextInvestAmount.getText().toString(), AnalyticsConfig.getChannel(mContext)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TradeDispatchModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(TradeDispatchModel tradeDispatchModel) {
                    mModelTradeDispatch = tradeDispatchModel;
                    if (mModelTradeDispatch.bizSucc) {
                        updateTradeDispatch();
                    } else {
                        if (mModelTradeDispatch.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    //清空退出，去首页
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, mModelTradeDispatch.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private void updateTradeDispatch() {
        // pageCode 2, 5 and 6 open OneStepActivity with 1, 2 and 3 as its first int argument and 4
        // as its second, plus the product code and amount. Any pageCode not listed does nothing.
        switch (mModelTradeDispatch.pageCode) {
            case "2":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 1, 4, mProductCode,
                        mEditTextInvestAmount.getText().toString()));
                break;
            case "5":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 2, 4, mProductCode,
                        mEditTextInvestAmount.getText().toString()));
                break;
            case "6":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 3, 4, mProductCode,
                        mEditTextInvestAmount.getText().toString()));
                break;
            //绑定银行卡
            case "3":
                // Shows the bank-card binding dialog instead of opening a screen.
                DialogHelper.showBankAuthDialog(this);
                break;
            //确认投资页
            case "7":
                // Opens the confirm-invest screen with the product code and the orderKey from the
                // dispatch response.
                startActivity(ConfirmInvestActivity.getIntent(this, ConfirmInvestActivity.class, mProductCode, mModelTradeDispatch.orderKey));
                break;
        }
    }


    /**
     * 计算预期收益
     *
     * @param money        购买金额
     * @param annualRate   历史年化率
     * @param periodLength 周期长度
     * @param divisor      除数日期
     * @return 预期收益
     */
    private Double calculatePreEarn(double money, double annualRate, int periodLength, int divisor) {
        // Formula is money * annualRate * periodLength / divisor. Example: 1000 * 0.06 * 30 / 360
        // = 5.0, returned as 5.0. Units of each value are whatever the init-order response
        // provides.
        double preEarn;
        preEarn = (money * annualRate * periodLength) / divisor;
        //保留两位小数
        //四舍五入
        BigDecimal decimal = new BigDecimal(preEarn);
        // BigDecimal rounds to two places with HALF_UP, so 1.005 rounds up and 1.004 rounds down.
        // Because new BigDecimal(double) keeps the binary value exactly, a value printed as x.xx5
        // may round either way.
        preEarn = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return preEarn;
    }


    /**
     * Animates the progress bar by one step per message, re-posting itself every 20 ms until the
     * bar reaches the product's percentInt. Example: from 0 with percentInt "45" it runs 45 times,
     * about 0.9 s. It is created with the activity and reads mModelProductDetail, so a message
     * must only be sent after a detail response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bar's value is incremented before the comparison, so the message that brings it
            // up to the target is the last one.
            int progress = mGradientProgressView.getProgress();
            mGradientProgressView.setProgress(++progress);
            if (progress >= Integer.parseInt(mModelProductDetail.percentInt)) {
                mHandler.removeMessages(800);
            } else {
                mHandler.sendEmptyMessageDelayed(800, 20);
            }
        }
    };
    /**
     * Declared here but assigned in findViewById; it is shown and hidden together with the
     * raise-rate views.
     */
    private TextView mTvRaiseAdd;

    /**
     * 利用PopupWindow显示item
     */
    private void showTypePop() {
        // mRlItem is made visible while the popup is open, and poponDismissListener hides it
        // again.
        mRlItem.setVisibility(View.VISIBLE);
        View popupView = getLayoutInflater().inflate(R.layout.layout_popup, null);
        // A new popup is built on each tap; it is focusable, so it takes touches and key events
        // while shown.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measured with no constraints so its width and height are known before it is placed.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();    //  获取测量后的宽度
        int popupHeight = popupView.getMeasuredHeight();  //  获取测量后的高度
        // The popup's bottom edge is aligned with the image's top and its center with the image's
        // center: an image at x 100 and width 40 with a popup 200 wide puts the popup at x 100 +
        // 20 - 100 = 20, and y is the image's top minus the popup height.
        int[] location = new int[2];
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // A background drawable is set before showing; older platform PopupWindow versions need
        // one for outside touches to dismiss the window.
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);

        // 获取需要在其上方显示的控件的位置信息
        //获取view在屏幕中的位置
        mIvImg.getLocationOnScreen(location);
        // 在控件上方显示
        mPopupWindow.showAtLocation(mIvImg, Gravity.NO_GRAVITY, (location[0] + mIvImg.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, including from login, always reloads both the detail and the
        // order data, so login state and balance changes show up.
        isOpenLoginOrRegisterPage = false;
        requestProductDetail();
        requestInitOrder();
    }

    /**
     * Hides the item overlay that showTypePop made visible, however the popup was dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //隐藏item
            mRlItem.setVisibility(View.GONE);
        }
    }
}
