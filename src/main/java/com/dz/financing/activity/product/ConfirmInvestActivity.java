/*
 * Loads cashier data for one product order, shows the amount, coupon and payment split, and then
 * drives a chain of server calls until a result screen opens. Each response handler starts the
 * next request and replaces the shared mGenerateKey and mOrderKey, so the order is fixed: init
 * cashier, an optional trade password check, pre-verify, and then one of three paths. Those paths
 * are FastPayCodeActivity for card quick pay, a balance submit plus a result query, or a submit
 * followed by the FyPay SDK and a result report. Coupon changes from an EventBus event, the red
 * packet screen or the coupon checkbox all reload the cashier data.
 */
package com.dz.financing.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.BuildConfig;
import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.ModifyTradePwdBeforeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.common.OrderResultActivity;
import com.dz.financing.activity.mine.ChooseCouponActivity;
import com.dz.financing.activity.mine.SelectRedPacketActivityXinGe;
import com.dz.financing.adapter.product.CouponItemAdapter;
import com.dz.financing.api.product.FuyouApiPayAPI;
import com.dz.financing.api.product.FuyouApiPayUnionAPI;
import com.dz.financing.api.product.InitCashierAPI;
import com.dz.financing.api.product.PreVerifyTradeBalanceAPI;
import com.dz.financing.api.product.PreVerifyTradeCardAPI;
import com.dz.financing.api.product.SubmitTradeBalanceAPI;
import com.dz.financing.api.product.TradeResultAPI;
import com.dz.financing.api.product.TradeResultNewAPI;
import com.dz.financing.api.product.VerifyTradePwdAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.event.ChooseCouponEvent;
import com.dz.financing.helper.AppManager;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.DoubleHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.RegularUtils;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.dz.financing.model.product.FuYouPayModel;
import com.dz.financing.model.product.FuYouResultModel;
import com.dz.financing.model.product.FuyouApiPayModel;
import com.dz.financing.model.product.InitCashierModel;
import com.dz.financing.model.product.PreVerifyTradePwdModel;
import com.dz.financing.model.product.SubmitTradeModel;
import com.dz.financing.model.product.TradeResultModel;
import com.dz.financing.model.product.VerifyTradePwdModel;
import com.dz.financing.view.CircleProgressButton;
import com.fuiou.pay.FyPay;
import com.fuiou.pay.FyPayCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fills the BaseSwipeActivity hooks handleExtra, setContentView, findViewById, setViewData and
 * setClickEvent. mViewConfirm.clickOpen is called when a payment attempt starts, and the error
 * handlers along the request chain call clickClose.
 */
public class ConfirmInvestActivity extends BaseSwipeActivity {

    /**
     * These keys name both the launch intent extras and the saved instance state entries.
     * COUPON_NO is only written and read through saved state, because getIntent never puts it.
     */
    public static final String PRODUCT_CODE = "product_code";// 产品编号标识
    public static final String ORDER_KEY = "order_key";// 订单编号标识
    public static final String COUPON_NO = "coupon_no";

    /**
     * Written as the toolType of the balance and card entries in the pay tools array that
     * requestPreVerifyTradeBalance builds.
     */
    public static final String BALANCE = "BALANCE";
    public static final String CARD = "CARD";

    /**
     * The values match the mPayType codes set in updateInitCashier: "1" when the balance covers
     * the amount, "2" when it covers part of it, and "3" when the balance is zero. The click
     * switches compare against the same values as literals.
     */
    public static final String PAY_TYPE_1 = "1";
    public static final String PAY_TYPE_2 = "2";
    public static final String PAY_TYPE_3 = "3";

    // toolbar
    private Toolbar mToolbar;

    // content
    private TextView mTvProductName;
    private TextView mTvMoney;// 投资金额
    private RelativeLayout mRlCoupon;// 优惠券
    private TextView mTvCouponState;
    private RecyclerView mRvItem;// 优惠券列表
    private RelativeLayout mRlAccountBalance;//账户余额
    private TextView mTvAccountBalanceTitle;
    private TextView mTvAccountBalanceMoney;
    private RelativeLayout mRlBank;//支持银行
    private TextView mTvBankName;
    private TextView mTvBankLimit;
    private TextView mTvBankMoney;
    private TextView mTvProtocol;

    // bottom
    private CheckBox mCb;
    /**
     * Each tap on this button starts a payment attempt. Network responses enable and disable it,
     * and clickOpen and clickClose bracket the attempt.
     */
    private CircleProgressButton mViewConfirm;

    /**
     * Each field holds the latest response of one server call. A handler stores the response here
     * before calling the matching update method, so those update methods must only run after that
     * assignment.
     */
    private InitCashierModel mModelInitCashier;
    private PreVerifyTradePwdModel mModelPreVerifyTradePwd;
    private SubmitTradeModel mModelSubmitTrade;
    private TradeResultModel mModelTradeResult;
    private FuYouPayModel mModelFuYouPay;
    private TradeResultModel mModelTradeResultNew;
    private VerifyTradePwdModel mModelVerifyTradePwd;

    /**
     * The checked state of these two boxes is the payment choice itself. It decides whether the
     * password step runs, which entries go into the pay tools array, and whether card or balance
     * pre-verify is called.
     */
    private CheckBox mCbAccount;
    private CheckBox mCbBank;

    /**
     * Issued by init cashier and replaced by pre-verify. It gates the confirm button and is sent
     * to both pre-verify and submit.
     */
    private String mProductCode;
    /**
     * Starts as the intent extra and is overwritten by the init cashier, pre-verify and submit
     * responses, so each later call sends the newest server-issued key.
     */
    private String mOrderKey;
    private String mGenerateKey;
    /**
     * Set from the first coupon's addRateNo in updateInitCashier, or from a red packet result. It
     * is sent to pre-verify and to the red packet screen, and it survives recreation through saved
     * state.
     */
    private String mCouponNo;
    private String mDeductionNo;
    /**
     * Subtracted from amount in every payment split. It starts at 0.0 and is not assigned again in
     * this class, so the splits shown here come to amount, or amount minus the balance.
     */
    private Double mDeductionMoney = 0.0;
    /**
     * Set by updateInitCashier and read by the balance and bank row clicks. It is null until the
     * first successful init, and until then those clicks do nothing.
     */
    private String mPayType;
    private TextView mTvInvestDuration;
    private LinearLayout mLlRedPacket;
    private TextView mTvInvestRedPacket;
    private LinearLayout mLlFuTou;
    private TextView mTvFuTou;
    private View mViewLine;
    private TextView mTvInvestIncome;
    private TextView mTvInvestIncomeAdd;
    private ImageView mIvNoCoupon;
    private RelativeLayout mRlHasCoupon;
    private LinearLayout mLlHasCoupon;
    private ImageView mIvCouponOptimal;
    private TextView mTvCouponMoneyRmb;
    private TextView mTvCouponMoney;
    private TextView mTvCouponMoneyRate;
    private TextView mTvCouponMoneyLimit;
    private TextView mTvCouponMoneyContent;
    /**
     * The balance part shown on the balance row, rounded to two decimals. It is set only for pay
     * types "1" and "2".
     */
    private Double mPayAccount;
    /**
     * Parsed from the first complex tool's leftAvailAmt. It stays null until init cashier returns
     * at least one pay tool, and the split arithmetic unboxes it, so those paths need such a
     * response first.
     */
    private Double mAvailableAccountMoney;
    private TextView mTvCouponType;
    private CouponItemAdapter mAdapter;
    private ArrayList<InitCashierModel.CouponBeanListItem> mListItem = new ArrayList<>();
    private CheckBox mCbCoupon;
    /**
     * A three-part HTML template for Html.fromHtml, in which the prefix and suffix share one color
     * and the middle value gets another. For example, format(textColorHtml, "支付", "700.0 ", "元")
     * highlights only the number.
     */
    String textColorHtml = "<font color='#414141'>%s</font><font color='#338fff'>%s</font><font color='#414141'>%s</font>";
    /**
     * Sent with every init cashier request. It becomes "1" only after a red packet result whose
     * item has an icon. Other red packet results and clearing the coupon checkbox reset it to "0",
     * while a ChooseCouponEvent leaves it unchanged.
     */
    private String isBest = "0";

    /**
     * The amount to pay, as a string, used in every payment split. With a deduction coupon it is
     * the order amount minus the coupon amount: 1000.00 with a 20.00 coupon gives "980.0".
     */
    private String amount;
    /**
     * An extra BONUS pay tool for a deduction coupon, appended to the pay tools array during
     * pre-verify. It is null when no deduction coupon applies or when building it threw.
     */
    private JSONObject jsonDk;
    /**
     * The channel id, account number and tool type of the bank tool (complexTools index 1) and of
     * the balance tool (index 0), as returned by init cashier. They are copied into the pay tools
     * array.
     */
    private String bankChannelApiId;
    private String bankToolAccountNo;
    private String bankToolType;
    private String balanceChannelApiId;
    private String balanceToolAccountNo;
    private String balanceToolType;
    /**
     * Set while building the pay tools array: 0 for balance only, 1 for card only, 2 for card plus
     * balance. requestSubmitTradeBalance branches on it, and it keeps its previous value when
     * neither box is checked.
     */
    private int payMethod;

    /**
     * Builds the launch intent with the product code and order key extras that handleExtra reads
     * back. cls sets the target class.
     */
    public static Intent getIntent(Context context, Class<?> cls, String prodCode, String orderKey) {
        Intent intent = new Intent();
        intent.putExtra(PRODUCT_CODE, prodCode);
        intent.putExtra(ORDER_KEY, orderKey);
        intent.setClass(context, cls);
        return intent;
    }

    /**
     * Reads the extras before super.onCreate, so mProductCode and mOrderKey are already set when
     * the base class setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Intent extras are read first and then replaced by saved state when it exists, so a recreated
     * screen keeps the order key and coupon number it had reached rather than the launch values.
     * Registration is guarded because this method also runs from onRestoreInstanceState, and
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        mProductCode = getIntent().getStringExtra(PRODUCT_CODE);
        mOrderKey = getIntent().getStringExtra(ORDER_KEY);
        if (savedInstanceState != null) {
            mProductCode = savedInstanceState.getString(PRODUCT_CODE);
            mOrderKey = savedInstanceState.getString(ORDER_KEY);
            mCouponNo = savedInstanceState.getString(COUPON_NO);
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the three values that handleExtra restores. By this point mOrderKey may already
        // be a server-issued key rather than the launch extra.
        outState.putString(PRODUCT_CODE, mProductCode);
        outState.putString(ORDER_KEY, mOrderKey);
        outState.putString(COUPON_NO, mCouponNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_confirm_invest);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_confirm_invest);
        mTvProductName = (TextView) findViewById(R.id.tv_confirm_invest_product_name);
        mTvMoney = (TextView) findViewById(R.id.tv_confirm_invest_money);
        mRlCoupon = (RelativeLayout) findViewById(R.id.rl_confirm_invest_coupon);
        mTvCouponState = (TextView) findViewById(R.id.tv_confirm_invest_coupon_state);
        mRvItem = (RecyclerView) findViewById(R.id.rv_confirm_invest_item);
        mRlAccountBalance = (RelativeLayout) findViewById(R.id.rl_confirm_invest_account);
        mTvAccountBalanceTitle = (TextView) findViewById(R.id.tv_confirm_invest_account_balance);
        mTvAccountBalanceMoney = (TextView) findViewById(R.id.tv_confirm_invest_account_balance_money);
        mRlBank = (RelativeLayout) findViewById(R.id.rl_confirm_invest_bank);
        mTvBankName = (TextView) findViewById(R.id.tv_confirm_invest_bank_name);
        mTvBankLimit = (TextView) findViewById(R.id.tv_confirm_invest_bank_limit);
        mTvBankMoney = (TextView) findViewById(R.id.tv_confirm_invest_bank_money);
        mCb = (CheckBox) findViewById(R.id.cb_confirm_invest);
        mTvProtocol = (TextView) findViewById(R.id.tv_confirm_invest_protocol);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_confirm_invest_confirm);

        mCbAccount = (CheckBox) findViewById(R.id.cb_confirm_invest_account);
        mCbBank = (CheckBox) findViewById(R.id.cb_confirm_invest_bank);
        mTvInvestDuration = (TextView) findViewById(R.id.tv_confirm_invest_product_duration);
        mLlRedPacket = (LinearLayout) findViewById(R.id.rl_confirm_invest_red_packet);
        mTvInvestRedPacket = (TextView) findViewById(R.id.tv_confirm_invest_red_packet);
        mLlFuTou = (LinearLayout) findViewById(R.id.ll_futou);
        mTvFuTou = (TextView) findViewById(R.id.tv_futou);
        mViewLine = findViewById(R.id.view_line);
        mTvInvestIncome = (TextView) findViewById(R.id.tv_confirm_invest_will_income);
        mTvInvestIncomeAdd = (TextView) findViewById(R.id.tv_confirm_invest_income_add);
        mIvNoCoupon = (ImageView) findViewById(R.id.iv_confirm_invest_no_coupon);
        mRlHasCoupon = (RelativeLayout) findViewById(R.id.rl_confirm_invest_has_coupon);
        mLlHasCoupon = (LinearLayout) findViewById(R.id.ll_confirm_invest_has_coupon);
        mIvCouponOptimal = (ImageView) findViewById(R.id.iv_confirm_invest_coupon_optimal);
        mTvCouponMoneyRmb = (TextView) findViewById(R.id.tv_confirm_invest_coupon_money_rmb);
        mTvCouponMoney = (TextView) findViewById(R.id.tv_confirm_invest_coupon_money);
        mTvCouponMoneyRate = (TextView) findViewById(R.id.tv_confirm_invest_coupon_money_rate);
        mTvCouponMoneyLimit = (TextView) findViewById(R.id.tv_confirm_invest_coupon_money_limit);
        mTvCouponMoneyContent = (TextView) findViewById(R.id.tv_confirm_invest_coupon_money_limit_content);

        mTvCouponType = (TextView) findViewById(R.id.tv_confirm_invest_coupon_type);
        mCbCoupon = (CheckBox) findViewById(R.id.cb_confirm_invest_coupon);
    }

    /**
     * FyPay is initialised here because payByFy later calls FyPay.pay. Its dev mode follows the
     * build's debug flag.
     */
    @Override
    public void setViewData() {
        // sdk
        FyPay.setDev(BuildConfig.DEBUG);
        FyPay.init(this);

        // The agreement box starts checked, so the confirm button can be enabled as soon as init
        // cashier returns a generate key.
        mCb.setChecked(true);

        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }

        });

        mTvBankName.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_black));
        mTvBankLimit.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_black));
        mTvBankMoney.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_black));


        // mListItem is only handed to the adapter here. The coupon shown on this page comes from
        // init cashier instead.
        mAdapter = new CouponItemAdapter(mContext, mListItem);
        mRvItem.setLayoutManager(new LinearLayoutManager(mContext));
        mRvItem.setAdapter(mAdapter);

        // The first load asks for the default coupon. updateInitCashier then fills the whole page
        // from the response.
        requestInitCashier("defaultCoupon", "");

    }

    @Override
    public void setClickEvent() {

        // These views share noDoubleClickListener, which branches on the clicked view.
        mRlCoupon.setOnClickListener(noDoubleClickListener);
        mRlAccountBalance.setOnClickListener(noDoubleClickListener);
        mRlBank.setOnClickListener(noDoubleClickListener);
        mTvProtocol.setOnClickListener(noDoubleClickListener);
        mViewConfirm.setOnClickListener(noDoubleClickListener);
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }

        });
        mTvInvestRedPacket.setOnClickListener(noDoubleClickListener);
        // Clearing the box resets isBest and reloads the cashier without a coupon. Checking it
        // only swaps the background. updateInitCashier checks this box itself after loading a
        // coupon, which fires this listener with true, so no reload loop follows.
        mCbCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选中
                    mLlHasCoupon.setBackground(getResources().getDrawable(R.mipmap.icon_confirm_invest_coupon_bg_blue));
                } else {
                    //没选中
                    mLlHasCoupon.setBackground(getResources().getDrawable(R.mipmap.icon_confirm_invest_coupon_bg_gray));
                    isBest = "0";
                    requestInitCashier("noCoupon", "");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the guarded register in handleExtra.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The coupon chooser's selection arrives on the main thread. Its type and selected id go
     * straight to init cashier as initType and coupons, and isBest keeps its last value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessageEvent(ChooseCouponEvent chooseCouponEvent) {
        requestInitCashier(chooseCouponEvent.getType(), chooseCouponEvent.getSelectId());
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            if (v == mRlCoupon) {
                // Needs both the product code and amount. Since amount is set only in
                // updateInitCashier, the chooser opens only after a successful init.
                if (StringHelper.notEmptyAndNull(mProductCode) && StringHelper.notEmptyAndNull(amount)) {
                    startActivity(ChooseCouponActivity.getIntent(mContext, ChooseCouponActivity.class, mProductCode, amount));
                }
            } else if (v == mRlAccountBalance) {
                // Toggles the balance row according to mPayType. For "1" the balance alone covers
                // the amount, so balance and bank are mutually exclusive: with amount "980.0", the
                // 980.0 moves to whichever row ends up checked.
                if (StringHelper.notEmptyAndNull(mPayType)) {
                    switch (mPayType) {
                        case "1":
                            if (mCbAccount.isChecked()) {
                                mCbAccount.setChecked(false);
                                mTvAccountBalanceMoney.setText("");
                                mCbBank.setChecked(true);
                                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", "" + DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)), " 元")));
                            } else {
                                mCbAccount.setChecked(true);
                                mTvAccountBalanceMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", mPayAccount + " ", "元")));
                                mCbBank.setChecked(false);
                                mTvBankMoney.setText("");
                            }
                            break;
                        // For "2" the balance is short, so turning the balance on keeps the bank
                        // on too and shows the remainder there. Amount 1000 with 300 available
                        // gives 300 on balance and 700.0 on bank. Turning the balance off puts the
                        // full 1000 on the bank.
                        case "2":
                            if (mCbAccount.isChecked()) {
                                mCbAccount.setChecked(false);
                                mTvAccountBalanceMoney.setText("");
                                mCbBank.setChecked(true);
                                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)) + " ", "元")));
                            } else {
                                mCbAccount.setChecked(true);
                                mTvAccountBalanceMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", mPayAccount + " ", "元")));
                                mCbBank.setChecked(true);
                                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", Double.parseDouble(amount) - mDeductionMoney - mAvailableAccountMoney + " ", "元")));
                            }
                            break;
                        case "3":

                            break;
                        default:
                            break;
                    }
                }
            } else if (v == mRlBank) {
                // On the bank row, only pay type "1" changes anything. It swaps the whole amount
                // between bank and balance, mirroring the balance row.
                if (StringHelper.notEmptyAndNull(mPayType)) {
                    switch (mPayType) {
                        case "1":
                            if (mCbBank.isChecked()) {
                                mCbBank.setChecked(false);
                                mTvBankMoney.setText("");
                                mCbAccount.setChecked(true);
                                mTvAccountBalanceMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", mPayAccount + " ", "元")));
                            } else {
                                mCbBank.setChecked(true);
                                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)) + " ", "元")));
                                mCbAccount.setChecked(false);
                                mTvAccountBalanceMoney.setText("");
                            }
                            break;
                        case "2":
                            break;
                        case "3":

                            break;
                        default:
                            break;
                    }
                }
            } else if (v == mTvProtocol) {
                // 服务协议
                if (mModelInitCashier != null && mModelInitCashier.bizSucc && StringHelper.notEmptyAndNull(mModelInitCashier.protocols.get(0).url)) {
                    startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mModelInitCashier.protocols.get(0).url));
                }
            } else if (v == mViewConfirm) {
                if (!mCb.isChecked()) {
                    Toast.makeText(ConfirmInvestActivity.this, "请阅读勾选协议", Toast.LENGTH_SHORT).show();
                } else {
                    // clickOpen marks the start of an attempt. Each dialog exit that does not go
                    // on to verification calls clickClose to end it.
                    mViewConfirm.clickOpen();
                    // A balance-only payment needs the trade password first. Any choice that
                    // includes the bank goes straight to pre-verify, where the card flow takes
                    // over.
                    if (mCbAccount.isChecked() && !mCbBank.isChecked()) {
                        // 显示交易密码dialog
                        DialogHelper.showInputPwdDialog(mContext, new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                // 确定
                                DialogHelper.dismissInputPwdDialog();
                                // The entered password is read from DialogHelper after the dismiss
                                // call, then encoded and checked by requestVerifyTradePwd.
                                requestVerifyTradePwd(DialogHelper.getInputPwd());
                            }

                        }, new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                // 取消
                                DialogHelper.dismissInputPwdDialog();
                                mViewConfirm.clickClose();
                            }

                        }, new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                // 忘记密码
                                startActivity(ModifyTradePwdBeforeActivity.getIntent(mContext, ModifyTradePwdBeforeActivity.class));
                                DialogHelper.dismissInputPwdDialog();
                                mViewConfirm.clickClose();
                            }

                        });
                    } else {

                        requestPreVerifyTradeBalance();

                    }
                }
            } else if (v == mTvInvestRedPacket) {
                // 选择红包

                if (mModelInitCashier != null && mModelInitCashier.orderInfo.amount != null && mModelInitCashier.couponBeanList != null && mModelInitCashier.couponBeanList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(ConfirmInvestActivity.this, SelectRedPacketActivityXinGe.class);
                    intent.putExtra("prodCode", mProductCode);
                    intent.putExtra("orderKey", mOrderKey);
                    intent.putExtra("amount", mModelInitCashier.orderInfo.amount);
                    intent.putExtra("couponNo", mCouponNo);
                    intent.putExtra("redPacketType", mModelInitCashier.couponBeanList.get(0).type);
                    startActivityForResult(intent, REQUEST_CODE_RED_PACKET);
                } else {
                    ToastUtils.showToast(ConfirmInvestActivity.this, "暂无可用红包！");
                }
            }
        }

    };

    /**
     * Request code for the red packet screen. onActivityResult also compares the result code
     * against the literal 1994.
     */
    private static final int REQUEST_CODE_RED_PACKET = 1994;


    /**
     * 请求InitCashier接口
     */
    private void requestInitCashier(String initType, String coupons) {
        // The confirm button is disabled while the request runs and enabled again on each outcome,
        // so it cannot be tapped while cashier data is reloading.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            mViewConfirm.setEnabled(false);
            // isBest is read when the call is made, so callers set it first. The request runs on
            // the io scheduler, and results are handled on the main thread.
            InitCashierAPI.requestInitCashier(mContext, mProductCode, mOrderKey, initType, coupons, isBest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InitCashierModel>() {

                @Override
                public void onCompleted() {
                    mViewConfirm.setEnabled(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    mViewConfirm.setEnabled(true);
                    mViewConfirm.clickClose();
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onNext(InitCashierModel initCashierModel) {
                    // Enabling here is provisional: updateInitCashier decides again from the
                    // generate key and the agreement box.
                    mViewConfirm.setEnabled(true);
                    mModelInitCashier = initCashierModel;
                    if (mModelInitCashier.bizSucc) {
                        // 加载数据
                        updateInitCashier();
                    } else {
                        // FORCE_LOG_OUT shows a dialog whose button logs out and returns home. Any
                        // other error code just shows errMsg.
                        if (mModelInitCashier.errCode.equals("FORCE_LOG_OUT")) {
                            // 两台设备登录
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {

                                @Override
                                public void onNoDoubleClick(View v) {
                                    // 退出登录
                                    logoutAndToHome(mContext);
                                    DialogHelper.dismissTwoDeviceDialog();
                                }
                            });
                        } else {
                            Toast.makeText(ConfirmInvestActivity.this, mModelInitCashier.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * InitCashier接口请求成功后处理数据
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void updateInitCashier() {
        // The keys from this response replace the old ones, and pre-verify sends these next.
        mGenerateKey = mModelInitCashier.generateKey;
        mOrderKey = mModelInitCashier.orderKey;

        // When repeatNum is present, its row and divider are shown. When it is absent, both are
        // hidden.
        if (StringHelper.notEmptyAndNull(mModelInitCashier.repeatNum)) {
            mLlFuTou.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            mTvFuTou.setText(mModelInitCashier.repeatNum);
        } else {
            mLlFuTou.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        // Confirm is enabled only when the server issued a generate key and the agreement box is
        // checked.
        if (StringHelper.notEmptyAndNull(mGenerateKey) && mCb.isChecked()) {
            mViewConfirm.setEnabled(true);
        } else {
            mViewConfirm.setEnabled(false);
        }

        //红包
        if (mModelInitCashier != null && mModelInitCashier.couponBeanList != null && mModelInitCashier.couponBeanList.size() > 0) {
            // Only the first coupon in the list drives the page: its number, amount, type and
            // rule.
            InitCashierModel.CouponBeanListItem couponBeanListItem = mModelInitCashier.couponBeanList.get(0);



            if (!TextUtils.isEmpty(couponBeanListItem.addRateDesc)) {

                // getMyString highlights the digits, dots and percent signs of the description.
                mTvInvestRedPacket.setText(Html.fromHtml(getMyString(couponBeanListItem.addRateDesc)));
            }

            //优惠券或加息券no
            mCouponNo = couponBeanListItem.addRateNo;

            //提交红包数据
            if (couponBeanListItem.type.equals("deduction")) {
                // A deduction coupon lowers the amount to pay: an order of 1000.00 with a 20.00
                // coupon gives amount "980.0". The coupon itself is then sent as a BONUS tool
                // paying 20.00 from the coupon's number, with channelApiId "-1".
                amount = String.valueOf(Double.parseDouble(mModelInitCashier.orderInfo.amount) - Double.parseDouble(couponBeanListItem.amount));
                jsonDk = new JSONObject();
                try {
                    jsonDk.put("toolType", "BONUS");
                    jsonDk.put("channelApiId", "-1");
                    jsonDk.put("payAmount", couponBeanListItem.amount);
                    jsonDk.put("toolAccountNo", couponBeanListItem.addRateNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonDk = null;
                }

            } else {
                // Other coupon types leave the amount to pay unchanged, so no BONUS entry is sent.
                amount = mModelInitCashier.orderInfo.amount;
                jsonDk = null;
            }


            // A coupon card appears only when the coupon has both a number and a rule text.
            // Otherwise the no-coupon image is shown.
            if (!TextUtils.isEmpty(couponBeanListItem.addRateNo) && !TextUtils.isEmpty(couponBeanListItem.rule)) {
                //选中的最优券
                mIvNoCoupon.setVisibility(View.GONE);
                mRlHasCoupon.setVisibility(View.VISIBLE);
                if (couponBeanListItem.best) {
                    mIvCouponOptimal.setVisibility(View.VISIBLE);
                } else {
                    mIvCouponOptimal.setVisibility(View.GONE);
                }
                switch (couponBeanListItem.type) {
                    case "cash":
                        mTvCouponMoneyRmb.setVisibility(View.VISIBLE);
                        mTvCouponMoneyRate.setVisibility(View.GONE);
                        mTvCouponMoneyLimit.setText("激活条件：");
                        mTvCouponType.setText("激活红包");
                        // Shows the part before the first dot, so "50.00" becomes "50". The amount
                        // string must contain a dot for substring to work.
                        mTvCouponMoney.setText(couponBeanListItem.amount.substring(0, couponBeanListItem.amount.indexOf(".")));
                        break;
                    case "deduction":
                        mTvCouponMoneyRmb.setVisibility(View.VISIBLE);
                        mTvCouponMoneyRate.setVisibility(View.GONE);
                        mTvCouponMoneyLimit.setText("使用条件：");
                        mTvCouponType.setText("抵扣红包");
                        mTvCouponMoney.setText(couponBeanListItem.amount.substring(0, couponBeanListItem.amount.indexOf(".")));
                        break;
                    case "addRate":
                        mTvCouponMoneyRmb.setVisibility(View.GONE);
                        mTvCouponMoneyRate.setVisibility(View.VISIBLE);
                        mTvCouponMoneyLimit.setText("使用条件：");
                        mTvCouponType.setText("加息券");
                        // Cuts addRateName before the first percent sign, so "1.5%" becomes "1.5".
                        // The name must contain one.
                        mTvCouponMoney.setText(couponBeanListItem.addRateName.substring(0, couponBeanListItem.addRateName.indexOf("%")));
                        break;
                }

                mTvCouponMoneyContent.setText(couponBeanListItem.rule);
                // Checking the box here only swaps the background through its listener, and the
                // next line sets the same background directly.
                mCbCoupon.setChecked(true);
                mLlHasCoupon.setBackground(getResources().getDrawable(R.mipmap.icon_confirm_invest_coupon_bg_blue));

            } else {
                mIvNoCoupon.setVisibility(View.VISIBLE);
                mRlHasCoupon.setVisibility(View.GONE);
            }

        } else {
            // With no coupons, the full order amount is paid and no BONUS entry is sent.
            mTvInvestRedPacket.setText("暂无红包");
            amount = mModelInitCashier.orderInfo.amount;
            jsonDk = null;

            mIvNoCoupon.setVisibility(View.VISIBLE);
            mRlHasCoupon.setVisibility(View.GONE);

        }

        mTvProductName.setText(mModelInitCashier.orderInfo.prodName);
        mTvMoney.setText(Html.fromHtml(String.format(textColorHtml, "", mModelInitCashier.orderInfo.amount, " 元")));
        mTvInvestDuration.setText("投资期限：" + mModelInitCashier.orderInfo.cycle);
        //预期收益
        mTvInvestIncome.setText(Html.fromHtml(String.format(textColorHtml, "", mModelInitCashier.orderInfo.profit , " 元")));
        //加息券收益
        mTvInvestIncomeAdd.setText(Html.fromHtml(String.format(textColorHtml, "", mModelInitCashier.orderInfo.raseProfit, " 元")));


        // complexTools index 0 is read as the balance tool here, and index 1 as the bank tool
        // further down.
        if (mModelInitCashier.payTools != null && mModelInitCashier.payTools.complexTools != null && mModelInitCashier.payTools.complexTools.size() > 0) {
            // 账户余额
            mTvAccountBalanceTitle.setText(mModelInitCashier.payTools.complexTools.get(0).leftAvailAmt);
            // leftAvailAmt must parse as a number, and it also serves as the balance row's title
            // text.
            mAvailableAccountMoney = Double.parseDouble(mModelInitCashier.payTools.complexTools.get(0).leftAvailAmt);

            // Pay type "1": the balance covers everything. With mDeductionMoney at 0.0, 1200
            // available and amount 980 give a balance payment of 980.00 and an empty bank row, and
            // both rows stay tappable.
            if (mAvailableAccountMoney + mDeductionMoney >= Double.parseDouble(amount)) {//余额多于投资金额
                mPayType = "1";
                mTvAccountBalanceMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", (DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)) + " "), "元")));
                mPayAccount = DoubleHelper.keepTwoDecimals(Double.parseDouble(amount) - mDeductionMoney);
                mCbAccount.setChecked(true);
                mRlAccountBalance.setEnabled(true);
                mTvBankMoney.setText("");
                mCbBank.setChecked(false);
                mRlBank.setEnabled(true);
            } else if (mDeductionMoney < mAvailableAccountMoney + mDeductionMoney && mAvailableAccountMoney + mDeductionMoney < Double.parseDouble(amount)) {//投资金额大于余额
                mPayType = "2";
                mTvAccountBalanceMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", DoubleHelper.keepTwoDecimals(mAvailableAccountMoney) + " ", "元")));
                mPayAccount = DoubleHelper.keepTwoDecimals(mAvailableAccountMoney);
                mCbAccount.setChecked(true);
                mRlAccountBalance.setEnabled(true);
                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney - mAvailableAccountMoney)) + " ", "元")));
                mCbBank.setChecked(true);
                mRlBank.setEnabled(true);
            } else if (mAvailableAccountMoney + mDeductionMoney == mDeductionMoney) {//余额为零
                mPayType = "3";
                mTvAccountBalanceMoney.setText("");
                mCbAccount.setChecked(false);
                mRlAccountBalance.setEnabled(false);
                mTvBankMoney.setText(Html.fromHtml(String.format(textColorHtml, "支付", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)) + " ", "元")));
                mCbBank.setChecked(true);
                mRlAccountBalance.setEnabled(true);
                mTvAccountBalanceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_hint));
                mTvAccountBalanceMoney.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_hint));
            }
            // The balance tool identifiers are stored whichever branch ran, for later use in the
            // pay tools array.
            balanceChannelApiId = mModelInitCashier.payTools.complexTools.get(0).channelApiId;
            balanceToolAccountNo = mModelInitCashier.payTools.complexTools.get(0).toolAccountNo;
            balanceToolType = mModelInitCashier.payTools.complexTools.get(0).toolType;

        }

        // The bank title, limit text and identifiers come from the second tool. Without one, the
        // bank fields keep their earlier values, or stay null.
        if (mModelInitCashier.payTools != null && mModelInitCashier.payTools.complexTools != null && mModelInitCashier.payTools.complexTools.size() > 1) {
            // 支持银行卡
            mTvBankName.setText(mModelInitCashier.payTools.complexTools.get(1).toolTile);
            mTvBankLimit.setText(mModelInitCashier.payTools.complexTools.get(1).toolDesc);

            bankChannelApiId = mModelInitCashier.payTools.complexTools.get(1).channelApiId;
            bankToolAccountNo = mModelInitCashier.payTools.complexTools.get(1).toolAccountNo;
            bankToolType = mModelInitCashier.payTools.complexTools.get(1).toolType;
        }

    }

    /**
     * 请求VerifyTradePwd接口
     */
    private void requestVerifyTradePwd(String pwd) {
        // The password is encoded with AppSafeHelper before it is sent. An exception from encoding
        // or from building the request is caught and only logged.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                VerifyTradePwdAPI.requestVerifyTradePwd(mContext, AppSafeHelper.encode(pwd)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VerifyTradePwdModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onNext(VerifyTradePwdModel verifyTradePwdModel) {
                        mModelVerifyTradePwd = verifyTradePwdModel;
                        // On success the flow continues to pre-verify. On failure the button state
                        // is closed before the error is shown.
                        if (mModelVerifyTradePwd.bizSucc) {
                            // 校验交易密码成功
                            updateVerifyTradePwd();
                        } else {
                            mViewConfirm.clickClose();
                            if (mModelVerifyTradePwd.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        // 退出登录
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(ConfirmInvestActivity.this, mModelVerifyTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * VerifyTradePwd接口请求成功后处理数据
     */
    private void updateVerifyTradePwd() {
        // After the password check, balance payments rejoin the same pre-verify step that bank
        // payments call directly.
        requestPreVerifyTradeBalance();
    }

    /**
     * 请求PreVerifyTradeBalance接口
     */
    private void requestPreVerifyTradeBalance() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Builds one JSON entry per checked pay tool and records payMethod, which the
                // submit step reads.
                JSONArray array = new JSONArray();

                // Card only: the card pays amount minus the deduction, so amount "980.0" sends
                // 980.0.
                if (mCbBank.isChecked() && !mCbAccount.isChecked()) {
                    payMethod = 1;
                    JSONObject jsonBank = new JSONObject();
                    jsonBank.put("channelApiId", bankChannelApiId);
                    jsonBank.put("payAmount", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)));
                    jsonBank.put("toolAccountNo", bankToolAccountNo);
                    jsonBank.put("toolType", CARD);

                    array.put(jsonBank);
                } else if (mCbBank.isChecked() && mCbAccount.isChecked()) {
                    payMethod = 2;
                    JSONObject jsonBank = new JSONObject();
                    jsonBank.put("channelApiId", bankChannelApiId);
                    jsonBank.put("payAmount", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney - mAvailableAccountMoney)));
                    jsonBank.put("toolAccountNo", bankToolAccountNo);
                    jsonBank.put("toolType", CARD);

                    array.put(jsonBank);

                    JSONObject jsonBalance = new JSONObject();
                    jsonBalance.put("channelApiId", balanceChannelApiId);
                    jsonBalance.put("payAmount", mAvailableAccountMoney);
                    jsonBalance.put("toolAccountNo", balanceToolAccountNo);
                    jsonBalance.put("toolType", BALANCE);

                    array.put(jsonBalance);
                } else if (!mCbBank.isChecked() && mCbAccount.isChecked()) {
                    // Balance only: the balance pays amount minus the deduction.
                    payMethod = 0;
                    JSONObject jsonBalance = new JSONObject();
                    jsonBalance.put("channelApiId", balanceChannelApiId);
                    jsonBalance.put("payAmount", DoubleHelper.keepTwoDecimals(Double.valueOf(Double.parseDouble(amount) - mDeductionMoney)));
                    jsonBalance.put("toolAccountNo", balanceToolAccountNo);
                    jsonBalance.put("toolType", BALANCE);

                    array.put(jsonBalance);
                }

                // When a deduction coupon entry exists, it is appended after the pay tools.
                if (jsonDk != null && jsonDk.toString().length() > 0) {

                    array.put(jsonDk);
                }


                // If the bank is checked and init cashier marked the order quick, card pre-verify
                // runs and leads to the quick pay calls. Otherwise, including every balance-only
                // payment, balance pre-verify runs and leads to submit.
                if (mCbBank.isChecked() && mModelInitCashier.quick) {
                    PreVerifyTradeCardAPI.requestPreVerifyTradeCard(mContext, mGenerateKey, mOrderKey, array.toString(), mCouponNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PreVerifyTradePwdModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewConfirm.clickClose();
                        }

                        @Override
                        public void onNext(PreVerifyTradePwdModel preVerifyTradePwdModel) {
                            mModelPreVerifyTradePwd = preVerifyTradePwdModel;
                            if (mModelPreVerifyTradePwd.bizSucc) {
                                // 预校验成功
                                updatePreVerifyTradeCard();
                            } else {
                                mViewConfirm.clickClose();
                                Toast.makeText(ConfirmInvestActivity.this, mModelPreVerifyTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    PreVerifyTradeBalanceAPI.requestPreVerifyTradeBalance(mContext, mGenerateKey, mOrderKey, array.toString(), mCouponNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PreVerifyTradePwdModel>() {
                        @Override
                        public void onCompleted() {
                            mViewConfirm.clickClose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewConfirm.clickClose();
                        }

                        @Override
                        public void onNext(PreVerifyTradePwdModel preVerifyTradePwdModel) {
                            mModelPreVerifyTradePwd = preVerifyTradePwdModel;
                            if (mModelPreVerifyTradePwd.bizSucc) {
                                // 预校验成功
                                updatePreVerifyTradeBalance();
                            } else {
                                mViewConfirm.clickClose();
                                Toast.makeText(ConfirmInvestActivity.this, mModelPreVerifyTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PreVerifyTradeBalance接口请求成功后处理数据
     */
    private void updatePreVerifyTradeBalance() {
        // Pre-verify issues new keys, and submit must send these.
        mGenerateKey = mModelPreVerifyTradePwd.generateKey;
        mOrderKey = mModelPreVerifyTradePwd.orderKey;
        requestSubmitTradeBalance();
    }

    /**
     * PreVerifyTradeCard接口请求成功后处理数据
     */
    private void updatePreVerifyTradeCard() {
        // A card-only payment uses the plain quick pay call. A card-plus-balance payment sends
        // only the card part: 1000 with 300 available gives 700.
        mGenerateKey = mModelPreVerifyTradePwd.generateKey;
        mOrderKey = mModelPreVerifyTradePwd.orderKey;
        if (mCbBank.isChecked() && !mCbAccount.isChecked()) {
            requestFuyouApiPay();
        } else if (mCbBank.isChecked() && mCbAccount.isChecked()) {
            String cardPayAmount = "" + DoubleHelper.keepTwoDecimals(Double.parseDouble(amount) - mDeductionMoney - mAvailableAccountMoney);
            Log.e("tx", "updatePreVerifyTradeCard: ----------" + cardPayAmount);
            requestFuyouApiPayUnion(cardPayAmount);
        }
    }

    /**
     * Asks the server to start express pay for this order and user. On success it opens
     * FastPayCodeActivity with the keys, serial number and description. The button state closes in
     * either case.
     */
    private void requestFuyouApiPay() {

        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            FuyouApiPayAPI.fuyouPayApi(mContext, UserInfoHelper.getUserId(mContext), mOrderKey, "express").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FuyouApiPayModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mViewConfirm.clickClose();
                }

                @Override
                public void onNext(FuyouApiPayModel fuyouApiPayModel) {
                    if (fuyouApiPayModel.bizSucc) {
                        Intent intent = new Intent(mContext, FastPayCodeActivity.class);
                        intent.putExtra("generateKey", mGenerateKey);
                        intent.putExtra("orderKey", mOrderKey);
                        intent.putExtra("serialNo", fuyouApiPayModel.serialNo);
                        intent.putExtra("desc", fuyouApiPayModel.desc);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(mContext, fuyouApiPayModel.errMsg);
                    }
                    mViewConfirm.clickClose();
                }
            });
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like requestFuyouApiPay but also passes the card share of a split payment. The
     * parameter shadows the amount field inside this method.
     */
    private void requestFuyouApiPayUnion(String amount) {

        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            FuyouApiPayUnionAPI.fuyouPayApiUnion(mContext, UserInfoHelper.getUserId(mContext), mOrderKey, "express", amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FuyouApiPayModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mViewConfirm.clickClose();
                }

                @Override
                public void onNext(FuyouApiPayModel fuyouApiPayModel) {
                    if (fuyouApiPayModel.bizSucc) {
                        Intent intent = new Intent(mContext, FastPayCodeActivity.class);
                        intent.putExtra("generateKey", mGenerateKey);
                        intent.putExtra("orderKey", mOrderKey);
                        intent.putExtra("serialNo", fuyouApiPayModel.serialNo);
                        intent.putExtra("desc", fuyouApiPayModel.desc);
                        startActivity(intent);

                    } else {
                        ToastUtils.showToast(mContext, fuyouApiPayModel.errMsg);
                    }
                    mViewConfirm.clickClose();
                }
            });

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * 请求SubmitTradeBalance接口
     */
    private void requestSubmitTradeBalance() {
        // All three payMethod branches send the same submit request and differ only in what
        // success does: 0 fetches the trade result, while 1 and 2 pass the returned signed fields
        // to the FyPay SDK. Branches 1 and 2 are reached only when the cashier is not quick.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            if (payMethod == 0) {
                SubmitTradeBalanceAPI.requestSubmitTradeBalance(mContext, mGenerateKey, mOrderKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SubmitTradeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }


                    @Override
                    public void onNext(SubmitTradeModel submitTradeModel) {

                        mModelSubmitTrade = submitTradeModel;
                        if (mModelSubmitTrade.bizSucc) {
                            // 购买成功
                            updateSubmitTradeBalance();
                        } else {
                            // A failed submit ends the button's progress state.
                            mViewConfirm.clickClose();
                            Toast.makeText(ConfirmInvestActivity.this, mModelSubmitTrade.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (payMethod == 1) {
                SubmitTradeBalanceAPI.requestSubmitTradeBalance(mContext, mGenerateKey, mOrderKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SubmitTradeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }


                    @Override
                    public void onNext(SubmitTradeModel submitTradeModel) {

                        mModelSubmitTrade = submitTradeModel;
                        if (mModelSubmitTrade.bizSucc) {
                            // 购买成功
                            payByFy(submitTradeModel.mchntcd, submitTradeModel.amt, submitTradeModel.backUrl, submitTradeModel.bankCard
                                    , submitTradeModel.mchntorderId, submitTradeModel.idType, submitTradeModel.userId, submitTradeModel.idNo,
                                    submitTradeModel.name, submitTradeModel.sign, submitTradeModel.signTp, submitTradeModel.type, submitTradeModel.version);
                        } else {
                            mViewConfirm.clickClose();
                            Toast.makeText(ConfirmInvestActivity.this, mModelSubmitTrade.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (payMethod == 2) {
                SubmitTradeBalanceAPI.requestSubmitTradeBalance(mContext, mGenerateKey, mOrderKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SubmitTradeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }


                    @Override
                    public void onNext(SubmitTradeModel submitTradeModel) {

                        mModelSubmitTrade = submitTradeModel;
                        if (mModelSubmitTrade.bizSucc) {
                            // 购买成功
                            payByFy(submitTradeModel.mchntcd, submitTradeModel.amt, submitTradeModel.backUrl, submitTradeModel.bankCard
                                    , submitTradeModel.mchntorderId, submitTradeModel.idType, submitTradeModel.userId, submitTradeModel.idNo,
                                    submitTradeModel.name, submitTradeModel.sign, submitTradeModel.signTp, submitTradeModel.type, submitTradeModel.version);
                        } else {
                            mViewConfirm.clickClose();
                            Toast.makeText(ConfirmInvestActivity.this, mModelSubmitTrade.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SubmitTradeBalance接口请求成功后处理数据
     */
    private void updateSubmitTradeBalance() {
        // Submit may return a new order key, and the result query uses it with flag "1" and type
        // "0".
        mOrderKey = mModelSubmitTrade.orderKey;
        requestTradeResult(mOrderKey, "1", "0");
    }

    /**
     * 请求TradeResult接口
     */
    private void requestTradeResult(String orderKey, String flag, String type) {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            TradeResultAPI.requestTradeResult(mContext, orderKey, flag, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TradeResultModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mViewConfirm.clickClose();
                }

                @Override
                public void onNext(TradeResultModel tradeResultModel) {
                    mModelTradeResult = tradeResultModel;
                    if (mModelTradeResult.bizSucc) {
                        // 购买结果请求成功
                        updateTradeResult();
                    } else {
                        Toast.makeText(ConfirmInvestActivity.this, mModelTradeResult.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TradeResult接口请求成功后处理数据
     */
    private void updateTradeResult() {
        // Finishes the product detail screen through AppManager, opens the result page and
        // finishes this one. Unlike updateTradeResultXinGe, the last result page argument is fixed
        // to true.
        AppManager.getAppManager().finishActivity(ProductDetailActivityXinGe.class);
        startActivity(OrderResultActivity.getIntent(this, OrderResultActivity.class, "order_result_pay", mModelTradeResult.iconUrl, mModelTradeResult.name, mModelTradeResult.value, mOrderKey, true));
        finish();
    }

    /**
     * Copies the submit response's merchant, order, user and signature fields into a bundle under
     * the key names given to FyPay.pay, including mchnt_sing_key and mchnt_SDK_version as written.
     */
    private void payByFy(final String mchntCd, String amt, final String bankUrl, String bankCard, String orderId, String idType, String userId
            , String idNo, String name, String sign, String signTp, String type, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("mchnt_cd", mchntCd);
        bundle.putString("mchnt_amt", amt);
        bundle.putString("mchnt_url", bankUrl);
        bundle.putString("mchnt_bank_number", bankCard);
        bundle.putString("mchnt_order_id", orderId);
        bundle.putString("mchnt_user_idcard_type", idType);
        bundle.putString("mchnt_user_id", userId);
        bundle.putString("mchnt_user_idnu", idNo);
        bundle.putString("mchnt_user_name", name);
        bundle.putString("mchnt_sing_key", sign);
        bundle.putString("mchnt_sdk_signtp", signTp);
        bundle.putString("mchnt_sdk_type", type);
        bundle.putString("mchnt_SDK_version", version);

        FyPay.pay(ConfirmInvestActivity.this, bundle, new FyPayCallBack() {

            @Override
            public void onPayComplete(String arg0, String arg1, Bundle arg2) {
                // When the SDK reports completion this screen finishes. The server report is sent
                // from onPayBackMessage.
                finish();
            }

            @Override
            public void onPayBackMessage(String s) {
                // The SDK message is parsed to JSON and mapped to FuYouResultModel. RESPONSECODE
                // "0000" reports flag "1" and any other code reports "0", along with the message
                // and both order ids.
                String result = s.toString();

                JSONObject jsonObj = null;
                try {
                    jsonObj = XML.toJSONObject(result);
                    jsonObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                FuYouResultModel fuYouResultModel = gson.fromJson(jsonObj.toString(), FuYouResultModel.class);
                if ("0000".equals(fuYouResultModel.RESPONSE.RESPONSECODE)) {
                    tradeResultXinGe("1", fuYouResultModel.RESPONSE.RESPONSEMSG, fuYouResultModel.RESPONSE.ORDERID, String.valueOf(fuYouResultModel.RESPONSE.MCHNTORDERID));
                } else {
                    tradeResultXinGe("0", fuYouResultModel.RESPONSE.RESPONSEMSG, fuYouResultModel.RESPONSE.ORDERID, String.valueOf(fuYouResultModel.RESPONSE.MCHNTORDERID));
                }
            }
        });
    }

    /**
     * 请求TradeResult接口
     */
    private void tradeResultXinGe(final String flag, String msg, String ORDERID, String MCHNTORDERID) {

        // Reports the SDK outcome for mOrderKey to the server. The flag then decides the paid
        // argument that the result page receives.
        TradeResultNewAPI.requestTradeResult(mContext, mOrderKey, flag, msg, "1", ORDERID, MCHNTORDERID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TradeResultModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mViewConfirm.clickClose();
            }

            @Override
            public void onNext(TradeResultModel tradeResultModel) {
                mModelTradeResultNew = tradeResultModel;
                if (mModelTradeResultNew.bizSucc) {
                    // 购买结果请求成功
                    updateTradeResultXinGe("1".equals(flag));
                } else {
                    mViewConfirm.clickClose();
                    if (mModelTradeResultNew.errCode.equals("FORCE_LOG_OUT")) {
                        DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                // 退出登录
                                logoutAndToHome(mContext);
                                DialogHelper.dismissTwoDeviceDialog();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, mModelTradeResultNew.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * TradeResult接口请求成功后处理数据
     */
    private void updateTradeResultXinGe(boolean paid) {
        AppManager.getAppManager().finishActivity(ProductDetailActivityXinGe.class);
        // paid is true only when the SDK returned "0000". The button state is closed before this
        // screen finishes.
        startActivity(OrderResultActivity.getIntent(this, OrderResultActivity.class, "order_result_pay", mModelTradeResultNew.iconUrl, mModelTradeResultNew.name, mModelTradeResultNew.value, mOrderKey, paid));
        mViewConfirm.clickClose();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only red packet results are handled. Every branch reloads init cashier, so the page,
        // amount and payment split follow the new coupon choice.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_RED_PACKET://红包
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. A chosen item reloads the page with that coupon
                    // number, and isBest becomes "1" when the item has the icon flag or an icon
                    // URL.
                    case -1:
                        // 先判断是否携带数据
                        if (data != null) {
                            Bundle mBundle1 = data.getExtras();
                            DiscountCouponQueryModel.ListObjectItem item = (DiscountCouponQueryModel.ListObjectItem) mBundle1.get("red_packet_item");
                            if (item != null) {
                                mCouponNo = item.couponNo;


                                if (item.existsIcon || !TextUtils.isEmpty(item.iconUrl)) {//最优券

                                    isBest = "1";

                                } else {

                                    isBest = "0";
                                }

                                requestInitCashier("coupon", item.couponNo);
                            }
                        } else {

                            // RESULT_OK without data falls back to the default coupon.
                            requestInitCashier("defaultCoupon", "");
                        }


                        break;

                    case 1994://不使用红包

                        isBest = "0";
                        requestInitCashier("noCoupon", "");
                        break;

                    case 1996://无可用红包

                        isBest = "0";
                        requestInitCashier("defaultCoupon", "");
                        break;

                    // Any other result code, including RESULT_CANCELED (0), also reloads the
                    // default coupon with isBest reset.
                    default:

                        isBest = "0";
                        requestInitCashier("defaultCoupon", "");
                        break;


                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Wraps each character in its own font tag. Characters that RegularUtils.isNumeric accepts,
     * plus dots and percent signs, get one color, and everything else gets the other. So "+1.5%"
     * becomes five tags, with only the "+" in the plain color.
     */
    private String getMyString(String tv_hkrl) {
        char[] str = tv_hkrl.toCharArray();
        StringBuffer sfd = new StringBuffer();
        for (char item : str) {
            if (RegularUtils.isNumeric(String.valueOf(item))) {
                String html = "<font color=\"#338fff\">" + String.valueOf(item) + "</font>";
                sfd.append(html);
            } else if (".".equals(String.valueOf(item)) || "%".equals(String.valueOf(item))) {
                String html = "<font color=\"#338fff\">" + String.valueOf(item) + "</font>";
                sfd.append(html);
            } else {
                String html = "<font color=\"#414141\">" + String.valueOf(item) + "</font>";
                sfd.append(html);
            }
        }
        return sfd.toString();
    }
}
