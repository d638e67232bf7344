/*
 * Collects a mobile number and agreement to a service protocol, then asks the server whether the
 * number already has a password. setViewData limits input to 11 digits, ticks the agreement box
 * and fetches the protocol. The first protocol entry supplies both the link text and the page
 * opened on click. The next button is enabled only for an 11-digit number with the box ticked, and
 * both the text watcher and the checkbox listener apply that rule. A click runs
 * requestRegisterUserExist, and updateRegisterUserExist then sends the user to the password screen
 * or the auth-code screen.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.api.accountCenter.RegisterProtocolAPI;
import com.dz.financing.api.accountCenter.RegisterUserExistAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.RegisterProtocolModel;
import com.dz.financing.model.accountCenter.RegisterUserExistModel;
import com.dz.financing.view.CircleProgressButton;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入手机号界面
 */
public class InputPhoneActivity extends BaseSwipeActivity {

    /**
     * 启动时传入的tag
     */
    private int tag;

    /**
     * Toolbar
     */
    private Toolbar mToolbar;

    /**
     * 输入手机号的View
     */
    private EditText mViewTel;

    /**
     * 同意协议的CheckBox
     */
    private CheckBox mCbProtocol;

    /**
     * 协议内容
     */
    private TextView mTvProtocol;

    /**
     * 下一步的View
     */
    private CircleProgressButton mViewNext;

    /**
     * Model注册服务协议
     */
    private RegisterProtocolModel mModelRegisterProtocol;

    /**
     * Model判断是否注册过
     */
    private RegisterUserExistModel mModelRegisterUserExist;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_input_phone);
        // tag stays 0 unless the starting intent has extras. If there are extras but no tag entry,
        // getInt also yields 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getInt("tag");
        }
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_input_phone);
        mViewTel = (EditText) findViewById(R.id.view_input_phone_tel);
        mCbProtocol = (CheckBox) findViewById(R.id.cb_input_phone_protocol);
        mTvProtocol = (TextView) findViewById(R.id.tv_input_phone_protocol);
        mViewNext = (CircleProgressButton) findViewById(R.id.view_input_phone_next);
    }

    @Override
    public void setViewData() {
        // 返回
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeKeyboard();
                finish();
            }
        });
        // 默认同意
        mCbProtocol.setChecked(true);
        // 默认数字、最多输入11位
        mViewTel.setInputType(InputType.TYPE_CLASS_NUMBER);
        // With the 11-character cap, the length > 10 checks below mean exactly 11 digits.
        mViewTel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // 请求同意协议
        requestRegisterProtocol();
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setClickEvent() {
        // 协议点击
        mTvProtocol.setOnClickListener(noDoubleClickListener);
        // 下一步
        mViewNext.setOnClickListener(noDoubleClickListener);
        // 手机号码是否满足变化
        mViewTel.addTextChangedListener(textWatcher);
        // CheckBox的点击监听
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the text watcher's rule again whenever the box changes. Unticking always
                // disables next, and ticking enables it only when 11 digits are already entered.
                if (isChecked && StringHelper.notEmptyAndNull(mViewTel.getText().toString()) && mViewTel.getText().toString().length() > 10) {
                    mViewNext.setEnabled(true);
                } else {
                    mViewNext.setEnabled(false);
                }
            }
        });
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // 【协议】
            if (v == mTvProtocol) {
                // The link does nothing until the protocol request has succeeded. The page shown
                // is the url of the first entry in obj.
                if (mModelRegisterProtocol != null && mModelRegisterProtocol.bizSucc) {
                    startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class, mModelRegisterProtocol.obj.get(0).url));
                }
            }
            // 【下一步 跳转】
            else if (v == mViewNext) {
                // Puts the button in its progress state. The no-network branch and the onCompleted
                // and onError callbacks of requestRegisterUserExist end it with clickClose.
                mViewNext.clickOpen();
                requestRegisterUserExist();
            }
        }
    };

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
            // For example, with the box ticked, 10 digits keep next disabled, the 11th digit
            // enables it, and deleting one digit disables it again.
            if (StringHelper.notEmptyAndNull(mViewTel.getText().toString()) && mViewTel.getText().toString().length() > 10 && mCbProtocol.isChecked()) {
                mViewNext.setEnabled(true);
            } else {
                mViewNext.setEnabled(false);
            }
        }
    };

    /**
     * 请求同意协议
     */
    private void requestRegisterProtocol() {
        // Without a network the protocol is not fetched on this screen, so the protocol link stays
        // inert.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Runs on the IO scheduler and reports on the main thread, where the protocol text is
            // updated.
            RegisterProtocolAPI.requestRegisterProtocol(mContext).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RegisterProtocolModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Only error text containing server_update is reported; other failures leave
                    // the protocol text unchanged.
                    if (e.toString().contains("server_update")) {
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(RegisterProtocolModel modelRP) {
                    mModelRegisterProtocol = modelRP;
                    // On bizSucc the protocol name is shown. Otherwise the server's errMsg is
                    // shown in a toast, and the model is kept, so the link's bizSucc check keeps
                    // it inactive.
                    if (mModelRegisterProtocol.bizSucc) {
                        updateRegisterProtocol();
                    } else {
                        Toast.makeText(InputPhoneActivity.this, mModelRegisterProtocol.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 为同意协议赋值
     */
    private void updateRegisterProtocol() {
        // Wraps the first entry's name in book-title brackets to form the link text.
        mTvProtocol.setText("《" + mModelRegisterProtocol.obj.get(0).name + "》");
    }

    /**
     * 判断是否注册过
     */
    private void requestRegisterUserExist() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            // Closes the progress state opened by the click, because no request follows.
            mViewNext.clickClose();
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The typed number is read here and read again in onNext and updateRegisterUserExist.
            // An edit made while the request runs therefore changes what is saved and passed on.
            RegisterUserExistAPI.requestUserExist(mContext, mViewTel.getText().toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RegisterUserExistModel>() {
                @Override
                public void onCompleted() {
                    mViewNext.clickClose();
                }

                @Override
                public void onError(Throwable e) {
                    mViewNext.clickClose();
                    if (e.toString().contains("server_update")) {
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(RegisterUserExistModel modelRUE) {
                    mModelRegisterUserExist = modelRUE;
                    // 保存注册手机号码
                    UserInfoHelper.saveUserCell(mContext, mViewTel.getText().toString());
                    if (mModelRegisterUserExist.bizSucc) {
                        updateRegisterUserExist();
                    } else {
                        Toast.makeText(InputPhoneActivity.this, mModelRegisterUserExist.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 跳转逻辑
     */
    private void updateRegisterUserExist() {
        // 如果设置过密码
        if (mModelRegisterUserExist.existPasswd) {
            // 输入登录密码界面
            startActivity(InputLoginPwdNotLoginActivity.getIntent(mContext, InputLoginPwdNotLoginActivity.class, mViewTel.getText().toString()));
        }
        // 没有设置密码
        else {
            // 验证码界面
            startActivity(InputAuthCodeActivity.getIntent(mContext, InputAuthCodeActivity.class, mViewTel.getText().toString()));
        }
    }
}
