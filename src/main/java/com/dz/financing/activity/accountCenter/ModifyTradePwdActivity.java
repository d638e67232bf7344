/*
 * Lets the user change the trade password by typing the new one twice. The confirm button is
 * enabled only while both entries are 6 to 18 characters long, and a tap checks that they match
 * exactly before anything is sent. Both entries are passed through AppSafeHelper.encode and sent
 * by TradePwdAPI. A success closes the screen and a business failure shows the server's errMsg.
 * The button's progress state opens on a valid tap and closes on every exit path of the request.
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
import com.dz.financing.api.accountCenter.TradePwdAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.TradePwdModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 修改交易密码
 */

public class ModifyTradePwdActivity extends BaseSwipeActivity {

    private TradePwdModel mModelTradePwd;
    private Toolbar mToolbar;
    private InputView mViewPwdFirst;
    private InputView mViewPwdSecond;
    private CircleProgressButton mViewConfirm;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_modify_trade_pwd);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_modify_trade_pwd);
        mViewPwdFirst = (InputView) findViewById(R.id.view_modify_trade_pwd_pwd_first);
        mViewPwdSecond = (InputView) findViewById(R.id.view_modify_trade_pwd_second);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_modify_trade_pwd_confirm);
    }

    @Override
    public void setViewData() {
        // Both fields use the text password input type, so the typed characters are masked on
        // screen.
        mViewPwdFirst.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mViewPwdSecond.setContentInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setClickEvent() {
        mViewConfirm.setOnClickListener(noDoubleClickListener);
        // The same watcher is attached to both fields, so editing either one re-checks the length
        // rule for the two together.
        mViewPwdFirst.addContentTextChangedListener(textWatcher);
        mViewPwdSecond.addContentTextChangedListener(textWatcher);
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
            // Both lengths must lie in 6 to 18 inclusive: "abc123" (6) and "abc1234" (7) enable
            // confirm, while a 5-character or 19-character entry in either field disables it.
            // Matching is not checked here, so confirm can be enabled while the two entries
            // differ.
            if (mViewPwdFirst.getContentText().length() >= 6 && mViewPwdFirst.getContentText().length() <= 18
                    && mViewPwdSecond.getContentText().length() >= 6 && mViewPwdSecond.getContentText().length() <= 18)
                mViewConfirm.setEnabled(true);
            else
                mViewConfirm.setEnabled(false);
        }
    };

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mViewConfirm) {
                // Matching is exact and case-sensitive; on a mismatch no request is made and the
                // progress state is never opened.
                if (mViewPwdFirst.getContentText().equals(mViewPwdSecond.getContentText())) {
                    // The progress state opens before the request is started. It is closed in
                    // onCompleted or onError, on the no-network path, or when an exception is
                    // caught.
                    mViewConfirm.clickOpen();
                    requestModifyTradePwd();
                } else {
                    Toast.makeText(ModifyTradePwdActivity.this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void requestModifyTradePwd() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Both entries are encoded separately and sent with the fixed argument "2";
                // anything thrown while encoding or building the request lands in the catch below.
                TradePwdAPI.requestTradePwdSetting(mContext, AppSafeHelper.encode(mViewPwdFirst.getContentText()),
                        AppSafeHelper.encode(mViewPwdSecond.getContentText()), "2")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TradePwdModel>() {
                            @Override
                            public void onCompleted() {
                                mViewConfirm.clickClose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mViewConfirm.clickClose();
                            }

                            @Override
                            public void onNext(TradePwdModel tradePwdModel) {
                                mModelTradePwd = tradePwdModel;
                                // A success closes the screen; a failure keeps the user here to
                                // try again, and onCompleted closes the progress state.
                                if (mModelTradePwd.bizSucc) {
                                    updateModifyTradePwd();
                                } else {
                                    Toast.makeText(ModifyTradePwdActivity.this, mModelTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                // An exception here means the Subscriber was never attached, so no callback will
                // close the progress state; it is closed here instead.
                mViewConfirm.clickClose();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewConfirm.clickClose();
        }
    }

    private void updateModifyTradePwd() {
        // Finishing returns the user to the previous screen.
        finish();
    }
}
