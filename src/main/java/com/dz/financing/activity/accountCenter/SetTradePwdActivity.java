/*
 * Lets the user enter a trading password twice and submit it. A shared text watcher enables the
 * confirm button only while both entries are 6 to 18 characters long. A click checks that they
 * match, opens the button's progress state and calls requestSetTradePwd. The request sends both
 * encoded entries with the fixed type "1" on the io scheduler and handles the reply on the main
 * thread. A successful reply finishes the screen, a refused one shows the server's message, and
 * the toolbar arrow finishes the screen directly.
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
 * 设置交易密码界面
 */
public class SetTradePwdActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;

    private InputView mViewPwdFirst;
    private InputView mViewPwdSecond;
    private CircleProgressButton mViewConfirm;

    private TradePwdModel mModelTradePwd;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // No extras or saved values are read; the request takes neither a phone number nor a type
        // from the caller.
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_trade_pwd);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_set_trade_pwd);
        mViewPwdFirst = (InputView) findViewById(R.id.view_set_trade_pwd_pwd_first);
        mViewPwdSecond = (InputView) findViewById(R.id.view_set_trade_pwd_second);
        mViewConfirm = (CircleProgressButton) findViewById(R.id.view_set_trade_pwd_confirm);
    }

    @Override
    public void setViewData() {
        // Back from the toolbar always finishes, with no tag check.
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        mViewPwdFirst.setContentInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mViewPwdSecond.setContentInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void setClickEvent() {

        // Attaching the same watcher to both fields means editing either one re-checks both
        // lengths.
        mViewConfirm.setOnClickListener(noDoubleClickListener);

        mViewPwdFirst.addContentTextChangedListener(textWatcher);
        mViewPwdSecond.addContentTextChangedListener(textWatcher);

    }

    private void requestSetTradePwd() {
        // Without a network no request is made; the toast is shown and the progress state opened
        // by the click handler is closed.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Both entries are encoded before sending and the type argument is always "1".
                TradePwdAPI.requestTradePwdSetting(mContext, AppSafeHelper.encode(mViewPwdFirst.getContentText()), AppSafeHelper.encode(mViewPwdSecond.getContentText()), "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TradePwdModel>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the progress state, so the button leaves
                        // it on normal completion and on error alike.
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewConfirm.clickClose();
                    }

                    @Override
                    public void onNext(TradePwdModel tradePwdModel) {
                        mModelTradePwd = tradePwdModel;
                        // bizSucc false means the server refused; its errMsg is shown and the
                        // screen stays open for a retry.
                        if (mModelTradePwd.bizSucc) {
                            updateSetTradePwd();
                        } else {
                            Toast.makeText(SetTradePwdActivity.this, mModelTradePwd.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                // If building the request throws, the error is printed and the progress state is
                // closed so the user can retry.
                e.printStackTrace();
                mViewConfirm.clickClose();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewConfirm.clickClose();
        }
    }

    private void updateSetTradePwd() {
        // Success only finishes this screen.
        finish();
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view == mViewConfirm) {
                // The watcher checks lengths only, so matching is enforced here: "123456" and
                // "123457" enable the button but give the mismatch toast.
                if (mViewPwdFirst.getContentText().equals(mViewPwdSecond.getContentText())) {
                    mViewConfirm.clickOpen();
                    requestSetTradePwd();
                } else {
                    Toast.makeText(SetTradePwdActivity.this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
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
            // Both bounds are inclusive: a 6-char and an 18-char entry enable the button, while a
            // 5-char first entry disables it whatever the second holds.
            if ((mViewPwdFirst.getContentText().length() >= 6 && mViewPwdFirst.getContentText().length() <= 18) && (mViewPwdSecond.getContentText().length() >= 6 && mViewPwdSecond.getContentText().length() <= 18)) {
                mViewConfirm.setEnabled(true);
            } else {
                mViewConfirm.setEnabled(false);
            }
        }
    };


}
