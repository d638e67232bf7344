/*
 * Collects a name, an ID number and an SMS code for a phone number passed in through the intent,
 * and forwards to the password-setting screen once the server accepts the code. The phone number
 * is kept in mTel, read from the intent or from saved state, shown masked in a read-only field and
 * sent with every request. A shared TextWatcher keeps the Next button disabled until all four
 * inputs hold text. Tapping the countdown view asks the server to send a code. Tapping Next puts
 * the button into progress and verifies the code, and on success SetLoginPwdActivity opens and
 * this screen closes.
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
public class FindLoginPwdHasRealNameBeforeActivity extends BaseSwipeActivity {

    /**
     * Key used for both the intent extra and the saved-instance Bundle, so handleExtra reads
     * either source under the same name.
     */
    private final static String TEL = "tel";

    /**
     * Unmasked phone number. The masked form is only for display; this full value is what both
     * requests and the next screen receive.
     */
    private String mTel;

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private InputView mViewName;
    private InputView mViewId;
    private InputView mViewTel;
    private InputWithCountDownView mViewAuthCode;
    private TextView mTvNotReceive;
    private CircleProgressButton mViewNext;

    /**
     * Last responses from the send-code and verify requests. Each is written and then read only
     * inside its matching onNext.
     */
    private CommonGetAuthCodeModel mModelCommonGetAuthCode;
    private CommonVerifyAuthCodeModel mModelCommonVerifyAuthCode;

    /**
     * Builds the launch intent. The caller supplies the target class, and the number is stored
     * under TEL so handleExtra finds it.
     */
    public static Intent getIntent(Context context, Class<?> clazz, String tel) {
        Intent intent = new Intent();
        intent.putExtra(TEL, tel);
        intent.setClass(context, clazz);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills mTel before super.onCreate, so the number is already present when any base-class
        // setup runs and setViewData reads it.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Starts from the intent extra. A saved Bundle, when present, overrides it, so after
        // recreation the saved value wins.
        mTel = getIntent().getStringExtra(TEL);

        if (savedInstanceState != null) {
            mTel = savedInstanceState.getString(TEL);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persists the number so a recreated activity can recover it from the Bundle.
        outState.putString(TEL, mTel);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the saved number: handleExtra reads the intent again and then takes the Bundle
        // value over it.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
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
        mTvTitle.setText("\u627e\u56de\u767b\u5f55\u5bc6\u7801");
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The number comes from the launching intent, so this field only displays it and the user
        // cannot edit it.
        mViewTel.setContentFocusable(false);

        // Only an 11-character number is masked. For 12345678901, the first 3 characters plus
        // everything from index 7 give 123****8901. For any other length, this method does not set
        // the field's text.
        if (mTel.length() == 11) { // 隐藏手机号中间四位
            mViewTel.setContentText(mTel.substring(0, 3) + "****" + mTel.substring(7));
        }
    }

    @Override
    public void setClickEvent() {
        // Next and the not-received link share one listener, which tells them apart by comparing
        // the clicked view.
        mViewNext.setOnClickListener(noDoubleClickListener);
        mTvNotReceive.setOnClickListener(noDoubleClickListener);
        // Only the send request runs on this tap. The countdown starts in onNext after the server
        // reports success, so an offline or failed send does not start it.
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	requestGetAuthCode();
            }
        });

        // The same watcher sits on all four inputs, so an edit to any of them re-evaluates the
        // whole form.
        mViewName.addContentTextChangedListener(textWatcher);
        mViewId.addContentTextChangedListener(textWatcher);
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
            // Next is enabled only while name, ID, phone and code are all non-empty, and clearing
            // any one disables it again. The phone value checked here is the field's displayed
            // text.
            if (StringHelper.notEmptyAndNull(mViewName.getContentText())
                    && StringHelper.notEmptyAndNull(mViewId.getContentText())
                    && StringHelper.notEmptyAndNull(mViewTel.getContentText())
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
                // The progress state opens before the request starts. If the no-network check
                // returns early, it calls clickClose itself.
                mViewNext.clickOpen();
                requestVerifyAuthCode(); // 验证验证码有效性 -> 更新验证码有效性
            } else if (v == mTvNotReceive) {
                // Only opens a dialog; no request is made on this path.
                DialogHelper.showNotReceiceDialog(mContext);
            }
        }
    };

    /**
     * Asks the server to send a code for mTel, together with the entered name and ID and the
     * literal "4", which is passed as it stands.
     */
    private void requestGetAuthCode() {
    	 // Without a network only a toast is shown, and the countdown does not start.
    	 if (!NetWorkHelper.isNetworkAvailable(mContext)) {
             Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
             return;
         }

         // 加载数据
         CommonGetAuthCodeAPI.requestGetAuthCode(mContext,
        		 mViewName.getContentText(),
        		 mViewId.getContentText(),
                 "4",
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
                 // observeOn(mainThread) delivers results on the main thread, so this callback can
                 // update views and show toasts directly.
                 mModelCommonGetAuthCode = commonGetAuthCodeModel;

                 if (mModelCommonGetAuthCode.bizSucc) {
                     // 开始倒计时 + 提示发送成功
                	 mViewAuthCode.getCountDownView().handleCountDown();
                	 updateGetAuthCode();
                 } else {
                     // For FORCE_LOG_OUT, a dialog is shown whose button logs out to home and then
                     // dismisses the dialog. Any other error code shows the server's errMsg as a
                     // toast.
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
     * Verifies the typed code together with name, ID, the literal "4" and mTel. Every exit path
     * must close the progress state that the Next click opened.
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
        		mViewName.getContentText(),
        		mViewId.getContentText(),
                "4",
                mTel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonVerifyAuthCodeModel>() {
                    // Progress is closed on both completion and error, so the button leaves its
                    // progress state however the stream ends. onNext runs before onCompleted, so
                    // on success the navigation starts before the button closes.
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
     * Opens the password-setting screen with the literal "3" and the full number, then finishes so
     * this screen is no longer on the back stack.
     */
    private void updateVerifyAuthCode() {
        startActivity(SetLoginPwdActivity.getIntent(mContext,
                SetLoginPwdActivity.class,
                "3", // 找回登录密码
                mTel));
        finish();
    }
}
