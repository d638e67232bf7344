/*
 * Runs the verification step that comes before changing the login password. When setViewData runs,
 * it looks up the account's phone number, keeps the full number in mTel and shows a masked copy in
 * a read-only field. The user then enters a name, an ID and an SMS code. The countdown view
 * requests that code using the name, the ID and mTel, and Next sends all of them for verification.
 * Each response handler branches on bizSucc: a FORCE_LOG_OUT error code opens a dialog that logs
 * the user out, and any other error shows errMsg. Successful verification starts
 * ModifyLoginPwdActivity and closes this screen.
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
 * 已实名认证前的 修改登录密码
 */
public class ModifyLoginPwdHasRealNameBeforeActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private InputView mViewName;
    private InputView mViewId;
    private InputView mViewTel;
    private InputWithCountDownView mViewAuthCode;
    private TextView mTvNotReceive;
    private CircleProgressButton mViewNext;

    // MODE
    private GoToCodeModel mModelGoToCode;
    /**
     * The latest response of each request is kept in these fields and read right after it arrives.
     */
    private CommonGetAuthCodeModel mModelCommonGetAuthCode;
    private CommonVerifyAuthCodeModel mModelCommonVerifyAuthCode;

    /**
     * Holds the full phone number from the lookup and is assigned only in updateGoToCode. The code
     * and verify requests send this value rather than the field's text, because the field shows a
     * masked form.
     */
    private String mTel;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pwd_has_real_name_before);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_pwd_has_real_name_before_title);
        mTvTitle = (TextView) findViewById(R.id.tv_pwd_has_real_name_before_title);
        mViewName = (InputView) findViewById(R.id.view_pwd_has_real_name_before_title_name);
        mViewId = (InputView) findViewById(R.id.view_pwd_has_real_name_before_title_id);
        mViewTel = (InputView) findViewById(R.id.view_pwd_has_real_name_before_title_tel);
        mViewAuthCode = (InputWithCountDownView) findViewById(R.id.view_pwd_has_real_name_before_title_auth_code);
        mTvNotReceive = (TextView) findViewById(R.id.tv_pwd_has_real_name_before_title_not_receive);
        mViewNext = (CircleProgressButton) findViewById(R.id.view_pwd_has_real_name_before_title_next);
    }

    @Override
    public void setViewData() {
        mTvTitle.setText("修改登录密码");
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        // The phone field cannot take focus, so the user cannot edit it. Only the lookup fills it.
        mViewTel.setContentFocusable(false);

        // The phone lookup starts as soon as the views are set up, so the number can appear before
        // the user asks for a code.
        requestGoToCode();
    }

    @Override
    public void setClickEvent() {
        mViewNext.setOnClickListener(noDoubleClickListener);
        mTvNotReceive.setOnClickListener(noDoubleClickListener);
        // Tapping the countdown view requests a code. The countdown itself starts only after a
        // successful response.
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                requestGetAuthCode();
            }
        });

        // All four inputs share one watcher, so an edit in any of them re-checks whether Next may
        // be enabled.
        mViewName.addContentTextChangedListener(textWatcher);
        mViewId.addContentTextChangedListener(textWatcher);
        mViewTel.addContentTextChangedListener(textWatcher);
        mViewAuthCode.getInputView().addContentTextChangedListener(textWatcher);
    }

    // 监听 EditText
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled only while all four fields pass StringHelper.notEmptyAndNull.
            // Clearing any one of them disables it again.
            if (StringHelper.notEmptyAndNull(mViewName.getContentText())
                    && StringHelper.notEmptyAndNull(mViewId.getContentText())
                    && StringHelper.notEmptyAndNull(mViewTel.getContentText())
                    && StringHelper.notEmptyAndNull(mViewAuthCode.getContentText()))
                mViewNext.setEnabled(true);
            else
                mViewNext.setEnabled(false);
        }
    };

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view == mViewNext) {
                // The progress button opens right before the request is sent. It is closed by the
                // verify subscriber, or at once on the no-network path.
                mViewNext.clickOpen();
                requestVerifyAuthCode();
            } else if (view == mTvNotReceive) {
                // This shows a help dialog and sends no request.
                DialogHelper.showNotReceiceDialog(mContext);
            }
        }
    };

    private void requestGoToCode() {
        // Without a network, this only shows a toast and does not retry. The phone field stays
        // empty until the screen is opened again.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The lookup sends its two fixed arguments as they stand. Results come back on the
            // main thread so views can be updated.
            GoToCodeAPI.requestGoToCode(mContext, "1", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GoToCodeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed phone lookup shows the server-error toast, and the screen shows
                        // no number.
                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(GoToCodeModel goToCodeModel) {
                            mModelGoToCode = goToCodeModel;
                            if (mModelGoToCode.bizSucc) {
                                updateGoToCode();
                            } else {
                                // On a FORCE_LOG_OUT error, the dialog's button calls
                                // logoutAndToHome and then dismisses the dialog. Any other
                                // business error shows the server's errMsg.
                                if (mModelGoToCode.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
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
    }

    private void updateGoToCode() {
        mTel = mModelGoToCode.cell;
        // Masking keeps the first three digits and everything from index 7 onward. For example,
        // "12345678901" becomes "123" + "****" + "8901" = "123****8901". A number of any other
        // length leaves the field unfilled, but mTel still holds it.
        if (mTel.length() == 11) {
            mViewTel.setContentText(mTel.substring(0, 3) + "****" + mTel.substring(7));
        }
    }

    private void requestGetAuthCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Name and ID are read from their fields at the moment of the tap, and the phone
            // number comes from mTel.
            CommonGetAuthCodeAPI.requestGetAuthCode(mContext, mViewName.getContentText(), mViewId.getContentText(), "1", mTel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonGetAuthCodeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed send shows nothing and does not start the countdown.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CommonGetAuthCodeModel commonGetAuthCodeModel) {
                            mModelCommonGetAuthCode = commonGetAuthCodeModel;
                            if (mModelCommonGetAuthCode.bizSucc) {
                                // The countdown starts only after the server reports success, so a
                                // rejected request leaves the code button ready to tap again.
                                mViewAuthCode.getCountDownView().handleCountDown();
                                updateGetAuthCode();
                            } else {
                                if (mModelCommonGetAuthCode.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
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
    }

    private void updateGetAuthCode() {
        Toast.makeText(mContext, getString(R.string.toast_succ_send_auth_code), Toast.LENGTH_SHORT).show();
    }

    private void requestVerifyAuthCode() {
        // The progress state is closed here, because no subscriber will run to close it.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            mViewNext.clickClose();
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the typed code, the name, the ID, a fixed argument and mTel, in that order.
            CommonVerifyAuthCodeAPI.requestVerifyAuthCode(mContext, mViewAuthCode.getContentText(), mViewName.getContentText(), mViewId.getContentText(), "1", mTel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonVerifyAuthCodeModel>() {
                        @Override
                        public void onCompleted() {
                            mViewNext.clickClose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mViewNext.clickClose();
                        }

                        @Override
                        public void onNext(CommonVerifyAuthCodeModel commonVerifyAuthCodeModel) {
                            mModelCommonVerifyAuthCode = commonVerifyAuthCodeModel;
                            if (mModelCommonVerifyAuthCode.bizSucc) {
                                // On success the next screen opens. onCompleted still closes the
                                // progress state on this screen afterwards.
                                updateVerifyAuthCode();
                            } else {
                                // Business failures close the progress state before showing the
                                // dialog or toast. onCompleted calls clickClose as well.
                                mViewNext.clickClose();
                                if (mModelCommonVerifyAuthCode.errCode.equals("FORCE_LOG_OUT")) {
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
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
    }

    private void updateVerifyAuthCode() {
        // The new-password screen is started and this one finishes, so going back from it skips
        // the verification step.
        startActivity(ModifyLoginPwdActivity.getIntent(mContext, ModifyLoginPwdActivity.class));
        finish();
    }
}
