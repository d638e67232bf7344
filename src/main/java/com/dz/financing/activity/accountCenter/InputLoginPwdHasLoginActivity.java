/*
 * Password login for a number already stored on the device: it reads the saved phone number, shows
 * it masked, and logs in with that number and the encoded password. Launch extras control the
 * flow. tag decides what happens after login and on back, and a PRODUCTCODE extra makes back
 * simply close the screen. The forgot-password link first asks the server whether the account is
 * verified, and the answer picks one of two recovery screens. The switch controls open the
 * phone-entry screen. After a successful login the profile is stored, and unless tag is 3 or 4, a
 * message is posted on EventBus and the home screen opens.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.XinGeApplication;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.GestureVerifyActivity;
import com.dz.financing.api.accountCenter.GoToCodeAPI;
import com.dz.financing.api.accountCenter.LoginAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.constant.CommonMethod;
import com.dz.financing.event.BaseEventMsg;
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

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputLoginPwdHasLoginActivity extends BaseSwipeActivity {
    //控件
    private Toolbar mToolbar;
    private ImageView mIvSwitch;
    private TextView mTvTel;
    private InputView mViewPwd;
    private TextView mTvForget;
    private CircleProgressButton mViewLogin;
    private TextView mTvSwitch;//切换到其他账户登录
    //数据
    private String mTel;
    private GoToCodeModel mModelGoToCode;
    private LoginModel mModelLogin;
    /**
     * Launch extras read in setContentView; code comes from the PRODUCTCODE key.
     */
    private String phoneNumber, code;
    /**
     * tag is 0 when the extra is absent, since getInt defaults to 0. Value 1 clears the gesture
     * setting after login, and 3 and 4 close the screen after login instead of opening home.
     * Values 0 and 1 also choose where back leads.
     */
    private int tag;

    /**
     * Reads no extras and ignores the saved state; the launch extras are read in setContentView
     * instead.
     */
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_login_pwd_has_login);
        //Intent数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            phoneNumber = extras.getString("phoneNumber", null);
            code = extras.getString("PRODUCTCODE", null);
            tag = extras.getInt("tag");
        }



    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_input_login_pwd_has_login);
        mIvSwitch = (ImageView) findViewById(R.id.iv_input_login_pwd_has_login_switch);
        mTvTel = (TextView) findViewById(R.id.tv_input_login_pwd_has_login_tel);
        mViewPwd = (InputView) findViewById(R.id.view_input_login_pwd_has_login_pwd);
        mTvForget = (TextView) findViewById(R.id.tv_input_login_pwd_has_login_forget);
        mViewLogin = (CircleProgressButton) findViewById(R.id.view_input_login_pwd_has_login_login);
        mTvSwitch = (TextView) findViewById(R.id.tv_input_login_pwd_has_login_switch);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The number comes from stored user data, not from the intent, so this screen needs a
        // number saved by an earlier login.
        mTel = UserInfoHelper.getUserTel(mContext);
        Log.e("login_debug", "setViewData:  登陆： " + mTel);
        if (StringHelper.notEmptyAndNull(mTel)) {
            // Masks the middle digits by replacing characters 3 to 6 with "****". For example,
            // 12345678901 shows as 123****8901. The number must have at least seven characters, or
            // substring throws.
            mTvTel.setText(mTel.substring(0, 3) + "****" + mTel.substring(7));
        }
        // Text input with the password variation, so the typed characters are hidden.
        mViewPwd.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void setClickEvent() {
        mIvSwitch.setOnClickListener(noDoubleClickListener);
        mTvForget.setOnClickListener(noDoubleClickListener);
        mViewLogin.setOnClickListener(noDoubleClickListener);
        mViewPwd.addContentTextChangedListener(textWatcher);
        mTvSwitch.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 防重复点击监听
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The switch icon and the switch text both open the phone-entry screen without
            // finishing this one, so back returns here.
            if (v == mIvSwitch) {
                startActivity(InputPhoneActivity.getIntent(mContext, InputPhoneActivity.class));
            } else if (v == mTvForget) {
                requestGoToCode();
            } else if (v == mViewLogin) {
                // The progress state is set before the request starts, so a cached or
                // synchronous result still closes it.
                mViewLogin.clickOpen();
                requestLogin();
            } else if (v == mTvSwitch) {
                startActivity(InputPhoneActivity.getIntent(mContext, InputPhoneActivity.class));
            }
        }
    };
    //文本修改监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The login button is enabled for any non-empty password and disabled when the field
            // is cleared.
            if (StringHelper.notEmptyAndNull(mViewPwd.getContentText())) {
                mViewLogin.setEnabled(true);
            } else {
                mViewLogin.setEnabled(false);
            }
        }
    };

    /**
     * 接口、逻辑处理
     */
    //请求前置判断接口

    private void requestGoToCode() {
        //判断网络
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            // Without a network no request is made and only a toast is shown.
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends "3" with the stored number. The verify flag in the reply decides which
            // recovery screen opens.
            GoToCodeAPI
                    .requestGoToCode(mContext, "3", mTel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GoToCodeModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors whose text contains "server_update" are shown; all
                            // others end without a message.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(GoToCodeModel goToCodeModel) {
                            mModelGoToCode = goToCodeModel;
                            if (mModelGoToCode.bizSucc) {
                                updateGoToCode();
                            } else {
                                Toast.makeText(mContext, mModelGoToCode.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    //请求前置判断后做的业务处理
    private void updateGoToCode() {
        // If verify is true, the recovery flow for a verified identity opens; if false, the flow
        // without it opens. Both screens receive the number.
        if (mModelGoToCode.verify) {//已实名
            startActivity(FindLoginPwdHasRealNameBeforeActivity.getIntent
                    (mContext, FindLoginPwdHasRealNameBeforeActivity.class, mTel));
        } else {//未实名
            startActivity(FindLoginPwdNotRealNameBeforeActivity.getIntent
                    (mContext, FindLoginPwdNotRealNameBeforeActivity.class, mTel));
        }
    }

    //请求登录接口
    private void requestLogin() {
        //判断网络
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            // The button was put into its progress state before this call, so it has to be closed
            // here when no request is sent.
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewLogin.clickClose();
        } else {
            // The try block catches exceptions from AppSafeHelper.encode or from building the
            // request. In that case nothing is sent and the button returns to its normal state.
            try {
                // Logs in with the number and the encoded password. The SMS code argument is
                // empty, and the install's analytics channel is sent along.
                LoginAPI
                        .requestLogin(mContext, mTel, "", AppSafeHelper.encode(mViewPwd.getContentText())
                                , AnalyticsConfig.getChannel(mContext))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LoginModel>() {
                            @Override
                            public void onCompleted() {
                                // clickClose runs on completion and on error, so the progress
                                // state ends whichever way the request finishes.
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
                            public void onNext(LoginModel loginModel) {
                                mModelLogin = loginModel;
                                // A business failure shows errMsg and leaves the user on this
                                // screen to try again.
                                if (mModelLogin.bizSucc) {
                                    updateLogin();
                                } else {
                                    Toast.makeText(mContext, mModelLogin.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                mViewLogin.clickClose();
                e.printStackTrace();
            }
        }

    }

    //登录后做的 业务处理
    private void updateLogin() {

        // Hides the keyboard before the screen may be finished below.
        closeKeyboard();
        //tag==1时清空手势密码设置
        if (tag == 1) {
            // With tag 1, the stored gesture value is replaced by an empty string before the new
            // profile is written.
            UserInfoHelper.saveUserIsGesture(this, "");
        }
        //保存数据
        UserInfoHelper.saveUserId(mContext, mModelLogin.userId);
        // Writes the number both as the user tel, which setViewData reads back on the next visit,
        // and as the user cell.
        UserInfoHelper.saveUserTel(mContext, mTel);
        UserInfoHelper.saveUserCell(mContext, mTel);
        UserInfoHelper.saveRealName(mContext, mModelLogin.realName);
        UserInfoHelper.saveBankCard(this, mModelLogin.bindCard);
        UserInfoHelper.saveIsSetUserImg(mContext, true);
        // The image URL is written only when it is non-empty; the image flag is set to true in
        // every case.
        if (!TextUtils.isEmpty(mModelLogin.userImg)) {
            UserInfoHelper.saveUserImgUrl(mContext, mModelLogin.userImg);
        }
        //初始化七鱼
        XinGeApplication application = (XinGeApplication) getApplication();
        application.initUnicorn();

        // Tags 3 and 4 only close this screen, so no EventBus message is posted and home is not
        // opened.
        if (tag == 3||tag == 4) {
            finish();
            return;
        }
        //通知更多页面数据发生改变
        BaseEventMsg baseEventMsg = new BaseEventMsg();
        // The message names this page as sender and MoreFragmentXinGe as receiver, and it is
        // posted on the default EventBus.
        baseEventMsg.setFromPage("InputLoginPwdHasLoginActivity");
        baseEventMsg.setToPage("MoreFragmentXinGe");
        EventBus.getDefault().post(baseEventMsg);
        //界面跳转
        startActivity(HomeActivity.getIntent(mContext, HomeActivity.class));
        finish();

    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void backEvent() {
        // Back with a PRODUCTCODE extra always just closes the screen, whatever the tag is.
        if (code != null) {
            finish();
        } else if (CommonMethod.getData("phoneno", null, this) != null) {
            if (tag == 0) {
                Intent intent = new Intent(InputLoginPwdHasLoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else if (tag == 1) {
                Intent intent = new Intent(InputLoginPwdHasLoginActivity.this, GestureVerifyActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // With no stored "phoneno" value, back simply closes the screen.
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Returns true for every key, so Activity.onKeyDown never runs. Only KEYCODE_BACK gets
        // behaviour, through backEvent, while the toolbar arrow calls finish directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backEvent();
                break;
        }
        return true;
    }
}
