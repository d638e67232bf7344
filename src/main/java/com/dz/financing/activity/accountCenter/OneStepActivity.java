/*
 * Runs account setup on one screen, in three stages: real-name verification, bank card binding,
 * then trade password. One of three panels is shown, and a step indicator is recoloured to mark
 * the stage. handleExtra reads the starting stage and the later destination before the base
 * onCreate runs. setViewData then picks the panel and fetches the card-limit link. One TextWatcher
 * enables the submit buttons and starts the bank lookup, and one no-double-click listener sends
 * submit clicks to request methods that run on the io scheduler and answer on the main thread.
 * Success moves real-name to the bank panel, binding to the password panel, and the password step
 * to the order, recharge or withdrawal screen.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.mine.RechargeActivity;
import com.dz.financing.activity.mine.WithDrawActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.api.accountCenter.BankCardAuthCodeAPI;
import com.dz.financing.api.accountCenter.BankCardBindAPI;
import com.dz.financing.api.accountCenter.BankCardLimitAPI;
import com.dz.financing.api.accountCenter.BankCardQueryAPI;
import com.dz.financing.api.accountCenter.RealNameAPI;
import com.dz.financing.api.accountCenter.TradePwdAPI;
import com.dz.financing.api.product.TradeDispatchAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.BankCardAuthCodeModel;
import com.dz.financing.model.accountCenter.BankCardBindModel;
import com.dz.financing.model.accountCenter.BankCardLimitModel;
import com.dz.financing.model.accountCenter.BankCardQueryModel;
import com.dz.financing.model.accountCenter.RealNameModel;
import com.dz.financing.model.accountCenter.TradePwdModel;
import com.dz.financing.model.product.TradeDispatchModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.dz.financing.view.InputWithCountDownView;
import com.dz.financing.view.MarqueTextView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.AnalyticsConfig;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能说明：安全一步到位：
 * 1.实名认证
 * 2.绑定银行卡
 * 3.设置交易密码
 */
public class OneStepActivity extends BaseSwipeActivity {

    /**
     * Keys for the Intent extras written by the two getIntent factories and read in handleExtra;
     * handleExtra also looks up TYPE, JUMP, PRODUCT_CODE and INVEST_MONEY in a restored state
     * bundle under the same names.
     */
    public static final String TYPE = "TYPE";
    public static final String JUMP = "JUMP";
    public static final String PRODUCT_CODE = "product_code";
    public static final String INVEST_MONEY = "invest_money";
    public static final String ORDER_KEY = "order_key";

    /*type*/
    public static final int TYPE_REAL_NAME = 0x001;
    /**
     * Stage values matched against mType in setViewData: TYPE_REAL_NAME is 1, this is 2 and
     * TYPE_SET_TRADE_PWD is 3. Any other value, including the default 0 when the extra is missing,
     * matches no branch, so panel visibility and texts stay as the layout declares them.
     */
    public static final int TYPE_ADD_BANK = 0x002;
    public static final int TYPE_SET_TRADE_PWD = 0x003;

    /*跳转*/
    public static final int JUMP_INVEST = 0x004;
    /**
     * Destination values, 4 to 6, matched against mJump in updateSetTradePwd once the trade
     * password is set; any other value, including the default 0, matches no branch and the screen
     * simply finishes.
     */
    public static final int JUMP_RECHARGE = 0x005;
    public static final int JUMP_WITH_DRAW = 0x006;

    /*toolbar*/
    private Toolbar mToolbar;

    /*实名认证*/
    private ImageView mIvAuthentication, mIvArrowOne;
    /**
     * The step indicator is three icon-and-label pairs joined by two arrows. setViewData,
     * updateRealName and updateBankCardBind each recolour all of them: steps up to the current one
     * get the enable icon and the btn_line colour, later steps the unable icon and the gray
     * colour.
     */
    private TextView mTvAuthentication;

    /*添加银行卡*/
    private ImageView mIvBank, mIvArrowTwo;
    private TextView mTvBank;

    /*设置交易密码*/
    private ImageView mIvPassword;
    private TextView mTvPassword;

    /*title、滚动View*/
    private TextView mTvTitle;
    /**
     * Scrolling notice whose text is replaced with a stage-specific message each time the panel
     * changes.
     */
    private MarqueTextView mScrollView;

    /*实名认证LL、ButtonNext*/
    private LinearLayout mLlRealName;
    private InputView mInputViewRealName, mInputViewIdCard;
    /**
     * Submit button for the real-name panel; the shared TextWatcher toggles its enabled state,
     * clickOpen is called when a request starts, and clickClose in the request's onCompleted or
     * onError.
     */
    private CircleProgressButton mBtnRealNameNext;

    /*添加银行卡*/
    private LinearLayout mLlAddBank;
    private InputView mInputViewBankNumber;
    /**
     * Bank icon and name stay hidden until a card-number lookup succeeds, and are hidden again
     * when the number drops below 8 characters.
     */
    private ImageView mIvBankIcon;
    private TextView mTvBankName;
    /**
     * Phone field paired with a countdown view; the countdown view's click requests the SMS code,
     * and the countdown starts only after the server confirms the send.
     */
    private InputWithCountDownView mViewBankTel;
    private InputView mInputViewBankCode;
    /**
     * Tapping this label opens mUrlBankLimit in CommonH5Activity; its text and URL come from
     * requestBankCardLimit.
     */
    private TextView mTvBankLimit;
    private CircleProgressButton mBtnBankNext;

    /*设置交易密码*/
    private LinearLayout mLlSetTradePwd;
    private InputView mInputViewPwdFirst, mInputViewPwdSecond;
    private CircleProgressButton mBtnPwdConfirm;

    /*Model*/
    private RealNameModel mRealNameModel;
    /**
     * Each field holds the latest response of one request; every onNext assigns the field first
     * and then reads its bizSucc, errCode, errMsg or data from it.
     */
    private BankCardLimitModel mModelBankCard;
    private BankCardQueryModel mModelBankCardQuery;
    private BankCardAuthCodeModel mModelBankCardAuthCode;
    private BankCardBindModel mModelBankCardBind;
    private TradePwdModel mModelTradePwd;
    private TradeDispatchModel mModelTradeDispatch;

    /**
     * mType picks the starting panel only; updateRealName and updateBankCardBind switch panels
     * later without changing mType.
     */
    private int mType;//类型
    private int mJump;//跳转

    /**
     * Filled by updateBankCardQuery from the lookup reply, reset to "" when the card number gets
     * shorter than 8 characters, and sent as is with the bind request; it stays null until either
     * happens.
     */
    private String mBankCode;//银行Code
    /**
     * Set only after a successful limit request; the limit label's click does nothing while it is
     * null or empty.
     */
    private String mUrlBankLimit;//单笔限额URL
    /**
     * Product code and amount come from the six-argument getIntent and are sent with the order
     * request; with the four-argument factory both are null.
     */
    private String mProductCode;
    private String mInvestMoney;
    /**
     * Order key returned by the order request and passed on to ConfirmInvestActivity.
     */
    private String mOrderKey;
    /**
     * Keeps one number from being looked up again. For example, typing an eighth digit to reach
     * "12345678" stores it and sends the query; later edits in the phone or code fields rerun the
     * watcher, but the number is unchanged, so no second query goes out.
     */
    private String mQueriedBankNumber;//最近一次反查的卡号

    /*INPUT_TEXT_WATCHER*/
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /*实名认证*/
            if (StringHelper.notEmptyAndNull(mInputViewRealName.getContentText()) && StringHelper.notEmptyAndNull(mInputViewIdCard.getContentText())) {
                mBtnRealNameNext.setEnabled(true);
            } else {
                mBtnRealNameNext.setEnabled(false);
            }

            /*添加银行卡*/
            if (StringHelper.notEmptyAndNull(mInputViewBankNumber.getContentText()) &&
                    StringHelper.notEmptyAndNull(mViewBankTel.getContentText()) &&
                    StringHelper.notEmptyAndNull(mInputViewBankCode.getContentText())) {
                mBtnBankNext.setEnabled(true);
            } else {
                mBtnBankNext.setEnabled(false);
            }
            //银行卡号反查
            if (StringHelper.notEmptyAndNull(mInputViewBankNumber.getContentText()) && mInputViewBankNumber.getContentText().length() >= 8
                    && !mInputViewBankNumber.getContentText().equals(mQueriedBankNumber)) {
                mQueriedBankNumber = mInputViewBankNumber.getContentText();
                requestBankCardQuery();
            } else if (TextUtils.isEmpty(mInputViewBankNumber.getContentText()) || mInputViewBankNumber.getContentText().length() < 8) {
                mIvBankIcon.setVisibility(View.GONE);
                mTvBankName.setVisibility(View.GONE);
                // Clearing the remembered number means retyping the same first 8 digits after
                // deleting back sends the query again.
                mBankCode = "";
                mQueriedBankNumber = null;
            }

            /*设置交易密码*/
            if (mInputViewPwdFirst.getContentText().length() >= 6 && mInputViewPwdFirst.getContentText().length() <= 18 &&
                    mInputViewPwdSecond.getContentText().length() >= 6 && mInputViewPwdSecond.getContentText().length() <= 18) {
                mBtnPwdConfirm.setEnabled(true);
            } else {
                mBtnPwdConfirm.setEnabled(false);
            }

        }
    };

    /*NO_DOUBLE_Click*/
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        // Dispatches by comparing the clicked view's identity with the three submit buttons and
        // the limit label; clicks from other views fall through with no effect.
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mBtnRealNameNext) {
                // The request method runs its own network check and shows the no-network toast
                // itself; clickOpen follows only when the same check passes, so the progress state
                // opens only when a request was sent. clickClose runs in the request's callbacks.
                requestRealName();
                if (NetWorkHelper.isNetworkAvailable(mContext)) {
                    mBtnRealNameNext.clickOpen();
                }
            } else if (v == mTvBankLimit) {
                // The limit label opens the H5 page only after requestBankCardLimit has stored a
                // non-empty URL.
                if (StringHelper.notEmptyAndNull(mUrlBankLimit)) {
                    startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mUrlBankLimit));
                }
            } else if (v == mBtnBankNext) {
                // Same pattern as the real-name button: request first, then clickOpen only when
                // the network check passes; clickClose comes from the bind callbacks.
                requestBankCardBind();
                if (NetWorkHelper.isNetworkAvailable(mContext)) {
                    mBtnBankNext.clickOpen();
                }
            } else if (v == mBtnPwdConfirm) {
                /*再次判断两次输入框内容相同*/
                if (mInputViewPwdFirst.getContentText().equals(mInputViewPwdSecond.getContentText())) {
                    requestSetTradePwd();
                    if (NetWorkHelper.isNetworkAvailable(mContext)) {
                        mBtnPwdConfirm.clickOpen();
                    }
                } else {
                    Toast.makeText(OneStepActivity.this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Builds the Intent with only stage and destination. Product code and amount are left out, so
     * handleExtra reads null for both.
     */
    public static Intent getIntent(Context context, Class<?> clazz, int intentType, int intentJump) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, intentType);
        intent.putExtra(JUMP, intentJump);
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Variant that also carries product code and investment amount, which requestTradeDispatch
     * sends when the destination is JUMP_INVEST.
     */
    public static Intent getIntent(Context context, Class<?> clazz, int intentType, int intentJump, String productCode, String investMoney) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, intentType);
        intent.putExtra(JUMP, intentJump);
        intent.putExtra(PRODUCT_CODE, productCode);
        intent.putExtra(INVEST_MONEY, investMoney);
        intent.setClass(context, clazz);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mType, mJump and the product fields are
        // already set when the base class does its own setup.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Missing extras give 0 for the ints and null for the strings.
        mType = getIntent().getIntExtra(TYPE, 0);
        mJump = getIntent().getIntExtra(JUMP, 0);
        mProductCode = getIntent().getStringExtra(PRODUCT_CODE);
        mInvestMoney = getIntent().getStringExtra(INVEST_MONEY);
        // A restored state bundle replaces the values read from the Intent for the keys it holds.
        // If the bundle lacks these keys, the values read from the Intent are kept.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(TYPE, mType);
            mJump = savedInstanceState.getInt(JUMP, mJump);
            mProductCode = savedInstanceState.getString(PRODUCT_CODE, mProductCode);
            mInvestMoney = savedInstanceState.getString(INVEST_MONEY, mInvestMoney);
        }
        return false;
    }

    @Override
    public void setContentView() {
        // Inflates the layout that holds all three panels; setViewData and the update methods only
        // toggle which one is visible.
        setContentView(R.layout.activity_one_step);
    }

    @Override
    public void findViewById() {

        /*toolbar*/
        mToolbar = (Toolbar) findViewById(R.id.toolbar_one_step);

        /*title*/
        mTvTitle = (TextView) findViewById(R.id.tv_one_step_title);

        /*实名认证*/
        mIvAuthentication = (ImageView) findViewById(R.id.iv_one_step_authentication);
        mTvAuthentication = (TextView) findViewById(R.id.tv_one_step_authentication);
        mIvArrowOne = (ImageView) findViewById(R.id.iv_one_step_arrow_one);

        /*添加银行卡*/
        mIvBank = (ImageView) findViewById(R.id.iv_one_step_bank);
        mTvBank = (TextView) findViewById(R.id.tv_one_step_bank);
        mIvArrowTwo = (ImageView) findViewById(R.id.iv_one_step_arrow_two);

        /*设置交易密码*/
        mIvPassword = (ImageView) findViewById(R.id.iv_one_step_transaction_password);
        mTvPassword = (TextView) findViewById(R.id.tv_one_step_transaction_password);

        /*滚动View*/
        mScrollView = (MarqueTextView) findViewById(R.id.tv_scroll_text);

        /*实名认证LL、ButtonNext*/
        mLlRealName = (LinearLayout) findViewById(R.id.ll_one_step_real_name);
        mInputViewRealName = (InputView) findViewById(R.id.view_one_step_real_name);
        mInputViewIdCard = (InputView) findViewById(R.id.view_one_step_real_id_card);
        mBtnRealNameNext = (CircleProgressButton) findViewById(R.id.view_one_step_real_name_next);


        /*添加银行卡*/
        mLlAddBank = (LinearLayout) findViewById(R.id.ll_one_step_add_bank);
        mInputViewBankNumber = (InputView) findViewById(R.id.view_one_step_add_bank_number);
        mIvBankIcon = (ImageView) findViewById(R.id.iv_one_step_bank_icon);
        mTvBankName = (TextView) findViewById(R.id.tv_one_step_bank_name);
        mViewBankTel = (InputWithCountDownView) findViewById(R.id.view_one_step_add_bank_tel);
        mInputViewBankCode = (InputView) findViewById(R.id.view_one_step_add_bank_auth_code);
        mTvBankLimit = (TextView) findViewById(R.id.tv_one_step_add_bank_limit);
        mBtnBankNext = (CircleProgressButton) findViewById(R.id.view_one_step_add_bank_submit);

        /*设置交易密码*/
        mLlSetTradePwd = (LinearLayout) findViewById(R.id.ll_one_step_set_trade_pwd);
        mInputViewPwdFirst = (InputView) findViewById(R.id.view_one_step_set_trade_pwd_first);
        mInputViewPwdSecond = (InputView) findViewById(R.id.view_one_step_set_trade_pwd_second);
        mBtnPwdConfirm = (CircleProgressButton) findViewById(R.id.view_one_step_set_trade_pwd_confirm);
    }

    @Override
    public void setViewData() {
        // Card number, phone and SMS code get numeric keyboards; both password fields get masked
        // text input. This runs for every stage, whichever panel is shown.
        mInputViewBankNumber.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        mViewBankTel.getInputView().setContentInputType(InputType.TYPE_CLASS_NUMBER);
        mInputViewBankCode.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        mInputViewPwdFirst.setContentInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mInputViewPwdSecond.setContentInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Each branch shows one panel and sets the title, the indicator and the notice. The
        // add-bank and set-password branches repeat what updateRealName and updateBankCardBind
        // set, so a change to the indicator needs the same change in both places.
        if (mType == TYPE_REAL_NAME) {
            mLlRealName.setVisibility(View.VISIBLE);
            mLlAddBank.setVisibility(View.GONE);
            mLlSetTradePwd.setVisibility(View.GONE);
            mTvTitle.setText("身份信息确认");
            mIvAuthentication.setImageResource(R.mipmap.icon_authentication_enable);
            mTvAuthentication.setTextColor(getResources().getColor(R.color.btn_line));
            mIvArrowOne.setImageResource(R.mipmap.icon_arrow_unable);
            mIvBank.setImageResource(R.mipmap.icon_bank_unable);
            mTvBank.setTextColor(getResources().getColor(R.color.product_progress_gary_color));
            mIvArrowTwo.setImageResource(R.mipmap.icon_arrow_unable);
            mIvPassword.setImageResource(R.mipmap.icon_transaction_password_unable);
            mTvPassword.setTextColor(getResources().getColor(R.color.product_progress_gary_color));
            mScrollView.setText("监管部门规定，购买理财产品需提供实名信息以确保投资安全。");
        } else if (mType == TYPE_ADD_BANK) {
            mLlRealName.setVisibility(View.GONE);
            mLlAddBank.setVisibility(View.VISIBLE);
            mLlSetTradePwd.setVisibility(View.GONE);
            mTvTitle.setText("添加银行卡");
            mIvAuthentication.setImageResource(R.mipmap.icon_authentication_enable);
            mTvAuthentication.setTextColor(getResources().getColor(R.color.btn_line));
            mIvArrowOne.setImageResource(R.mipmap.icon_arrow_enable);
            mIvBank.setImageResource(R.mipmap.icon_bank_enable);
            mTvBank.setTextColor(getResources().getColor(R.color.btn_line));
            mIvArrowTwo.setImageResource(R.mipmap.icon_arrow_unable);
            mIvPassword.setImageResource(R.mipmap.icon_transaction_password_unable);
            mTvPassword.setTextColor(getResources().getColor(R.color.product_progress_gary_color));
            mScrollView.setText("您的实名信息已认证，购买理财产品需用本人银行卡，该卡用于理财投资使用。");
        } else if (mType == TYPE_SET_TRADE_PWD) {
            mLlRealName.setVisibility(View.GONE);
            mLlAddBank.setVisibility(View.GONE);
            mLlSetTradePwd.setVisibility(View.VISIBLE);
            mTvTitle.setText("设置交易密码");
            mIvAuthentication.setImageResource(R.mipmap.icon_authentication_enable);
            mTvAuthentication.setTextColor(getResources().getColor(R.color.btn_line));
            mIvArrowOne.setImageResource(R.mipmap.icon_arrow_enable);
            mIvBank.setImageResource(R.mipmap.icon_bank_enable);
            mTvBank.setTextColor(getResources().getColor(R.color.btn_line));
            mIvArrowTwo.setImageResource(R.mipmap.icon_arrow_enable);
            mIvPassword.setImageResource(R.mipmap.icon_transaction_password_enable);
            mTvPassword.setTextColor(getResources().getColor(R.color.btn_line));
            mScrollView.setText("设置交易密码，保证投资安全。");
        }
        // Runs for every stage, even when the bank panel is hidden, so the limit label is ready if
        // the flow reaches that panel. It is skipped silently when offline.
        requestBankCardLimit();
    }

    @Override
    public void setClickEvent() {
        /*toolbar*/
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*实名认证*/
        mInputViewRealName.addContentTextChangedListener(textWatcher);
        mInputViewIdCard.addContentTextChangedListener(textWatcher);
        mBtnRealNameNext.setOnClickListener(noDoubleClickListener);

        /*添加银行卡*/
        mTvBankLimit.setOnClickListener(noDoubleClickListener);
        // Card number, phone and SMS code changes feed the watcher, which enables the bind button
        // and starts the card lookup.
        mInputViewBankNumber.addContentTextChangedListener(textWatcher);
        mViewBankTel.getInputView().addContentTextChangedListener(textWatcher);
        mInputViewBankCode.addContentTextChangedListener(textWatcher);
        // The SMS code is requested only for a phone of exactly 11 characters. For example, a
        // 10-digit entry shows the format toast and sends nothing. The network check is left to
        // requestBankCardAuthCode.
        mViewBankTel.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (StringHelper.notEmptyAndNull(mViewBankTel.getContentText()) && mViewBankTel.getContentText().length() == 11) {
                    requestBankCardAuthCode();
                } else {
                    Toast.makeText(OneStepActivity.this, "手机号码不符合规格", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnBankNext.setOnClickListener(noDoubleClickListener);

        /*设置交易密码*/
        mInputViewPwdFirst.addContentTextChangedListener(textWatcher);
        mInputViewPwdSecond.addContentTextChangedListener(textWatcher);
        mBtnPwdConfirm.setOnClickListener(noDoubleClickListener);
    }

    /*请求设置交易密码*/
    private void requestSetTradePwd() {
        // Both password entries pass through AppSafeHelper.encode before sending, along with the
        // fixed argument "1". The try block covers encoding and subscription setup; an exception
        // there is only printed, with no toast.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                TradePwdAPI.requestTradePwdSetting(mContext,
                        AppSafeHelper.encode(mInputViewPwdFirst.getContentText()),
                        AppSafeHelper.encode(mInputViewPwdSecond.getContentText()),
                        "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TradePwdModel>() {
                            @Override
                            public void onCompleted() {
                                // Both onCompleted and onError call clickClose, and only one of
                                // those terminal callbacks is delivered for the request.
                                mBtnPwdConfirm.clickClose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mBtnPwdConfirm.clickClose();
                            }

                            @Override
                            public void onNext(TradePwdModel tradePwdModel) {
                                mModelTradePwd = tradePwdModel;
                                // On a business failure the server's errMsg is shown and the
                                // password panel stays for another try.
                                if (mModelTradePwd.bizSucc) {
                                    updateSetTradePwd();
                                } else {
                                    Toast.makeText(OneStepActivity.this, mModelTradePwd.errMsg, Toast.LENGTH_SHORT).show();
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

    /*设置交易密码成功*/
    private void updateSetTradePwd() {
        // Runs after the trade password has been set. It routes on mJump to the order flow,
        // recharge or withdrawal. For the order flow finish() follows once the order request has
        // answered; in every other case it follows at once.
        if (mJump == JUMP_INVEST) {
            /*调用下订单的接口，进入确认投资订单*/
            requestTradeDispatch();
            // Returns so the finish below is skipped; on the order path the activity is finished
            // from requestTradeDispatch or its callbacks.
            return;
        } else if (mJump == JUMP_RECHARGE) {
            /*跳转到充值界面*/
            startActivity(RechargeActivity.getIntent(this, RechargeActivity.class));
        } else if (mJump == JUMP_WITH_DRAW) {
            startActivity(WithDrawActivity.getIntent(this, WithDrawActivity.class));
        }
        finish();
    }

    /*请求下订单*/
    private void requestTradeDispatch() {
        // With no network it shows the toast and finishes at once, so the screen does not go back
        // to the password panel after the password was set.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Sends product code, amount and the analytics channel read through
            // AnalyticsConfig.getChannel.
            TradeDispatchAPI.requestTradeDispatch(mContext, mProductCode, mInvestMoney, AnalyticsConfig.getChannel(mContext))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TradeDispatchModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed order request finishes the screen without a message.
                            finish();
                        }

                        @Override
                        public void onNext(TradeDispatchModel tradeDispatchModel) {
                            mModelTradeDispatch = tradeDispatchModel;
                            if (mModelTradeDispatch.bizSucc) {
                                mOrderKey = mModelTradeDispatch.orderKey;
                                // On success ConfirmInvestActivity opens with the product code and
                                // the server's order key, and this screen closes.
                                startActivity(ConfirmInvestActivity.getIntent(OneStepActivity.this, ConfirmInvestActivity.class, mProductCode, mOrderKey));
                                finish();
                            } else if (mModelTradeDispatch.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                // Any other business failure shows errMsg and finishes, the same
                                // as a network error.
                                Toast.makeText(mContext, mModelTradeDispatch.errMsg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        }
    }

    /*请求实名认证*/
    private void requestRealName() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            // Sends the name and ID number as typed; the reply decides whether the flow moves on
            // to the bank panel.
            RealNameAPI.requestRealName(mContext, mInputViewRealName.getContentText(), mInputViewIdCard.getContentText())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RealNameModel>() {
                        @Override
                        public void onCompleted() {
                            mBtnRealNameNext.clickClose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mBtnRealNameNext.clickClose();
                            // A timeout is recognised by the exception's string containing
                            // "SocketTimeoutException"; other errors only close the button.
                            if(e.toString().contains("SocketTimeoutException")){
                                Toast.makeText(mContext, getString(R.string.toast_net_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(RealNameModel realNameModel) {
                            mRealNameModel = realNameModel;
                            if (mRealNameModel.bizSucc) {
                                // Success switches to the bank panel in place; the stage values
                                // stored in mType and in the Intent stay as they were.
                                updateRealName();
                            } else {
                                Toast.makeText(OneStepActivity.this, mRealNameModel.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        }
    }

    /*实名认证成功界面*/
    private void updateRealName() {
        // Same panel, title, indicator and notice as the TYPE_ADD_BANK branch of setViewData.
        mLlRealName.setVisibility(View.GONE);
        mLlAddBank.setVisibility(View.VISIBLE);
        mLlSetTradePwd.setVisibility(View.GONE);
        mTvTitle.setText("添加银行卡");
        mIvAuthentication.setImageResource(R.mipmap.icon_authentication_enable);
        mTvAuthentication.setTextColor(getResources().getColor(R.color.btn_line));
        mIvArrowOne.setImageResource(R.mipmap.icon_arrow_enable);
        mIvBank.setImageResource(R.mipmap.icon_bank_enable);
        mTvBank.setTextColor(getResources().getColor(R.color.btn_line));
        mIvArrowTwo.setImageResource(R.mipmap.icon_arrow_unable);
        mIvPassword.setImageResource(R.mipmap.icon_transaction_password_unable);
        mTvPassword.setTextColor(getResources().getColor(R.color.product_progress_gary_color));
        mScrollView.setText("您的实名信息已认证，购买理财产品需用本人银行卡，该卡用于理财投资使用。");
    }

    /*银行卡限额查询*/
    private void requestBankCardLimit() {
        // Fetches the title and URL for the limit label. Offline or failed requests give no
        // message; only a business failure shows errMsg.
        if (NetWorkHelper.isNetworkAvailable(this)) {
            BankCardLimitAPI.requestBankCardLimit(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BankCardLimitModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BankCardLimitModel bankCardLimitModel) {
                            mModelBankCard = bankCardLimitModel;
                            if (mModelBankCard.bizSucc) {
                                updateBankCardView();
                            } else {
                                Toast.makeText(OneStepActivity.this, mModelBankCard.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Stores the URL the limit label opens and shows the response title as the label text.
     */
    private void updateBankCardView() {
        mUrlBankLimit = mModelBankCard.url;
        mTvBankLimit.setText(mModelBankCard.title);
    }

    /*银行卡反查*/
    private void requestBankCardQuery() {
        // The card number is encoded before the lookup. When offline, each qualifying keystroke
        // can show the no-network toast, because the watcher stores the number in
        // mQueriedBankNumber before this check.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            try {
                BankCardQueryAPI.requestBankQuery(mContext,
                        AppSafeHelper.encode(mInputViewBankNumber.getContentText()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BankCardQueryModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only timeouts are reported; other lookup errors leave the icon
                                // and name as they were.
                                if(e.toString().contains("SocketTimeoutException")){
                                    Toast.makeText(mContext, getString(R.string.toast_net_timeout), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(BankCardQueryModel bankCardQueryModel) {
                                mModelBankCardQuery = bankCardQueryModel;
                                // On success the bank icon, name and code are applied;
                                // FORCE_LOG_OUT shows the two-device dialog; anything else shows
                                // errMsg.
                                if (mModelBankCardQuery.bizSucc) {
                                    updateBankCardQuery();
                                } else if (mModelBankCardQuery.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelBankCardQuery.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateBankCardQuery() {
        // Makes the icon and name visible, then loads the icon with Picasso, using ic_bank_default
        // both while loading and on error. The returned bankCode becomes mBankCode for the bind
        // request.
        mIvBankIcon.setVisibility(View.VISIBLE);
        mTvBankName.setVisibility(View.VISIBLE);
        Picasso.with(mContext)
                .load(mModelBankCardQuery.resData.bankIconUrl)
                .error(R.mipmap.ic_bank_default)
                .placeholder(R.mipmap.ic_bank_default)
                .into(mIvBankIcon);
        mTvBankName.setText(mModelBankCardQuery.resData.bankName);
        mBankCode = mModelBankCardQuery.resData.bankCode;
    }

    /*请求校验码*/
    private void requestBankCardAuthCode() {
        // Sends the phone number as typed to request the SMS code.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            BankCardAuthCodeAPI.requestAuthCode(mContext, mViewBankTel.getContentText())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BankCardAuthCodeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if(e.toString().contains("SocketTimeoutException")){
                                Toast.makeText(mContext, getString(R.string.toast_net_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(BankCardAuthCodeModel bankCardAuthCodeModel) {
                            mModelBankCardAuthCode = bankCardAuthCodeModel;
                            if (mModelBankCardAuthCode.bizSucc) {
                                // The countdown starts only on a successful send, so after a
                                // failure the countdown view can be tapped again at once.
                                mViewBankTel.getCountDownView().handleCountDown();
                                Toast.makeText(mContext, getResources().getString(R.string.toast_succ_send_auth_code), Toast.LENGTH_SHORT).show();
                            } else if (mModelBankCardAuthCode.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelBankCardAuthCode.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /*绑定银行卡*/
    private void requestBankCardBind() {
        // Sends the encoded card number, the bank code from the last lookup, the phone and the SMS
        // code; the try block covers the encoding step.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            try {
                BankCardBindAPI.requestBind(mContext,
                        AppSafeHelper.encode(mInputViewBankNumber.getContentText()),
                        mBankCode,
                        mViewBankTel.getContentText(),
                        mInputViewBankCode.getContentText())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BankCardBindModel>() {
                            @Override
                            public void onCompleted() {
                                // Both terminal callbacks close the bind button, so it leaves the
                                // progress state whether the request succeeded or failed.
                                mBtnBankNext.clickClose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mBtnBankNext.clickClose();
                                if(e.toString().contains("SocketTimeoutException")){
                                    Toast.makeText(mContext, getString(R.string.toast_net_timeout), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(BankCardBindModel bankCardBindModel) {
                                mModelBankCardBind = bankCardBindModel;
                                if (mModelBankCardBind.bizSucc) {
                                    // A successful bind moves the flow to the password panel.
                                    updateBankCardBind();
                                } else if (mModelBankCardBind.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelBankCardBind.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*银行卡绑定成功界面*/
    private void updateBankCardBind() {
        // Same panel, title, indicator and notice as the TYPE_SET_TRADE_PWD branch of setViewData.
        mLlRealName.setVisibility(View.GONE);
        mLlAddBank.setVisibility(View.GONE);
        mLlSetTradePwd.setVisibility(View.VISIBLE);
        mTvTitle.setText("设置交易密码");
        mIvAuthentication.setImageResource(R.mipmap.icon_authentication_enable);
        mTvAuthentication.setTextColor(getResources().getColor(R.color.btn_line));
        mIvArrowOne.setImageResource(R.mipmap.icon_arrow_enable);
        mIvBank.setImageResource(R.mipmap.icon_bank_enable);
        mTvBank.setTextColor(getResources().getColor(R.color.btn_line));
        mIvArrowTwo.setImageResource(R.mipmap.icon_arrow_enable);
        mIvPassword.setImageResource(R.mipmap.icon_transaction_password_enable);
        mTvPassword.setTextColor(getResources().getColor(R.color.btn_line));
        mScrollView.setText("设置交易密码，保证投资安全。");
    }

}
