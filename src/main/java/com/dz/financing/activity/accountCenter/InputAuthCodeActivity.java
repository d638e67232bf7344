/*
 * Second step of phone registration: it shows which number an SMS code was sent to, requests that
 * code as soon as the screen is built, and signs the user in with the number and the typed code.
 * The number arrives as the TEL extra and is kept across recreation in the saved state. Every code
 * request goes through the countdown view's click listener, so the automatic first request and
 * later re-sends both start the countdown. A successful login stores the returned profile through
 * UserInfoHelper, calls initUnicorn on the application, and replaces this screen with the
 * password-setup screen.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.XinGeApplication;
import com.dz.financing.api.accountCenter.LoginAPI;
import com.dz.financing.api.accountCenter.RegisterAuthCodeAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.LoginModel;
import com.dz.financing.model.accountCenter.RegisterAuthCodeModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputWithCountDownView;
import com.umeng.analytics.AnalyticsConfig;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputAuthCodeActivity extends BaseSwipeActivity {
    //控件
    private Toolbar mToolbar;
    private TextView mTvHint;
    private InputWithCountDownView mViewAuthCode;
    private CircleProgressButton mViewConfirm;
    //数据
    public static final String TEL = "tel";
    /**
     * The phone number the code is sent to and logged in with; handleExtra sets it from the
     * intent, or from the saved state when one exists.
     */
    private String mTel;
    private RegisterAuthCodeModel mModelRegisterAuthCode;
    private LoginModel mModelLogin;

    /**
     * Builds the launch intent with the number under TEL. The target class is a parameter, so the
     * same extra can start any activity that reads TEL.
     */
    public static Intent getIntent(Context from, Class<?> to, String tel) {
        Intent intent = new Intent();
        intent.putExtra(TEL, tel);
        intent.setClass(from, to);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the number before super.onCreate runs, so it is already set for whatever the base
        // onCreate does with the screen.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        //Intent数据
        mTel = getIntent().getStringExtra(TEL);
        //Bundle数据
        if (savedInstanceState != null) {
            mTel = savedInstanceState.getString(TEL);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TEL, mTel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both onSaveInstanceState variants write TEL, so it is saved in either persistence mode.
        outState.putString(TEL, mTel);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Re-reads the number on restore with the same order as onCreate: the intent value first,
        // then the saved bundle if present.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_auth_code);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_input_auth_code);
        mTvHint = (TextView) findViewById(R.id.tv_input_auth_code_hint);
        mViewAuthCode = (InputWithCountDownView) findViewById(R.id.view_input_auth_code_code);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_input_auth_code_confirm);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeKeyboard();
                finish();
            }
        });
        mTvHint.setText("已向" + mTel + "发送短信，请在输入框中填写验证码完成注册");
        mViewAuthCode.getInputView().addContentTextChangedListener(textWatcher);
        // Passes 6 as the content length of the code field. The confirm button does not check this
        // length, because it is enabled for any non-empty text.
        mViewAuthCode.getInputView().setContentLength(6);
    }

    @Override
    public void setClickEvent() {
        mViewConfirm.setOnClickListener(noDoubleClickListener);
        // Clicking the countdown view restarts its countdown and requests a code. The performClick
        // call below reuses this path, so the first code is requested on entry in the same way as
        // a manual re-send.
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts the countdown first and then asks the server for a new code. A failed
                // request does not reset the countdown.
                mViewAuthCode.getCountDownView().handleCountDown();
                requestRegisterAuthCode();
            }
        });
        //进入时请求获取验证码
        mViewAuthCode.getCountDownView().performClick();
    }

    /**
     * 文本修改监听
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
            // Enables confirm for any non-empty code, for example a single digit "1". Clearing the
            // field disables it again.
            if (StringHelper.notEmptyAndNull(mViewAuthCode.getContentText())) {
                mViewConfirm.setEnabled(true);
            } else {
                mViewConfirm.setEnabled(false);
            }
        }
    };
    /**
     * 防重复点击监听
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Only the confirm button uses this listener. clickOpen puts it into its progress
            // state until the login subscriber calls clickClose.
            if (v == mViewConfirm) {
                mViewConfirm.clickOpen();
                requestLogin();
            }
        }
    };

    /**
     * 接口、逻辑处理
     */
    //请求注册验证码接口
    private void requestRegisterAuthCode() {
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the Toasts and field writes in the callbacks run on the UI thread.
        RegisterAuthCodeAPI
                .requestRegisterAuthCode(mContext, mTel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterAuthCodeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only errors whose text contains "server_update" produce a message. Any
                        // other failure ends without feedback.
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(RegisterAuthCodeModel registerAuthCodeModel) {
                        mModelRegisterAuthCode = registerAuthCodeModel;
                        // bizSucc separates success from a business-level rejection, which is
                        // shown with the server's errMsg.
                        if (mModelRegisterAuthCode.bizSucc) {
                            updateRegisterAuthCode();
                        } else {
                            Toast.makeText(InputAuthCodeActivity.this, mModelRegisterAuthCode.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //请求注册验证码后做的业务
    private void updateRegisterAuthCode() {
        Toast.makeText(InputAuthCodeActivity.this, "验证码发送成功，请注意查收!", Toast.LENGTH_SHORT).show();
    }

    //请求登录接口
    private void requestLogin() {
        // Logs in with the number and the typed SMS code. The password argument is an empty
        // string, and the analytics channel of the install is sent along.
        LoginAPI
                .requestLogin(mContext, mTel, mViewAuthCode.getContentText(), "", AnalyticsConfig.getChannel(mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginModel>() {
                    @Override
                    public void onCompleted() {
                        // clickClose runs on both completion and error, so the progress state ends
                        // however the request finishes.
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        mModelLogin = loginModel;
                        if (mModelLogin.bizSucc) {
                            updateLogin();
                        } else {
                            Toast.makeText(InputAuthCodeActivity.this, mModelLogin.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //登录后做的 业务处理
    private void updateLogin() {
        // Stores the returned profile. The user image URL is written only when the server sent a
        // non-empty one, while the image flag is set to true in every case.
        UserInfoHelper.saveUserId(mContext, mModelLogin.userId);
        UserInfoHelper.saveUserCell(mContext, mTel);
        UserInfoHelper.saveRealName(mContext, mModelLogin.realName);
        UserInfoHelper.saveBankCard(mContext, mModelLogin.bindCard);
        UserInfoHelper.saveIsSetUserImg(mContext, true);
        if (!TextUtils.isEmpty(mModelLogin.userImg)) {
            UserInfoHelper.saveUserImgUrl(mContext, mModelLogin.userImg);
        }
        XinGeApplication application = (XinGeApplication) getApplication();
        application.initUnicorn();
        // Opens SetLoginPwdActivity with "1", the number and "FIRST_IN", then finishes, so back
        // does not return to the code screen.
        startActivity(SetLoginPwdActivity.getIntent(mContext, SetLoginPwdActivity.class, "1", mTel, "FIRST_IN"));
        finish();
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor yet; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the confirm button's progress state when the screen is destroyed, even if a login
        // request has not finished.
        mViewConfirm.clickClose();
        super.onDestroy();
    }
}
