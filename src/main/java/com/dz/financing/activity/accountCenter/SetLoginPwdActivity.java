/*
 * Lets the user enter a new login password twice and submit it for the phone number passed in the
 * intent. A shared text watcher enables the confirm button only while both entries are 6 to 18
 * characters long. A click then checks that they match, puts the button into its progress state
 * and calls requestSetLoginPwd. A successful reply hides the keyboard and leaves through
 * backEvent, which also serves the toolbar arrow and the back key and uses the tag extra to decide
 * whether to open the home screen. Type, phone number and tag survive recreation through the saved
 * instance state.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.api.accountCenter.LoginPwdAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.LoginPwdModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置登录密码界面
 */
public class SetLoginPwdActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;

    private InputView mViewPwdFirst;
    private InputView mViewPwdSecond;
    private CircleProgressButton mViewConfirm;

    private LoginPwdModel mModelLoginPwd;

    /**
     * The default "1" is replaced in handleExtra by the intent's type extra, so the field becomes
     * null when the intent carries none.
     */
    private String mType = "1";
    private String mTel;
    /**
     * Only the value "FIRST_IN" has meaning in backEvent; null or empty lets back simply finish.
     */
    private String mTag;

    /**
     * These keys are shared by the intent extras and the saved state bundle, so handleExtra reads
     * both sources with the same names.
     */
    private static final String TYPE = "type";
    private static final String TEL = "tel";
    private static final String TAG = "tag";

    /**
     * Builds an intent without a tag, so the started screen treats back as a plain finish; cls
     * names the class to start and is not checked.
     */
    public static Intent getIntent(Context context, Class<?> cls, String type, String tel) {
        Intent intent = new Intent();
        //存数据
        intent.putExtra(TYPE, type);
        intent.putExtra(TEL, tel);
        intent.setClass(context, cls);
        return intent;
    }

    /**
     * Same as the four-argument form but also stores the tag under the literal key "tag", which is
     * the same string as TAG, so handleExtra finds it.
     */
    public static Intent getIntent(Context context, Class<?> cls, String type, String tel, String tag) {
        Intent intent = new Intent();
        //存数据
        intent.putExtra(TYPE, type);
        intent.putExtra(TEL, tel);
        intent.putExtra("tag", tag);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before the base class's onCreate runs, so anything it triggers
        // already sees type, phone number and tag.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        //取出
        mType = getIntent().getStringExtra(TYPE);
        mTel = getIntent().getStringExtra(TEL);
        mTag=getIntent().getStringExtra(TAG);
        // Saved state wins over the intent; a bundle lacking a key gives null for that field
        // rather than keeping the intent's value.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString(TYPE);
            mTel = savedInstanceState.getString(TEL);
            mTag= savedInstanceState.getString(TAG);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the values are part of the bundle the system keeps.
        outState.putString(TYPE, mType);
        outState.putString(TEL, mTel);
        outState.putString(TAG, mTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // handleExtra reads the intent first and then lets this bundle override it.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_login_pwd);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_set_login_pwd);
        mViewPwdFirst = (InputView) findViewById(R.id.view_set_login_pwd_pwd_first);
        mViewPwdSecond = (InputView) findViewById(R.id.view_set_login_pwd_second);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_set_login_pwd_confirm);
    }

    @Override
    public void setViewData() {
        // Both fields mask their text as password input.
        mViewPwdFirst.setContentInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mViewPwdSecond.setContentInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                backEvent();
            }
        });

    }
//重载返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //用户点击返回键也执行返回按钮事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
        }
        // Returns true for every key code, so all key-down events count as handled here and the
        // default back handling never runs.
        return true;
    }

//回退方法
    private void backEvent() {
        // With the "FIRST_IN" tag the home screen is started and this screen is finished. With
        // any other non-empty tag, back does nothing at all.
        if(!TextUtils.isEmpty(mTag)){
            // A successful request also reaches this branch, so with this tag the user ends on the
            // home screen.
            if(mTag.equals("FIRST_IN")){//首次登陆会传值此标志
                //跳转区分
                Intent intent=new Intent(mContext,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            finish();
        }

    }

    @Override
    public void setClickEvent() {

        // One watcher instance is attached to both fields, so a change in either re-checks the
        // lengths of both.
        mViewConfirm.setOnClickListener(noDoubleClickListener);

        mViewPwdFirst.addContentTextChangedListener(textWatcher);
        mViewPwdSecond.addContentTextChangedListener(textWatcher);

    }

    private void requestSetLoginPwd() {
        // Without a network no request is made; the toast is shown and the progress state opened
        // by the click handler is closed.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Both entries are encoded before sending, and the request runs on the io
                // scheduler with results handled on the main thread. Any exception thrown while
                // building the call is printed and the button leaves its progress state.
                LoginPwdAPI.requestLoginPwdHandle(mContext, mTel, AppSafeHelper.encode(mViewPwdFirst.getContentText()),
                        AppSafeHelper.encode(mViewPwdSecond.getContentText()), mType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginPwdModel>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the progress state, so the button leaves
                        // it whether the call ends normally or with an error.
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onNext(LoginPwdModel loginPwdModel) {
                        mModelLoginPwd = loginPwdModel;
                        // bizSucc false means the server answered but refused; its errMsg is shown
                        // and the screen stays open for another try.
                        if (mModelLoginPwd.bizSucc) {
                            updateSetLoginPwd();
                        } else {
                            Toast.makeText(SetLoginPwdActivity.this, mModelLoginPwd.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mViewConfirm.clickClose();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewConfirm.clickClose();
        }
    }

//关闭键盘方法
    private void closeKeyboard() {
        // peekDecorView gives null when the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

//网络访问成功返回后执行的操作
    private void updateSetLoginPwd() {
        //关闭键盘
        closeKeyboard();
        //执行回退方法
        backEvent();
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            // Equality is checked only here, since the watcher enables the button on length alone:
            // "abc123" and "abc124" enable it but lead to the mismatch toast.
            if (view == mViewConfirm) {
                if (mViewPwdFirst.getContentText().equals(mViewPwdSecond.getContentText())) {
                    // The progress state is opened before the request is made, so every path of
                    // requestSetLoginPwd can close it.
                    mViewConfirm.clickOpen();
                    requestSetLoginPwd();
                } else {
                    Toast.makeText(SetLoginPwdActivity.this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                }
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
            // Lengths count chars with both bounds inclusive. For example, a first entry of 6 and
            // a second of 19 fails the second range and disables the button, while 6 and 18 enable
            // it.
            if ((mViewPwdFirst.getContentText().length() >= 6 && mViewPwdFirst.getContentText().length() <= 18) && (mViewPwdSecond.getContentText().length() >= 6 && mViewPwdSecond.getContentText().length() <= 18)) {
                mViewConfirm.setEnabled(true);
            } else {
                mViewConfirm.setEnabled(false);
            }
        }
    };

}
