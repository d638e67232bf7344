/*
 * Verifies a phone number by SMS code alone, for a number passed in through the intent, and then
 * opens the password-setting screen. The number is held in mTel, taken from the intent or saved
 * state, shown masked in a read-only field and sent with both requests. A TextWatcher on the two
 * inputs keeps Next disabled until both have text. Tapping the countdown view starts the countdown
 * and requests a code. Tapping Next shows progress and verifies the code, and on success mTel is
 * handed to SetLoginPwdActivity and this screen closes.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.content.Intent;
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
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.CommonGetAuthCodeModel;
import com.dz.financing.model.accountCenter.CommonVerifyAuthCodeModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.dz.financing.view.InputWithCountDownView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 找回登录密码 - 输入基本信息
public class FindLoginPwdNotRealNameBeforeActivity extends BaseSwipeActivity {

    /**
     * Key used for both the intent extra and the saved-instance Bundle, so handleExtra reads
     * either source under the same name.
     */
    private final static String TEL = "tel";

    /**
     * Unmasked phone number. The masked text is only for display; this value is what the requests
     * and the next screen receive.
     */
    private String mTel;

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private InputView mViewTel;
    private InputWithCountDownView mViewAuthCode;
    private CircleProgressButton mViewNext;

    /**
     * Last responses from the send-code and verify requests, each set and read only inside its own
     * onNext.
     */
    private CommonGetAuthCodeModel mModelCommonGetAuthCode;
    private CommonVerifyAuthCodeModel mModelCommonVerifyAuthCode;

    /**
     * Builds the launch intent for a caller-chosen class, storing the number under TEL where
     * handleExtra looks for it.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String tel) {
        Intent intent = new Intent();
        intent.putExtra(TEL, tel);
        intent.setClass(context, clazz);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets mTel before super.onCreate, so it is available to any base-class setup and to
        // setViewData.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // The intent extra is the default. A non-null saved Bundle replaces it, so a recreated
        // screen keeps its saved number.
        mTel = getIntent().getStringExtra(TEL);

        if (savedInstanceState != null) {
            mTel = savedInstanceState.getString(TEL);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the number so it survives recreation of the activity.
        outState.putString(TEL, mTel);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reruns handleExtra, which reads the intent and then lets the Bundle value override it.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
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
        mTvTitle.setText("\u627e\u56de\u767b\u5f55\u5bc6\u7801");
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The number comes from the launching intent, so the field is display-only.
        mViewTel.setContentFocusable(false);

        // Masking applies only to exactly 11 characters. For 12345678901 it keeps 123, adds ****,
        // and appends the characters from index 7, giving 123****8901. Other lengths leave the
        // field's text unset here.
        if (mTel.length() == 11) { // 隐藏手机号中间四位
            mViewTel.setContentText(mTel.substring(0, 3) + "****" + mTel.substring(7));
        }
    }

    @Override
    public void setClickEvent() {
        // Only Next receives the shared listener here, and that listener reacts only when the
        // clicked view is mViewNext.
        mViewNext.setOnClickListener(noDoubleClickListener);
        // The countdown starts on the tap itself, before requestGetAuthCode checks the network or
        // sends anything, so starting it does not depend on the request's outcome.
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	mViewAuthCode.getCountDownView().handleCountDown();
            	requestGetAuthCode();
            }
        });

        // Both inputs share one watcher, so an edit to either re-checks the pair.
        mViewTel.addContentTextChangedListener(textWatcher);
        mViewAuthCode.getInputView().addContentTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next stays enabled only while both the displayed phone text and the code are
            // non-empty.
            if (StringHelper.notEmptyAndNull(mViewTel.getContentText())
                    && StringHelper.notEmptyAndNull(mViewAuthCode.getContentText())) {
                mViewNext.setEnabled(true);
            } else {
                mViewNext.setEnabled(false);
            }
        }
    };

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mViewNext) {
                // The no-network early return calls clickClose itself, so the button leaves progress.
                mViewNext.clickOpen();
                requestVerifyAuthCode();
            } 
        }
    };

    /**
     * Requests a code for mTel alone. Name and ID go out as empty strings, and the literal "6" is
     * passed as it stands.
     */
    private void requestGetAuthCode() {
   	 	// Without a network only a toast is shown and no request is made. The countdown has
   	 	// already started in the click handler.
   	 	if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }

        // 加载数据
        CommonGetAuthCodeAPI.requestGetAuthCode(mContext,
       		 	"",
       		 	"",
                "6",
                mTel)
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
                // Because of observeOn(mainThread), this runs on the main thread and may touch
                // views.
                mModelCommonGetAuthCode = commonGetAuthCodeModel;

                if (mModelCommonGetAuthCode.bizSucc) {
               	 	updateGetAuthCode();
                } else {
                    // FORCE_LOG_OUT shows a dialog whose button logs out to home and then
                    // dismisses it. Other errors show the server's errMsg.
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

    /**
     * Verifies the typed code for mTel, with empty name and ID and the literal "6". The progress
     * opened by the Next click must be closed on each exit.
     */
    private void requestVerifyAuthCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewNext.clickClose();
            return;
        }

        // 加载数据
        CommonVerifyAuthCodeAPI.requestVerifyAuthCode(mContext,
        		mViewAuthCode.getContentText(),
        		"",
        		"",
                "6",
                mTel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonVerifyAuthCodeModel>() {
                    // Closing on both completion and error ends the progress state whichever way
                    // the stream terminates. Because onNext runs first, on success the navigation
                    // starts before the close.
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

    /**
     * Hands the literal "3" and the full number to the password-setting screen, then finishes so
     * this screen leaves the back stack.
     */
    private void updateVerifyAuthCode() {
        startActivity(SetLoginPwdActivity.getIntent(mContext,
                SetLoginPwdActivity.class,
                "3", // 找回登录密码
                mTel));

        finish();
    }
}
