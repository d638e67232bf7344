/*
 * Lets the user set a new login password by typing it twice. A shared text watcher enables the
 * confirm button only while both entries are 6 to 18 characters long. Tapping confirm checks that
 * they match, puts the button into its progress state and sends both encoded values through
 * LoginPwdAPI. Success closes the screen, and a business failure shows the server's message.
 * setViewData and setClickEvent use the views that findViewById assigns, so they depend on it
 * running first.
 */
package com.dz.financing.activity.accountCenter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.dz.financing.R;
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
 * 修改登录密码
 */
public class ModifyLoginPwdActivity extends BaseSwipeActivity {
    private Toolbar mToolbar;
    private InputView mViewPwdFirst;
    private InputView mViewPwdSecond;
    private CircleProgressButton mViewConfirm;

    // MODEL
    private LoginPwdModel mModelLoginPwd;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_modify_login_pwd);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_modify_login_pwd);
        mViewPwdFirst = (InputView) findViewById(R.id.view_modify_login_pwd_pwd_first);
        mViewPwdSecond = (InputView) findViewById(R.id.view_modify_login_pwd_second);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_modify_login_pwd_confirm);
    }

    @Override
    public void setViewData() {
        // Both fields use text password input, so the typed characters are masked.
        mViewPwdFirst.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mViewPwdSecond.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setClickEvent() {
        // One listener serves every clickable view and tells them apart by identity. Only the
        // confirm button is registered here.
        mViewConfirm.setOnClickListener(noDoubleClickListener);

        // Both fields share one watcher, so an edit in either field re-checks the lengths of both.
        mViewPwdFirst.addContentTextChangedListener(textWatcher);
        mViewPwdSecond.addContentTextChangedListener(textWatcher);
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
            // The bounds are inclusive. Entries of 6 and 18 characters enable the button, while 5
            // or 19 characters in either field disable it.
            if (mViewPwdFirst.getContentText().length() >= 6 && mViewPwdFirst.getContentText().length() <= 18
                    && mViewPwdSecond.getContentText().length() >= 6 && mViewPwdSecond.getContentText().length() <= 18) {
                mViewConfirm.setEnabled(true);
            } else {
                mViewConfirm.setEnabled(false);
            }
        }
    };


    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view == mViewConfirm) {
                // Matching is checked only on tap. For example, "abc123" against "abc124" shows
                // the mismatch toast and sends no request.
                if (mViewPwdFirst.getContentText().equals(mViewPwdSecond.getContentText())) {
                    // Starts the button's progress state. It is closed again in onCompleted or
                    // onError, on the no-network path and when the request setup throws.
                    mViewConfirm.clickOpen();
                    requestModifyLoginPwd();
                } else
                    Toast.makeText(ModifyLoginPwdActivity.this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void requestModifyLoginPwd() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Each entry is passed through AppSafeHelper.encode before it is sent, and the
                // other arguments are passed as they stand. The request runs on the io scheduler
                // and its results arrive on the main thread, so the callbacks can touch views.
                LoginPwdAPI.requestLoginPwdHandle(mContext, "", AppSafeHelper.encode(mViewPwdFirst.getContentText()), AppSafeHelper.encode(mViewPwdSecond.getContentText()), "2")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LoginPwdModel>() {
                            @Override
                            public void onCompleted() {
                                mViewConfirm.clickClose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mViewConfirm.clickClose();
                            }

                            @Override
                            public void onNext(LoginPwdModel loginPwdModel) {
                                // onNext decides the outcome from bizSucc. onCompleted then closes
                                // the progress state either way.
                                mModelLoginPwd = loginPwdModel;
                                if (mModelLoginPwd.bizSucc) {
                                    updateModifyLoginPwd();
                                } else {
                                    Toast.makeText(ModifyLoginPwdActivity.this, mModelLoginPwd.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                // This catches exceptions thrown while encoding or building the request. Errors
                // from the request itself reach onError instead.
                e.printStackTrace();
                mViewConfirm.clickClose();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewConfirm.clickClose();
        }
    }

    /**
     * A successful change just leaves the screen.
     */
    private void updateModifyLoginPwd() {
        finish();
    }
}
