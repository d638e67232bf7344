/*
 * Investment entry screen for one product, identified by a code passed in the intent and kept
 * across state restores. On setup it requests order information and fills the labels. It also
 * stores the annual rate, period length and divisor that the amount field's watcher uses to
 * preview expected earnings. Tapping next runs a chain of calls: an order pre-check, then a trade
 * dispatch whose page code decides where the user goes next. The next button's progress state is
 * opened on tap and closed when that chain fails or the dispatch finishes.
 */
package com.dz.financing.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.api.product.InitOrderAPI;
import com.dz.financing.api.product.OrderPreCheckAPI;
import com.dz.financing.api.product.TradeDispatchAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.product.InitOrderModel;
import com.dz.financing.model.product.OrderPreCheckModel;
import com.dz.financing.model.product.TradeDispatchModel;
import com.dz.financing.view.CircleProgressButton;
import com.umeng.analytics.AnalyticsConfig;

import java.math.BigDecimal;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：投资详情页
 */
public class InvestActivity extends BaseSwipeActivity {

    /**
     * Key used both for the intent extra and for the saved instance state.
     */
    private static final String PRODUCT_CODE = "product_code";

    private Toolbar mToolbar;
    private TextView mTvProductName, mTvMinMoney, mTvDeadLine, mTvServiceFee;
    private EditText mEtInvestMoney;
    private CheckBox mCbProtocol;
    private TextView mTvProtocol;
    private CircleProgressButton mViewNext;
    private TextView mTvPreEarn;
    private TextView mTvEarnTimeTip;
    private RelativeLayout mRlPreEarn;

    /**
     * Last response of each request. The init order model is also read by the amount watcher,
     * which treats null or a failed response as "no preview".
     */
    private InitOrderModel mModelInitOrder;
    private OrderPreCheckModel mModelOrderPreCheck;
    private TradeDispatchModel mModelTradeDispatch;

    /**
     * Protocol URL taken from the first protocol in the init order. It stays null until that
     * request succeeds, so tapping the protocol text does nothing before then.
     */
    private String mProtocol;
    private String mProductCode;

    /**
     * Copied from the init order in updateInitOrder and used only by calculatePreEarn.
     */
    private double annualRate;
    private int periodLength, divisor;

    /**
     * Takes the target class as a parameter, so the caller chooses which activity receives the
     * product code.
     */
    public static Intent getIntent(Context context, Class<?> cls, String productCode) {
        Intent intent = new Intent();
        intent.putExtra(PRODUCT_CODE, productCode);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The product code is read first, ahead of the base class's creation work.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // An intent extra is the default, but a saved state bundle overrides it, so a recreated
        // activity keeps the code it last saved.
        mProductCode = getIntent().getStringExtra(PRODUCT_CODE);
        if (savedInstanceState != null) {
            mProductCode = savedInstanceState.getString(PRODUCT_CODE);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PRODUCT_CODE, mProductCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invest);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_invest);
        mTvProductName = (TextView) findViewById(R.id.tv_invest_product_name);
        mTvMinMoney = (TextView) findViewById(R.id.tv_invest_min_money);
        mTvDeadLine = (TextView) findViewById(R.id.tv_invest_dead_line);
        mTvServiceFee = (TextView) findViewById(R.id.tv_invest_service_fee);
        mTvPreEarn = (TextView) findViewById(R.id.tv_invest_pre_earn);
        mRlPreEarn = (RelativeLayout) findViewById(R.id.rl_invest_pre_earn);
        mEtInvestMoney = (EditText) findViewById(R.id.et_invest_invest_money);
        mCbProtocol = (CheckBox) findViewById(R.id.cb_invest_protocol);
        mTvProtocol = (TextView) findViewById(R.id.tv_invest_protocol);
        mViewNext = (CircleProgressButton) findViewById(R.id.view_invest_next);
        mTvEarnTimeTip = (TextView) findViewById(R.id.tv_invest_earn_time_tip);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Number input only, so the parseDouble calls in the amount watcher receive digit strings.
        mEtInvestMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The protocol box starts ticked, so typing any amount is enough to enable the next
        // button.
        mCbProtocol.setChecked(true);
        requestInitOrder();
    }

    @Override
    public void setClickEvent() {
        mTvProtocol.setOnClickListener(noDoubleClickListener);
        mViewNext.setOnClickListener(noDoubleClickListener);
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                       // Same enable rule as the end of the amount watcher, re-checked here
                       // because ticking or unticking the box does not fire the text watcher.
                       if (mCbProtocol.isChecked() && StringHelper.notEmptyAndNull(mEtInvestMoney.getText().toString())) {
                           mViewNext.setEnabled(true);
                       } else {
                           mViewNext.setEnabled(false);
                       }
                   }
               }
        );
        mEtInvestMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The earnings preview is shown only when the order info loaded successfully and
                // the amount is within the inclusive range from minAmount to maxAmount. Both
                // bounds are strings parsed on each keystroke.
                if (StringHelper.notEmptyAndNull(mEtInvestMoney.getText().toString()) &&
                        mModelInitOrder!=null&&mModelInitOrder.bizSucc&&
                        Double.parseDouble(mEtInvestMoney.getText().toString()) >= Double.parseDouble(mModelInitOrder.fundInfo.minAmount)
                        && Double.parseDouble(mEtInvestMoney.getText().toString()) <= Double.parseDouble(mModelInitOrder.fundInfo.maxAmount)) {
                    // The visibility checks make the slide animation play only on a real
                    // hidden/shown change, not on every keystroke.
                    if (mRlPreEarn.getVisibility() == View.GONE) {
                        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(mRlPreEarn);
                        mRlPreEarn.setVisibility(View.VISIBLE);
                    }
                    // Before this line can run, a successful init order has already set the rate,
                    // period and divisor. updateInitOrder runs in the same onNext that stores the
                    // model.
                    mTvPreEarn.setText(String.valueOf(calculatePreEarn(Double.parseDouble(mEtInvestMoney.getText().toString()), annualRate, periodLength, divisor)));
                } else {
                    if (mRlPreEarn.getVisibility() == View.VISIBLE) {
                        YoYo.with(Techniques.SlideOutDown).duration(1000).playOn(mRlPreEarn);
                        mRlPreEarn.setVisibility(View.GONE);
                    }
                }
                // The button enables for any non-empty amount while the box is ticked, regardless
                // of the min/max test above.
                if (StringHelper.notEmptyAndNull(mEtInvestMoney.getText().toString()) && mCbProtocol.isChecked()) {
                    mViewNext.setEnabled(true);
                } else {
                    mViewNext.setEnabled(false);
                }
            }
        });
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mTvProtocol) {
                if (StringHelper.notEmptyAndNull(mProtocol)) {
                    startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mProtocol));
                }
            } else if (v == mViewNext) {
                // Opens the button's progress state. It is closed by a failed pre-check or by the
                // trade dispatch's completion or error.
                mViewNext.clickOpen();
                requestOrderPreCheck();
            }
        }
    };

    private void requestInitOrder() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The request runs on the IO scheduler and its results arrive on the main thread, so
            // the callbacks can touch views directly.
            InitOrderAPI.requestInitOrder(mContext, mProductCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InitOrderModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(InitOrderModel initOrderModel) {
                    mModelInitOrder = initOrderModel;
                    if (mModelInitOrder.bizSucc) {
                        updateInitOrder();
                    } else {
                        // A forced-logout error shows a dialog whose button logs out, goes home
                        // and closes the dialog. Any other failure just toasts the server message.
                        if (mModelInitOrder.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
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

    private void updateInitOrder() {
        mTvProductName.setText(mModelInitOrder.fundInfo.prodName);
        mTvMinMoney.setText(mModelInitOrder.fundInfo.amountText);
        mTvDeadLine.setText(mModelInitOrder.fundInfo.dateText);
        mTvServiceFee.setText(mModelInitOrder.fundInfo.chargeText);
        mEtInvestMoney.setHint(mModelInitOrder.tip);
        // Only the first protocol and the first item are used, so both lists must hold at least
        // one entry.
        mProtocol = mModelInitOrder.protocols.get(0).url;
        mTvEarnTimeTip.setText(mModelInitOrder.items.get(0).name);
        annualRate = mModelInitOrder.annualRate;
        periodLength = mModelInitOrder.periodLength;
        divisor = mModelInitOrder.divisor;
    }

    private void requestOrderPreCheck() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewNext.clickClose();
        } else {
            // The raw text of the amount field is sent as the amount.
            OrderPreCheckAPI.requestOrderPreCheck(mContext, mProductCode, mEtInvestMoney.getText().toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderPreCheckModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mViewNext.clickClose();
                }

                @Override
                public void onNext(OrderPreCheckModel orderPreCheckModel) {
                    mModelOrderPreCheck = orderPreCheckModel;
                    if (mModelOrderPreCheck.bizSucc) {
                        // On success the button stays in progress. Closing it is left to the trade
                        // dispatch callbacks.
                        updateOrderPreCheck();
                    } else {
                        // On a business failure the button is closed before the error is handled.
                        mViewNext.clickClose();
                        if (mModelOrderPreCheck.errCode.equals("FORCE_LOG_OUT")) {
                            DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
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
     * A successful pre-check leads straight to the trade dispatch request.
     */
    private void updateOrderPreCheck() {

        requestTradeDispatch();
    }

    private void requestTradeDispatch() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the analytics channel along with the product code and amount.
            TradeDispatchAPI.requestTradeDispatch(mContext, mProductCode, mEtInvestMoney.getText().toString(), AnalyticsConfig.getChannel(mContext)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TradeDispatchModel>() {
                @Override
                public void onCompleted() {
                    // The button is closed on completion rather than in onNext, so it closes after
                    // the dispatch result has been handled, whatever the page code.
                    mViewNext.clickClose();
                }

                @Override
                public void onError(Throwable e) {
                    mViewNext.clickClose();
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
        // Routes on the page code from the dispatch. Codes "2", "5" and "6" open OneStepActivity
        // with first arguments 1, 2 and 3, a second argument of 4, the product code and the
        // amount. Code "3" shows the bank authorisation dialog. Code "7" moves on to the confirm
        // screen. Any other code does nothing.
        switch (mModelTradeDispatch.pageCode) {
            case "2":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 1, 4, mProductCode, mEtInvestMoney.getText().toString()));
                break;
            case "3":
                DialogHelper.showBankAuthDialog(this);
                break;
            case "5":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 2, 4, mProductCode, mEtInvestMoney.getText().toString()));
                break;
            case "6":
                startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 3, 4, mProductCode, mEtInvestMoney.getText().toString()));
                break;
            case "7":
                // Passes the dispatch's order key on to the confirm screen and closes this screen,
                // so going back from there does not return here.
                startActivity(ConfirmInvestActivity.getIntent(this, ConfirmInvestActivity.class, mProductCode, mModelTradeDispatch.orderKey));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Simple interest: amount times rate times period over divisor, rounded half-up to two places.
     * For example, 10000 at 0.08 over 90 with divisor 360 gives 200.0, and 1000 at 0.07 over 30
     * with divisor 365 gives 5.7534..., shown as 5.75. The divisor must be non-zero, because
     * dividing by zero gives an infinite double that BigDecimal cannot represent.
     */
    private Double calculatePreEarn(double investMoney, double rate, int period, int divisor) {
        double resultEarn = ((investMoney * rate * period)) / divisor;
        // The double-valued BigDecimal constructor keeps the exact binary value of the quotient.
        // Rounding is applied to that value.
        BigDecimal bigDecimal = new BigDecimal(resultEarn);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
