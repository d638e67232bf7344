/*
 * Takes a password for a phone number handed in by the previous screen and either signs the user
 * in or starts the forgotten-password flow. The number travels in the intent under TEL, is kept in
 * mTel across recreation, and is sent with each request. The text watcher enables the login button
 * only for password lengths 6 to 18. A click runs requestLogin, whose success path stores user
 * data and opens the home screen. The forget link calls requestGoToCode, whose reply picks one of
 * two recovery screens.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.XinGeApplication;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.api.accountCenter.GoToCodeAPI;
import com.dz.financing.api.accountCenter.LoginAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.GoToCodeModel;
import com.dz.financing.model.accountCenter.LoginModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.umeng.analytics.AnalyticsConfig;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入登录密码界面
 */
public class InputLoginPwdNotLoginActivity extends BaseSwipeActivity {

    /**
     * 标识号码
     */
    private static final String TEL = "tel";

    /**
     * Toolbar
     */
    private Toolbar mToolbar;

    /**
     * 输入密码的View
     */
    private InputView mViewPwd;

    /**
     * 忘记密码的View
     */
    private TextView mTvForget;

    /**
     * 登录的View
     */
    private CircleProgressButton mViewLogin;

    /**
     * 接收到的电话号
     */
    private String mTel;

    /**
     * 登录
     */
    private LoginModel mModelLogin;

    /**
     * 验证获取code
     */
    private GoToCodeModel mModelGoToCode;

    /**
     * 获取Intent
     *
     * @param from     from
     * @param to       to
     * @param che      电话号
     * @return intent
     */
    public static Intent getIntent(Context from, Class<?> to, String che) {
        // Builds an explicit intent to the given class with the phone number stored under TEL, the
        // same key handleExtra reads back.
        Intent intent = new Intent();
        intent.putExtra(TEL, che);
        intent.setClass(from, to);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The number is read before super.onCreate so that mTel is already set when the base
        // class's creation steps run.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // The intent value is the default, and a saved state bundle overrides it when present.
        // This way a recreated screen uses the number written by onSaveInstanceState.
        mTel = getIntent().getStringExtra(TEL);
        if (savedInstanceState != null) {
            mTel = savedInstanceState.getString(TEL);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores mTel under the same TEL key that handleExtra reads on recreation.
        outState.putString(TEL, mTel);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the saved number, which gives the same mTel that onCreate already derived from
        // this bundle.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_login_pwd_not_login);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_input_login_pwd_not_login);
        mViewPwd = (InputView) findViewById(R.id.view_input_login_pwd_not_login_pwd);
        mTvForget = (TextView) findViewById(R.id.tv_input_login_pwd_not_login_forget);
        mViewLogin = (CircleProgressButton) findViewById(R.id.view_input_login_pwd_not_login_login);
    }

    @Override
    public void setViewData() {
        // 点击返回
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
                closeKeyboard();
            }
        });
        // Combines the text class with the password variation so the field masks what is typed.
        mViewPwd.setContentInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet. In that case there is
        // no window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setClickEvent() {
        // 登录、忘记密码
        mViewLogin.setOnClickListener(noDoubleClickListener);
        mTvForget.setOnClickListener(noDoubleClickListener);
        // The watcher decides whether login is clickable, so the button state follows every edit
        // of the password field.
        mViewPwd.addContentTextChangedListener(textWatcher);
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // 忘记密码
            if (v == mTvForget) {
                // Sends the stored number to the code check, and its reply chooses which recovery
                // screen opens.
                requestGoToCode();
            }
            // 登录
            else if (v == mViewLogin) {
                // The button shows its progress state before the request is sent; clickClose in
                // onCompleted or onError, or on the no-network path, ends that state.
                mViewLogin.clickOpen();
                requestLogin();
            }
        }
    };

    /**
     * 验证获取code
     */
    private void requestGoToCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The request runs on the IO scheduler and its callbacks run on the main thread, so
            // the toasts and startActivity calls below touch the UI from the main thread.
            GoToCodeAPI.requestGoToCode(mContext, "3", mTel).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GoToCodeModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Only errors whose text contains server_update produce a toast; any other
                    // failure ends with no message.
                    if (e.toString().contains("server_update")) {
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(GoToCodeModel modelO) {
                    mModelGoToCode = modelO;
                    // When bizSucc is true a recovery screen opens. Otherwise the server's errMsg
                    // is shown and the user stays on this screen.
                    if (mModelGoToCode.bizSucc) {
                        updateGoToCode();
                    } else {
                        Toast.makeText(mContext, mModelGoToCode.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 验证成功Code
     */
    private void updateGoToCode() {
        // 已实名忘记密码
        if (mModelGoToCode.verify) {
            // verify chooses the screen: true opens the real-name recovery flow and false opens
            // the other one. Both screens receive mTel.
            startActivity(FindLoginPwdHasRealNameBeforeActivity.getIntent(mContext, FindLoginPwdHasRealNameBeforeActivity.class, mTel));
        }
        // 未实名忘记密码
        else {
            startActivity(FindLoginPwdNotRealNameBeforeActivity.getIntent(mContext, FindLoginPwdNotRealNameBeforeActivity.class, mTel));
        }
    }

    /**
     * 监听输入框变化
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
            // The length is checked on the content text and is inclusive at both ends. For
            // example, 5 characters disables login, 6 or 18 enables it, and 19 disables it again.
            if (StringHelper.notEmptyAndNull(mViewPwd.getContentText()) && mViewPwd.getContentText().length() >= 6 && mViewPwd.getContentText().length() <= 18) {
                mViewLogin.setEnabled(true);
            } else {
                mViewLogin.setEnabled(false);
            }
        }
    };

    /**
     * 登录
     */
    private void requestLogin() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            // Ends the progress state started by clickOpen, since no request will call back to do
            // it.
            mViewLogin.clickClose();
        } else {
            try {
                // The password goes through AppSafeHelper.encode before it is sent, and the
                // channel comes from the analytics configuration. If building or subscribing
                // throws, the catch below restores the button.
                LoginAPI.requestLogin(mContext, mTel, "", AppSafeHelper.encode(mViewPwd.getContentText()), AnalyticsConfig.getChannel(mContext)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginModel>() {
                    @Override
                    public void onCompleted() {
                        mViewLogin.clickClose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewLogin.clickClose();
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(LoginModel modelL) {
                        // The phone, bank-card and real-name values are saved before bizSucc is
                        // checked, so they are written for a failed login as well as a successful
                        // one.
                        mModelLogin = modelL;
                        // 保存手机号
                        UserInfoHelper.saveUserCell(mContext, mTel);
                        // 保存是否绑卡
                        UserInfoHelper.saveBankCard(InputLoginPwdNotLoginActivity.this, mModelLogin.bindCard);
                        // 保存是否实名
                        UserInfoHelper.saveRealName(mContext, mModelLogin.realName);
                        if (mModelLogin.bizSucc) {
                            updateLogin();
                        } else {
                            Toast.makeText(mContext, mModelLogin.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while building the request is logged and the button's progress state
                // set by clickOpen is undone.
                mViewLogin.clickClose();
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录成功后
     */
    private void updateLogin() {
        // 设置头像
        UserInfoHelper.saveIsSetUserImg(mContext, true);
        // An empty or null image address leaves any previously stored address in place.
        if (!TextUtils.isEmpty(mModelLogin.userImg)) {
            UserInfoHelper.saveUserImgUrl(mContext, mModelLogin.userImg);
        }

        XinGeApplication app = (XinGeApplication) getApplication();
        // Initialises the application's Unicorn component before the user id is saved below.
        app.initUnicorn();
        // 保存userId
        UserInfoHelper.saveUserId(mContext, mModelLogin.userId);
        UserInfoHelper.saveUserTel(mContext, mTel);
        // The home screen is opened and this screen is finished, so going back does not return to
        // the password step.
        startActivity(HomeActivity.getIntent(mContext, HomeActivity.class));
        finish();
        closeKeyboard();
    }
}
