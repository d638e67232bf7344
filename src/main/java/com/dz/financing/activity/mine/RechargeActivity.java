/*
 * Runs the account top-up screen: it shows the bound bank card and the recharge limit, takes an
 * amount, and drives a chain of server requests and a payment gateway until a result screen opens.
 * When the screen is set up, the card-info and limit queries start. Pressing submit creates an
 * order and confirms it. Then, depending on flags in the responses, it either opens the quick-pay
 * code screen or checks the trade password, submits the deposit and passes the signed fields to
 * the gateway SDK. The gateway's XML reply is converted and reported back, and a successful report
 * opens the order result screen and closes this one. Each step stores its response in a model
 * field and reads the order number and pay channel saved by earlier steps, so the steps must run
 * in this order.
 */
package com.dz.financing.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.BuildConfig;
import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.ModifyTradePwdBeforeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.common.OrderResultActivity;
import com.dz.financing.activity.product.FastPayCodeActivity;
import com.dz.financing.api.mine.ConfirmRechargeAPI;
import com.dz.financing.api.mine.RechargeInfoQueryAPI;
import com.dz.financing.api.mine.RechargeLimitQueryAPI;
import com.dz.financing.api.mine.SubmitRechargeAPI;
import com.dz.financing.api.product.FuyouApiPayAPI;
import com.dz.financing.api.product.RechargeResultXinGeAPI;
import com.dz.financing.api.product.SubmitDepositAPI;
import com.dz.financing.api.product.VerifyTradePwdAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ConfirmRechargeModel;
import com.dz.financing.model.mine.RechargeInfoQueryModel;
import com.dz.financing.model.mine.RechargeLimitQueryModel;
import com.dz.financing.model.mine.RechargeResultModel;
import com.dz.financing.model.mine.RequestWithholdModel;
import com.dz.financing.model.mine.SubmitRechargeModel;
import com.dz.financing.model.product.FuYouPayModel;
import com.dz.financing.model.product.FuYouResultModel;
import com.dz.financing.model.product.FuyouApiPayModel;
import com.dz.financing.model.product.SubmitTradeModel;
import com.dz.financing.model.product.VerifyTradePwdModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.fuiou.pay.FyPay;
import com.fuiou.pay.FyPayCallBack;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 充值界面
 */

public class RechargeActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;
    private TextView mTvRechargeRecord;
    private ImageView mIvBankIcon;
    private TextView mTvBankInfo;
    private InputView mViewInputMoney;
    private TextView mTvBankLimit;
    private CheckBox mCbProtocol;
    private TextView mTvProtocol;
    /**
     * Submit button with a progress state. A tap calls clickOpen, and the error branches and the
     * finishing steps of the chain call clickClose so the button can be pressed again.
     */
    private CircleProgressButton mViewSubmit;

    /**
     * Link of the first agreement returned by the info query. It stays unset until that query
     * succeeds, and until then a tap on the protocol text does nothing.
     */
    private String mProtocol;
    /**
     * Pay channel copied from the info query in updateRechargeInfo. It is sent with the limit,
     * submit and deposit requests and put into the quick-pay intent, each time using whatever
     * value it holds at that moment.
     */
    private String mPayChannel;
    /**
     * Lowest amount from the info query. In this class it is used only to build the hint text of
     * the amount field.
     */
    private int mMinMoney;
    /**
     * Order number returned by the submit step. The confirm, quick-pay, deposit and result
     * requests all send it, so it must be set before any of them runs.
     */
    private String mOrderNo;

    /**
     * Each model field holds the latest response of one request. The callbacks assign the field
     * first and then read it, both in the callback and in the update method the callback calls.
     */
    private RechargeInfoQueryModel mModelRechargeInfoQuery;
    private RechargeLimitQueryModel mModelRechargeLimitQuery;
    private SubmitRechargeModel mModelSubmitRecharge;
    private ConfirmRechargeModel mModelConfirmRecharge;
    private RechargeResultModel mModelRechargeResult;
    private RechargeResultModel mModelRechargeResultXinGe;
    private FuYouPayModel mModelFuYouPay;
    private SubmitTradeModel mModelSubmitTrade;
    private VerifyTradePwdModel mModelVerifyTradePwd;
    private RequestWithholdModel mModelRequestWithhold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_recharge);
        mTvRechargeRecord = (TextView) findViewById(R.id.tv_recharge_record);
        mIvBankIcon = (ImageView) findViewById(R.id.iv_recharge_bank_icon);
        mTvBankInfo = (TextView) findViewById(R.id.tv_recharge_bank);
        mViewInputMoney = (InputView) findViewById(R.id.view_recharge_money);
        mTvBankLimit = (TextView) findViewById(R.id.tv_recharge_bank_limit);
        mCbProtocol = (CheckBox) findViewById(R.id.cb_recharge_protocol);
        mTvProtocol = (TextView) findViewById(R.id.tv_recharge_protocol);
        mViewSubmit = (CircleProgressButton) findViewById(R.id.view_recharge_submit);
        mViewInputMoney.setContentLength(9);
    }

    @Override
    public void setViewData() {
        //富有支付初始化
        FyPay.setDev(BuildConfig.DEBUG);
        // On debug builds the gateway SDK is put into dev mode on the line above, then it is
        // initialised with this activity. This runs during view setup, before any submit can reach
        // payByFy, which calls FyPay.pay.
        FyPay.init(this);

        // The toolbar's back arrow simply closes the screen; no request is cancelled here.
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The agreement box starts ticked, so at first the submit button depends only on whether
        // an amount has been typed.
        mCbProtocol.setChecked(true);
        // Number class with no decimal or signed flag, so the keyboard offers whole numbers and
        // the amount text is sent exactly as typed.
        mViewInputMoney.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        // Both queries are started back to back; the limit query does not wait for the info query.
        // requestRechargeLimit reads mPayChannel at the moment it is called, and mPayChannel is
        // only assigned when the info response arrives.
        requestRechargeInfo();
        requestRechargeLimit();
    }

    @Override
    public void setClickEvent() {
        // One shared listener serves all three views and decides what to do by comparing the
        // clicked view with each field.
        mTvRechargeRecord.setOnClickListener(noDoubleClickListener);
        mTvProtocol.setOnClickListener(noDoubleClickListener);
        mViewSubmit.setOnClickListener(noDoubleClickListener);
        mViewInputMoney.addContentTextChangedListener(textWatcher);
        // This listener and textWatcher apply the same rule, so a change to either input re-checks
        // both. Example: box ticked and amount "" gives disabled; typing "5" gives enabled;
        // unticking the box gives disabled again.
        mCbProtocol.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the checkbox's current state instead of the isChecked argument; inside
                // this callback both hold the same value.
                if (mCbProtocol.isChecked() && StringHelper.notEmptyAndNull(mViewInputMoney.getContentText())) {
                    mViewSubmit.setEnabled(true);
                } else {
                    mViewSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface and left
     * empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit. Deleting the last digit leaves an empty string, which
            // disables the button even while the agreement box is ticked.
            if (StringHelper.notEmptyAndNull(mViewInputMoney.getContentText()) && mCbProtocol.isChecked()) {
                mViewSubmit.setEnabled(true);
            } else {
                mViewSubmit.setEnabled(false);
            }
        }
    };

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Opens the recharge record list. Nothing from this screen is passed along.
            if (v == mTvRechargeRecord) { //点击充值记录
                startActivity(RechargeRecordActivity.getIntent(mContext, RechargeRecordActivity.class));
            } else if (v == mTvProtocol) {
                // The agreement page opens only after the info query has filled mProtocol; before
                // that a tap is ignored.
                if(StringHelper.notEmptyAndNull(mProtocol)){
                    startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mProtocol));
                }
            } else if (v == mViewSubmit) {
                // The button is switched to its progress state first and then the request is
                // started. Every failure path below calls clickClose to undo this.
                mViewSubmit.clickOpen();
                requestSubmitRecharge();
            }
        }
    };

    // 1. 查询充值信息API
    private void requestRechargeInfo() {
        // When offline, only a toast is shown and no request is made. Nothing retries later, so
        // the card info stays at its layout defaults until the screen is opened again.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The request runs on an IO thread and its result is delivered on the main thread, so
            // the callbacks may update views directly. All the other requests in this class use
            // the same pattern.
            RechargeInfoQueryAPI.requestRechargeInfo(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RechargeInfoQueryModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Transport errors are ignored here, so a failed query leaves the card,
                        // hint and protocol link unset without telling the user.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(RechargeInfoQueryModel rechargeInfoQueryModel) {
                            mModelRechargeInfoQuery = rechargeInfoQueryModel;
                            // bizSucc is the server's business result, separate from transport
                            // errors, which go to onError.
                            if (mModelRechargeInfoQuery.bizSucc) {
                                updateRechargeInfo();
                            } else {
                                // When bizSucc is false, errCode must not be null, because equals
                                // is called on it. FORCE_LOG_OUT shows a dialog whose button logs
                                // the user out, goes to the home screen and closes the dialog; any
                                // other code shows errMsg as a toast. Every later request repeats
                                // this handling.
                                if (mModelRechargeInfoQuery.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelRechargeInfoQuery.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    // 充值信息更新
    private void updateRechargeInfo() {
        // The channel saved here is the one that the submit, deposit and quick-pay steps send
        // later.
        mPayChannel = mModelRechargeInfoQuery.payChannel;
        // The default bank icon is shown while the image loads and also when loading fails.
        Picasso.with(mContext)
                .load(mModelRechargeInfoQuery.bankImgUrl)
                .placeholder(R.mipmap.ic_bank_default)
                .error(R.mipmap.ic_bank_default)
                .into(mIvBankIcon);
        // Bank name and account are joined with one space, for example "ABC" and "**** 1234"
        // become "ABC **** 1234".
        mTvBankInfo.setText(mModelRechargeInfoQuery.bankName + " " + mModelRechargeInfoQuery.bankAccount);
        // Requires contractDatas to hold at least one entry, and only the url of the first entry
        // is used.
        mProtocol = mModelRechargeInfoQuery.contractDatas.get(0).url;

        mMinMoney = mModelRechargeInfoQuery.lowLimit;
        // For example, a lowLimit of 100 gives the hint "充值金额需大于等于100元".
        mViewInputMoney.setHintText("充值金额需大于等于" + mMinMoney + "元");
    }

    // 2. 查询充值限额API
    private void requestRechargeLimit() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends mPayChannel as it stands when this runs; see the note on the call order in
            // setViewData.
            RechargeLimitQueryAPI.requestRechargeLimit(mContext, mPayChannel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RechargeLimitQueryModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(RechargeLimitQueryModel rechargeLimitQueryModel) {
                            mModelRechargeLimitQuery = rechargeLimitQueryModel;
                            if (mModelRechargeLimitQuery.bizSucc) {
                                updateRechargeLimit();
                            } else {
                                if (mModelRechargeLimitQuery.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelRechargeLimitQuery.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    // 充值限额信息更新
    private void updateRechargeLimit() {
        // The limit text is replaced only when a non-empty limitMsg arrives; otherwise the
        // layout's text stays.
        if (mModelRechargeLimitQuery != null) {
            if (!TextUtils.isEmpty(mModelRechargeLimitQuery.limitMsg)) {
                mTvBankLimit.setText(mModelRechargeLimitQuery.limitMsg);
            }
        }
    }

    // 3. 提交充值申请API
    private void requestSubmitRecharge() {
        // Unlike the start-up queries, this step is tied to a tap, so it calls clickClose to
        // release the button after the offline toast.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewSubmit.clickClose();
        } else {
            // The amount is sent as the raw text of the input field, for example "500", with no
            // check against mMinMoney in this class.
            SubmitRechargeAPI.requestSubmitRecharge(mContext, mPayChannel, mViewInputMoney.getContentText())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitRechargeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewSubmit.clickClose();
                        }

                        @Override
                        public void onNext(SubmitRechargeModel submitRechargeModel) {
                            mModelSubmitRecharge = submitRechargeModel;
                            // On success the button stays in its progress state while the chain
                            // goes on to the confirm step.
                            if (mModelSubmitRecharge.bizSucc) {
                                updateSubmitRecharge();
                            } else {
                                // Releases the button before the error dialog or toast, so the
                                // user can retry after dismissing it.
                                mViewSubmit.clickClose();
                                if (mModelSubmitRecharge.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelSubmitRecharge.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    // 充值申请信息更新
    private void updateSubmitRecharge() {
        // Only a non-empty order number moves the chain on. With an empty or null orderNo, no
        // further request is made.
        if (StringHelper.notEmptyAndNull(mModelSubmitRecharge.orderNo)) {
            // Stored before the confirm call because every remaining step reads mOrderNo rather
            // than taking the number as a parameter.
            mOrderNo = mModelSubmitRecharge.orderNo;
            requestConfirmRecharge();
        }
    }

    // 4. 确认充值API
    private void requestConfirmRecharge() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Confirms the order created by requestSubmitRecharge. Its response carries the
            // needVerifyPass flag that updateConfirmRecharge reads.
            ConfirmRechargeAPI.requestConfirmRecharge(mContext, mOrderNo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ConfirmRechargeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewSubmit.clickClose();
                        }

                        @Override
                        public void onNext(ConfirmRechargeModel confirmRechargeModel) {
                            mModelConfirmRecharge = confirmRechargeModel;
                            if (mModelConfirmRecharge.bizSucc) {
                                // The quickPay flag read next comes from the earlier info query,
                                // not from this response.
                                updateConfirmRecharge();
                            } else {
                                mViewSubmit.clickClose();
                                if (mModelConfirmRecharge.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelConfirmRecharge.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * This is the branch point after the order is confirmed. Quick pay goes to the gateway's API
     * flow. Otherwise the trade password is checked first when required, and then the SDK flow
     * runs. If quick pay is off and needVerifyPass is false, the deposit is submitted directly.
     */
    private void updateConfirmRecharge() {
        // 根据快捷支付标志确定充值方式
        if (mModelRechargeInfoQuery != null && mModelRechargeInfoQuery.quickPay) {
            requestFuyouApiPay();
        } else {
            if (mModelConfirmRecharge.needVerifyPass) { // 需要输入交易密码
                // The three listeners are, in order, confirm, cancel and the trade-password link.
                // Confirm closes the dialog and sends the entered password; cancel closes it and
                // releases the button.
                DialogHelper.showInputPwdDialog(mContext, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        DialogHelper.dismissInputPwdDialog();
                        requestVerifyTradePwd(DialogHelper.getInputPwd());
                    }
                }, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        DialogHelper.dismissInputPwdDialog();
                        mViewSubmit.clickClose();
                    }
                }, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Opens the trade password screen, closes the dialog and releases the
                        // button. The order made by the earlier steps is left as it is.
                        startActivity(ModifyTradePwdBeforeActivity.getIntent(mContext, ModifyTradePwdBeforeActivity.class));
                        DialogHelper.dismissInputPwdDialog();
                        mViewSubmit.clickClose();
                    }
                });
            } else {
                // No password is needed, so the chain goes straight to the deposit step, the same
                // one the password check leads to.
                submitdeposit();
            }
        }
    }

    // 3.5 富有API支付-快捷支付
    private void requestFuyouApiPay() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the stored user id, the order number and the fixed business type "deposit".
            FuyouApiPayAPI.fuyouPayApi(mContext, UserInfoHelper.getUserId(mContext), mOrderNo, "deposit")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FuyouApiPayModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewSubmit.clickClose();
                        }

                        @Override
                        public void onNext(FuyouApiPayModel model) {
                            if (model.bizSucc) {
                                // The quick-pay code screen takes over with the order number, the
                                // gateway serial number and description, the amount text and the
                                // channel; generateKey is passed as an empty string.
                                Intent intent = new Intent(mContext, FastPayCodeActivity.class);
                                intent.putExtra("generateKey", "");
                                intent.putExtra("orderKey", mOrderNo);
                                intent.putExtra("serialNo", model.serialNo);
                                intent.putExtra("desc", model.desc);
                                intent.putExtra("amount", mViewInputMoney.getContentText());
                                intent.putExtra("payChannel", mPayChannel);
                                startActivity(intent);
                                // This screen closes right after starting the code screen, so
                                // going back does not return to the filled form.
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, model.errMsg);
                            }
                            // Runs after both outcomes, so the button is released whether quick
                            // pay opened or an error toast was shown.
                            mViewSubmit.clickClose();
                        }
                    });
        }
    }

    // 5. 验证交易密码
    private void requestVerifyTradePwd(String pwd) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The entered password goes through AppSafeHelper.encode before it is put into the
                // request.
                VerifyTradePwdAPI.requestVerifyTradePwd(mContext, AppSafeHelper.encode(pwd))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<VerifyTradePwdModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                mViewSubmit.clickClose();
                            }

                            @Override
                            public void onNext(VerifyTradePwdModel verifyTradePwdModel) {
                                mModelVerifyTradePwd = verifyTradePwdModel;
                                if (mModelVerifyTradePwd.bizSucc) {
                                    // A correct password leads to the same deposit step that the
                                    // no-password branch calls directly.
                                    submitdeposit();
                                } else {
                                    mViewSubmit.clickClose();
                                    if (mModelVerifyTradePwd.errCode.equals("FORCE_LOG_OUT")) {
                                        DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                            @Override
                                            public void onNoDoubleClick(View v) {
                                                logoutAndToHome(mContext);
                                                DialogHelper.dismissTwoDeviceDialog();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(RechargeActivity.this, mModelVerifyTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Catches only exceptions thrown while the request is being built, such as from
                // encode. In that case only a stack trace is printed. Failures after subscribing
                // arrive in onError.
                e.printStackTrace();
            }
        }
    }

    // 6. 提交充值
    private void submitdeposit() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the channel, order number and amount text, with the last two arguments as
            // empty strings.
            SubmitDepositAPI.requestSubmitDeposit(mContext, mPayChannel, mOrderNo, mViewInputMoney.getContentText(), "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitTradeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewSubmit.clickClose();
                        }

                        @Override
                        public void onNext(SubmitTradeModel submitTradeModel) {
                            mModelSubmitTrade = submitTradeModel;
                            if (mModelSubmitTrade.bizSucc) {
                                // The button is released before the gateway SDK opens, so it is
                                // usable again when control comes back to this screen.
                                mViewSubmit.clickClose();
                                // The server's signed fields are passed in the exact order of
                                // payByFy's parameters, so a change to either list must keep them
                                // in step.
                                payByFy(submitTradeModel.mchntcd,
                                        submitTradeModel.amt,
                                        submitTradeModel.backUrl,
                                        submitTradeModel.bankCard,
                                        submitTradeModel.mchntorderId,
                                        submitTradeModel.idType,
                                        submitTradeModel.userId,
                                        submitTradeModel.idNo,
                                        submitTradeModel.name,
                                        submitTradeModel.sign,
                                        submitTradeModel.signTp,
                                        submitTradeModel.type,
                                        submitTradeModel.version);
                            } else {
                                mViewSubmit.clickClose();
                                if (mModelSubmitTrade.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelSubmitTrade.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    // 7. 调用富友SDK支付
    private void payByFy(String mchntCd, String amt, String bankUrl, String bankCard, String orderId,
                         String idType, String userId, String idNo, String name, String sign, String signTp,
                         String type, String version) {
        // Each value goes under the fixed key that the gateway SDK reads. The key spellings,
        // including "mchnt_sing_key" and "mchnt_SDK_version", must stay as written.
        Bundle bundle = new Bundle();
        bundle.putString("mchnt_cd", mchntCd);//商户代码
        bundle.putString("mchnt_amt", amt);//订单金额
        bundle.putString("mchnt_url", bankUrl);//回调地址
        bundle.putString("mchnt_bank_number", bankCard);//银行卡号
        bundle.putString("mchnt_order_id", orderId);//商户订单号
        bundle.putString("mchnt_user_idcard_type", idType);//证件类型
        bundle.putString("mchnt_user_id", userId);//用户標識
        bundle.putString("mchnt_user_idnu", idNo);//证件号码
        bundle.putString("mchnt_user_name", name);//姓名
        bundle.putString("mchnt_sing_key", sign);//签名
        bundle.putString("mchnt_sdk_signtp", signTp);//签名类型
        bundle.putString("mchnt_sdk_type", type);//交易类型
        bundle.putString("mchnt_SDK_version", version); // 版本号

        // The SDK reports back through two callbacks. onPayComplete closes this screen, and
        // onPayBackMessage passes the gateway's result to the server.
        FyPay.pay(RechargeActivity.this, bundle, new FyPayCallBack() {
            // 支付完成后关闭页面
            @Override
            public void onPayComplete(String s, String s1, Bundle bundle) {
                finish();
            }

            // 富友返回的XML结果转为JSON后解析，再提交确认充值结果
            @Override
            public void onPayBackMessage(String s) {
                String result = s.toString();
                JSONObject jsonObj = null;
                try {
                    // org.json turns each XML element into a nested JSON object, so the reply's
                    // RESPONSE element becomes the RESPONSE field that Gson fills below.
                    jsonObj = XML.toJSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("fuiou", jsonObj.toString());
                Gson gson = new Gson();
                // Gson maps the JSON onto FuYouResultModel by field name, which is why the model's
                // fields use the same upper-case names as the XML tags.
                FuYouResultModel fuYouResultModel = gson.fromJson(jsonObj.toString(), FuYouResultModel.class);
                // Only a RESPONSECODE of exactly "0000" sends flag "1"; any other code, including
                // null, sends "0". Both branches forward the gateway's message and both order ids.
                if ("0000".equals(fuYouResultModel.RESPONSE.RESPONSECODE)) {
                    // String.valueOf turns the merchant order id into text whatever its type, and
                    // a null value becomes the text "null".
                    verifyDeposit("1", fuYouResultModel.RESPONSE.RESPONSEMSG, fuYouResultModel.RESPONSE.ORDERID, String.valueOf(fuYouResultModel.RESPONSE.MCHNTORDERID));
                } else {
                    verifyDeposit("0", fuYouResultModel.RESPONSE.RESPONSEMSG, fuYouResultModel.RESPONSE.ORDERID, String.valueOf(fuYouResultModel.RESPONSE.MCHNTORDERID));
                }
            }
        });
    }

    // 8. 确认充值结果
    private void verifyDeposit(String flag, String msg, String ORDERID, String MCHNTORDERID) {
        // Unlike the earlier steps there is no network check here. The stored order number is sent
        // along with the flag, message and the two ids from the gateway's reply.
        RechargeResultXinGeAPI.requestRechargeResult(mContext, mOrderNo, flag, msg, ORDERID, MCHNTORDERID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RechargeResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewSubmit.clickClose();
                    }

                    @Override
                    public void onNext(RechargeResultModel rechargeResultModel) {
                        mModelRechargeResultXinGe = rechargeResultModel;
                        if (mModelRechargeResultXinGe.bizSucc) {
                            // Only a successful report opens the result screen. A failure releases
                            // the button and shows the error in the usual way.
                            updateRechargeResultXinGe();
                        } else {
                            mViewSubmit.clickClose();
                            if (mModelRechargeResultXinGe.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelRechargeResultXinGe.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    // 充值结果
    private void updateRechargeResultXinGe() {
        // Opens the result screen with the recharge result type, the response's icon, name and
        // value, an empty string and true.
        startActivity(OrderResultActivity.getIntent(this, OrderResultActivity.class, "order_result_recharge", mModelRechargeResultXinGe.iconUrl, mModelRechargeResultXinGe.name, mModelRechargeResultXinGe.value, "", true));
        mViewSubmit.clickClose();
        // Finishing after the result screen starts means going back from the result does not
        // return to this form.
        finish();
    }
}
