/*
 * Lets the user withdraw their available balance to a linked bank card. Each onResume asks the
 * server for withdrawal info, which fills in the card, the tips and the available amount. That
 * amount is kept as the string mAvailableMoney, and the click checks and text checks compare
 * against it. The amount and password fields share one text watcher that enables submit and caps
 * the amount. Submit runs local checks, sends the amount with the encoded password, then queries
 * the result by the returned order number; a successful result opens the order-result screen and
 * closes this one.
 */
package com.dz.financing.activity.mine;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.common.OrderResultActivity;
import com.dz.financing.api.mine.WithDrawAPI;
import com.dz.financing.api.mine.WithDrawInfoQueryAPI;
import com.dz.financing.api.mine.WithDrawResultAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.WithDrawInfoQueryModel;
import com.dz.financing.model.mine.WithDrawModel;
import com.dz.financing.model.mine.WithDrawResultModel;
import com.dz.financing.view.InputView;
import com.squareup.picasso.Picasso;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithDrawActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;
    private TextView mTvRecord;
    private ImageView mIvBankIcon;
    private TextView mTvBankInfo;
    private TextView mTvAvailableMoney;
    private TextView mTvGetAll;
    private TextView mTvWithDrawTip;
    private TextView mViewSubmit;
    private TextView mTvTimeTip;
    private InputView mViewInputMoney;
    private InputView mViewInputPwd;
    private TextView mTvBankTip;
    private TextView mTvExplain;
    private TextView mTvName;
    private TextView mTvContent;
    private ImageView mIvEye;

    /**
     * Available amount as the server's string. It stays null until the first info reply and is
     * re-read on each resume; the minimum-amount checks and the watcher's cap parse it with
     * Double.parseDouble.
     */
    private String mAvailableMoney;

    /**
     * Info reply; its withdrawHtml feeds the rules link, and it stays null until the first reply
     * arrives.
     */
    private WithDrawInfoQueryModel mModelInfo;
    /**
     * Holds the submit reply. requestWithDrawResult reads its orderNo, so it must be set before
     * the result query starts.
     */
    private WithDrawModel mModelWithDraw;
    private WithDrawResultModel mModelResult;
    /**
     * True while the password is masked; each eye tap flips it together with the input type and
     * the icon.
     */
    private boolean isPoint = true;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_with_draw);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_with_draw);
        mTvRecord = (TextView) findViewById(R.id.tv_with_draw_record);
        mIvBankIcon = (ImageView) findViewById(R.id.iv_with_draw_bank_icon);
        mTvBankInfo = (TextView) findViewById(R.id.tv_with_draw_bank_info);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvBankTip = (TextView) findViewById(R.id.tv_with_draw_bank_tip);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvExplain = (TextView) findViewById(R.id.tv_explain);
        mTvAvailableMoney = (TextView) findViewById(R.id.tv_with_draw_available_money);
        mViewInputMoney = (InputView) findViewById(R.id.view_with_draw_money);
        mTvGetAll = (TextView) findViewById(R.id.tv_with_draw_all);
        mTvWithDrawTip = (TextView) findViewById(R.id.tv_with_draw_with_draw_tip);
        mViewInputPwd = (InputView) findViewById(R.id.view_with_draw_pwd);
        mViewSubmit = (TextView) findViewById(R.id.view_with_draw_submit);
        mTvTimeTip = (TextView) findViewById(R.id.tv_with_draw_time_tip);
        mIvEye = (ImageView) findViewById(R.id.iv_password_visible);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        //金额只允许输入数字和小数点
        mViewInputMoney.setContentInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The password field starts masked, which matches the initial true value of isPoint.
        mViewInputPwd.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the record or rules screen refreshes the
        // available amount before another submit.
        requestWithDrawInfo();
        super.onResume();
    }

    @Override
    public void setClickEvent() {
        // One listener handles every click and tells the views apart by identity. The same watcher
        // is attached to both inputs, so editing either one re-checks the submit state.
        mTvGetAll.setOnClickListener(noDoubleClickListener);
        mViewSubmit.setOnClickListener(noDoubleClickListener);
        mViewInputMoney.addContentTextChangedListener(textWatcher);
        mViewInputPwd.addContentTextChangedListener(textWatcher);
        mTvRecord.setOnClickListener(noDoubleClickListener);
        mIvEye.setOnClickListener(noDoubleClickListener);
        mTvExplain.setOnClickListener(noDoubleClickListener);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mTvGetAll) {
                // Copies the server's amount string unchanged into the field; if the watcher
                // fires, the value equals the limit and is not capped.
                mViewInputMoney.setContentText(mAvailableMoney);
            } else if (v == mTvRecord) {
                startActivity(WithdrawRecordActivity.getIntent(mContext, WithdrawRecordActivity.class));
            } else if (v == mViewSubmit) {
                //提现金额未填写
                if (TextUtils.isEmpty(mViewInputMoney.getContentText())) {
                    Toast.makeText(WithDrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mViewInputPwd.getContentText())) {
                    //交易密码不填写
                    Toast.makeText(WithDrawActivity.this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                } else if (mViewInputPwd.getContentText().length() < 6) {
                    //交易密码长度小于6位
                    Toast.makeText(WithDrawActivity.this, getString(R.string.toast_pay_pwd_hint), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(mAvailableMoney) == 0) {
                    //可用金额为0
                    Toast.makeText(WithDrawActivity.this, getString(R.string.toast_with_draw_not_available), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(mAvailableMoney) < 100 && Double.parseDouble(mViewInputMoney.getContentText()) != Double.parseDouble(mAvailableMoney)) {
                    //可用金额小于100,不等于可用余额
                    Toast.makeText(WithDrawActivity.this, getString(R.string.toast_with_draw_low_rather_min), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(mAvailableMoney) > 100 && Double.parseDouble(mViewInputMoney.getContentText()) < 100) {
                    //可用金额大于100,提现金额小于100
                    Toast.makeText(WithDrawActivity.this, getString(R.string.toast_with_draw_high_rather_min), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only after the checks above pass in order: amount filled, password
                    // filled with at least six characters, available amount non-zero, then the
                    // minimum rule. With 50 available, only exactly 50 passes. With 500 available,
                    // 80 is rejected and 150 passes. With exactly 100 available, neither minimum
                    // branch applies, so any filled amount gets through.
                    requestWithDraw();
                }
            } else if (v == mIvEye) {
                if (isPoint) {
                    // Showing the password switches the field to a plain number input, so visible
                    // mode only offers digits; masking again restores the text password type.
                    mViewInputPwd.setContentInputType(InputType.TYPE_CLASS_NUMBER);
                    mIvEye.setImageResource(R.mipmap.ic_withdraw_password_off);
                    isPoint = false;
                } else {
                    mViewInputPwd.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvEye.setImageResource(R.mipmap.ic_withdraw_password_on);
                    isPoint = true;
                }
            } else if (v == mTvExplain) {
                // Does nothing until an info reply that includes a rules page has arrived.
                if (mModelInfo == null || mModelInfo.withdrawHtml == null) {
                    return;
                }
                startActivity(CommonH5Activity.getIntent(
                        mContext
                        , CommonH5Activity.class
                        , mModelInfo.withdrawHtml
                        , "提现规则"));
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Enables submit once both fields hold text; this watcher only ever turns it on, never
            // off.
            if (StringHelper.notEmptyAndNull(mViewInputMoney.getContentText())
                    && StringHelper.notEmptyAndNull(mViewInputPwd.getContentText())) {
                mViewSubmit.setEnabled(true);
            }

            // Caps the amount at the available balance. The lone-dot test skips a value
            // Double.parseDouble cannot read, and the null test skips the cap before info has
            // loaded. With 250.00 available and 300 typed, the snackbar appears and 250.00 is put
            // back; that new text equals the limit, so another pass through this check leaves it
            // alone.
            if (StringHelper.notEmptyAndNull(mViewInputMoney.getContentText())
                    && !".".equals(mViewInputMoney.getContentText()) && mAvailableMoney != null
                    && Double.parseDouble(mViewInputMoney.getContentText()) > Double.parseDouble(mAvailableMoney)){
                Snackbar.make(mViewInputMoney, "提现金额不能大于可提现金额", Snackbar.LENGTH_SHORT).show();
                mViewInputMoney.setContentText(mAvailableMoney);
            }
        }
    };

    private void requestWithDrawInfo() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            WithDrawInfoQueryAPI
                    .requestWithDrawInfo(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WithDrawInfoQueryModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Covers transport or parsing failures; any bank info shown earlier
                            // stays on screen.
                            Toast.makeText(mContext, "获取提现信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(WithDrawInfoQueryModel withDrawInfoQueryModel) {
                            mModelInfo = withDrawInfoQueryModel;
                            if (mModelInfo.bizSucc) {
                                updateWithDrawInfo();
                            } else {
                                // A forced-logout code shows the dialog that logs out and goes
                                // home; other failures just show the server's message.
                                if (mModelInfo.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelInfo.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void updateWithDrawInfo() {
        // The bank icon shows the default image both while loading and when the URL fails.
        Picasso.with(mContext)
                .load(mModelInfo.bankIconUrl)
                .placeholder(R.mipmap.ic_bank_default)
                .error(R.mipmap.ic_bank_default)
                .into(mIvBankIcon);
        mTvBankInfo.setText(" （尾号" + mModelInfo.bankAccount + "）");
        mTvName.setText(mModelInfo.bankName);
        // Fixed positions are read here: part1 needs at least two entries and part2 at least four,
        // otherwise get throws.
        mTvBankTip.setText(mModelInfo.part1.get(1).value);
        mTvContent.setText(mModelInfo.repeat);
        mTvAvailableMoney.setText(mModelInfo.availWithdrawAmount);
        mTvWithDrawTip.setText(mModelInfo.part2.get(2).value);
        mTvTimeTip.setText(mModelInfo.part2.get(3).value);

        // Stored after the views are filled; from here on the submit checks and the cap use this
        // value.
        mAvailableMoney = mModelInfo.availWithdrawAmount;
    }

    private void requestWithDraw() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The amount is sent as the raw field text; only the password is passed through
                // AppSafeHelper.encode first.
                WithDrawAPI
                        .requestWithDraw(mContext
                                , mViewInputMoney.getContentText()
                                , AppSafeHelper.encode(mViewInputPwd.getContentText()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<WithDrawModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The request may still have been processed, so the message points
                                // the user to the withdrawal record rather than to a retry.
                                Toast.makeText(mContext, "提现请求失败，请稍后在提现记录中查看结果", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(WithDrawModel withDrawModel) {
                                mModelWithDraw = withDrawModel;
                                // Unlike the info and result requests, a failure here only shows
                                // errMsg, with no forced-logout check.
                                if (mModelWithDraw.bizSucc) {
                                    updateWithDraw();
                                } else {
                                    Toast.makeText(mContext, mModelWithDraw.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                // Catches exceptions thrown while the request is being built, such as from encode;
                // they are only printed and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    private void updateWithDraw() {
        // The result query follows straight after a successful submit, using the order number just
        // stored in mModelWithDraw.
        requestWithDrawResult();
    }

    private void requestWithDrawResult() {
        // Has no network check of its own; it runs only right after a submit that passed one.
        WithDrawResultAPI
                .requestResult(mContext, mModelWithDraw.orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithDrawResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The withdrawal is already submitted by this point, so a failed query is
                        // reported as such and not as a failed withdrawal.
                        Toast.makeText(mContext, "提现已提交，结果查询失败，请稍后在提现记录中查看", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(WithDrawResultModel withDrawResultModel) {
                        mModelResult = withDrawResultModel;
                        if (mModelResult.bizSucc) {
                            updateWithDrawResult();
                        } else {
                            if (mModelResult.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelResult.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateWithDrawResult() {
        // Opens the result screen with the fixed type key, the reply's icon, name and value, and
        // an empty final argument.
        startActivity(OrderResultActivity.getIntent(mContext
                , OrderResultActivity.class
                , "order_result_with_draw"
                , mModelResult.iconUrl
                , mModelResult.name
                , mModelResult.value
                , ""));
        // Finishing here means going back from the result screen skips the withdrawal form.
        finish();
    }
}
