/*
 * Lets a user who has not completed real-name verification prove control of their phone before
 * changing the login password. The screen first fetches the account's phone number, keeps the full
 * number in mTel and shows a masked copy in a read-only field. Tapping the countdown view starts
 * the countdown and asks the server to text a code to mTel. Next is enabled only when both fields
 * have text; it sends the typed code with mTel for checking, and a pass opens
 * ModifyLoginPwdActivity and closes this screen. Each request checks the network first, runs on
 * the io scheduler and reports back on the main thread.
 */
package com.dz.financing.activity.accountCenter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.api.accountCenter.CommonGetAuthCodeAPI;
import com.dz.financing.api.accountCenter.CommonVerifyAuthCodeAPI;
import com.dz.financing.api.accountCenter.GoToCodeAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.CommonGetAuthCodeModel;
import com.dz.financing.model.accountCenter.CommonVerifyAuthCodeModel;
import com.dz.financing.model.accountCenter.GoToCodeModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.dz.financing.view.InputWithCountDownView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 未实名用户修改登录密码
 */

public class ModifyLoginPwdNotRealNameBeforeActivity extends BaseSwipeActivity {
    /**
     * Holds the last phone-number response so updateGoToCode can read it after onNext stores it.
     */
    private GoToCodeModel mModelGoToCode;
    private CommonGetAuthCodeModel mModelCommonGetAuthCode;
    private CommonVerifyAuthCodeModel mModelCommonVerifyAuthCode;
    /**
     * Full, unmasked phone number from the server; both the send-code and verify requests use it
     * rather than the masked field text.
     */
    private String mTel;
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private InputView mViewTel;
    private InputWithCountDownView mViewAuthCode;
    private CircleProgressButton mViewNext;
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pwd_not_real_name_before);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_pwd_not_real_name_before);
        mTvTitle = (TextView) findViewById(R.id.tv_pwd_not_real_name_before_title);
        mViewTel = (InputView) findViewById(R.id.view_pwd_not_real_name_before_tel);
        mViewAuthCode = (InputWithCountDownView) findViewById(R.id.view_pwd_not_real_name_before_code);
        mViewNext = (CircleProgressButton) findViewById(R.id.view_pwd_not_real_name_before_next);
    }

    @Override
    public void setViewData() {
        mTvTitle.setText("修改登录密码");
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The phone field only shows what the server returned, so it takes no focus and the user
        // cannot edit it.
        mViewTel.setContentFocusable(false);
        // The phone number is requested as soon as view data is set, before the user can ask for a
        // code.
        requestGoToCode();
    }

    @Override
    public void setClickEvent() {
        mViewNext.setOnClickListener(noDoubleClickListener);
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The countdown starts before the network check in requestGetAuthCode, so it runs
                // even when that method returns early with the no-network toast.
                mViewAuthCode.getCountDownView().handleCountDown();
                requestGetAuthCode();
            }
        });
        // One watcher is shared by both fields, so a change in either re-checks whether Next may
        // be enabled.
        mViewTel.addContentTextChangedListener(textWatcher);
        mViewAuthCode.getInputView().addContentTextChangedListener(textWatcher);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mViewNext) {
                // The progress state is opened right before the request is started. It is closed
                // by the request's terminal callbacks, or by the network check when it returns
                // early.
                mViewNext.clickOpen();
                requestVerifyAuthCode();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled only when both the phone text and the code text pass
            // StringHelper.notEmptyAndNull; clearing either one disables it again.
            if (StringHelper.notEmptyAndNull(mViewTel.getContentText())
                    && StringHelper.notEmptyAndNull(mViewAuthCode.getContentText())) {
                mViewNext.setEnabled(true);
            } else {
                mViewNext.setEnabled(false);
            }
        }
    };

    private void requestGoToCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // On failure the server-error toast shows, the phone field stays empty, and Next can't be
        // enabled.
        GoToCodeAPI.requestGoToCode(mContext, "1", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoToCodeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from this request only show the toast; mTel stays unset.
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GoToCodeModel goToCodeModel) {
                        mModelGoToCode = goToCodeModel;
                        if (mModelGoToCode.bizSucc) {
                            updateGoToCode();
                        } else {
                            // A business failure with errCode "FORCE_LOG_OUT" shows a dialog whose
                            // button logs out, returns home and dismisses the dialog; any other
                            // failure shows the server's errMsg.
                            if (mModelGoToCode.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelGoToCode.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateGoToCode() {
        // mTel is stored whatever its length, so later requests use it even when it is not shown.
        mTel = mModelGoToCode.cell;
        // Only an 11-character number is masked and displayed: for example "12345678901" becomes
        // "123" + "****" + "8901", that is "123****8901". Any other length leaves the field empty,
        // which keeps Next disabled.
        if (mTel.length() == 11)
            mViewTel.setContentText(mTel.substring(0, 3) + "****" + mTel.substring(7));
    }

    private void requestGetAuthCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is requested for mTel, the full number, not for the masked text in the field.
        CommonGetAuthCodeAPI.requestGetAuthCode(mContext, "", "", "5", mTel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonGetAuthCodeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonGetAuthCodeModel commonGetAuthCodeModel) {
                        mModelCommonGetAuthCode = commonGetAuthCodeModel;
                        // Success only shows a toast; a failure is handled the same way as in
                        // requestGoToCode, either the log-out dialog or the server's errMsg.
                        if (mModelCommonGetAuthCode.bizSucc) {
                            updateGetAuthCode();
                        } else {
                            if (mModelCommonGetAuthCode.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelCommonGetAuthCode.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateGetAuthCode() {
        Toast.makeText(mContext, getString(R.string.toast_succ_send_auth_code), Toast.LENGTH_SHORT).show();
    }

    private void requestVerifyAuthCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            // This early return is the one path where no Subscriber callback will run, so the
            // progress state opened by the click is closed here.
            mViewNext.clickClose();
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed code is checked against mTel with the same type argument as the send request,
        // so both calls concern the same number.
        CommonVerifyAuthCodeAPI.requestVerifyAuthCode(mContext, mViewAuthCode.getContentText(), "",
                "", "5", mTel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonVerifyAuthCodeModel>() {
                    @Override
                    public void onCompleted() {
                        // RxJava ends a stream with exactly one of onCompleted or onError, so
                        // closing in both returns the button from progress whatever the outcome.
                        mViewNext.clickClose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewNext.clickClose();
                    }

                    @Override
                    public void onNext(CommonVerifyAuthCodeModel commonVerifyAuthCodeModel) {
                        mModelCommonVerifyAuthCode = commonVerifyAuthCodeModel;
                        // Only a successful check moves on; a failure leaves the user here with
                        // the log-out dialog or the errMsg toast, and the button returns from
                        // progress in onCompleted.
                        if (mModelCommonVerifyAuthCode.bizSucc) {
                            updateVerifyAuthCode();
                        } else {
                            if (mModelCommonVerifyAuthCode.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelCommonVerifyAuthCode.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateVerifyAuthCode() {
        // This screen is finished right after the next one starts, so Back from the password
        // screen does not return to the code step.
        startActivity(ModifyLoginPwdActivity.getIntent(mContext, ModifyLoginPwdActivity.class));
        finish();
    }
}
