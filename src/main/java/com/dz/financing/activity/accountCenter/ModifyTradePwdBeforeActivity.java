/*
 * Verifies the user's identity before the trade password can be changed. Setup fetches the
 * account's phone number and shows it masked in a read-only field. The user then fills in name, ID
 * number and an SMS code, and the next button sends all of them for verification. The full number
 * is kept in mTel, filled by the first response and sent by the two later requests. A successful
 * verification opens ModifyTradePwdActivity and closes this page, and any response with errCode
 * "FORCE_LOG_OUT" shows a dialog whose button logs out and returns home.
 */
package com.dz.financing.activity.accountCenter;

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
import com.dz.financing.api.accountCenter.GoToCodeAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.CommonGetAuthCodeModel;
import com.dz.financing.model.accountCenter.CommonVerifyAuthCodeModel;
import com.dz.financing.model.accountCenter.GoToCodeModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.dz.financing.view.InputWithCountDownView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改交易密码前的验证身份页面
 */
public class ModifyTradePwdBeforeActivity extends BaseSwipeActivity {

    private Toolbar mToolbar; // toolbar
    private TextView mTvTitle; // toolbar标题
    private InputView mViewName; // 姓名
    private InputView mViewId; // 身份证
    private InputView mViewTel; // 手机号
    private InputWithCountDownView mViewAuthCode; // 验证码
    private TextView mTvNotReceive; // 接收不到验证码
    private CircleProgressButton mViewNext; // 下一步按钮

    /**
     * Each model holds the latest response of its request and is overwritten in that request's
     * onNext before its bizSucc flag is read.
     */
    private GoToCodeModel mModelGoToCode; // GoToCode
    private CommonGetAuthCodeModel mModelCommonGetAuthCode; // 获取验证码
    private CommonVerifyAuthCodeModel mModelCommonVerifyAuthCode; // 验证手机验证码

    /**
     * The unmasked number from the GoToCode response; the phone view only shows a masked form, so
     * both later requests send this field rather than the view's text, and it stays null until
     * that response succeeds.
     */
    private String mTel; // 手机号

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pwd_has_real_name_before);
    }

    @Override
    public void findViewById() {
        // The views are looked up here and used by setViewData and setClickEvent, so this must
        // have run before either of them.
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
        mTvTitle.setText("修改交易密码");
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The phone number comes only from the server, so the field cannot take focus; its masked
        // text still has to be non-empty for textWatcher to enable the next button.
        mViewTel.setContentFocusable(false);
        // Starts loading the phone number as soon as the views are set; the same "2" argument is
        // passed to all three requests on this page.
        requestGoToCode();
    }

    @Override
    public void setClickEvent() {
        mViewNext.setOnClickListener(noDoubleClickListener);
        mTvNotReceive.setOnClickListener(noDoubleClickListener);
        // Tapping the countdown asks for an SMS code; the countdown itself starts only after a
        // successful response, so a failed send leaves it tappable again.
        mViewAuthCode.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestGetAuthCode();
            }
        });
        // One shared watcher is attached to all four inputs so that an edit in any of them
        // re-evaluates the next button.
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
            // The next button is enabled only when all four fields are non-empty; for example,
            // with name, ID and phone filled but the code empty it stays disabled.
            if (StringHelper.notEmptyAndNull(mViewName.getContentText()) &&
                    StringHelper.notEmptyAndNull(mViewId.getContentText()) &&
                    StringHelper.notEmptyAndNull(mViewTel.getContentText()) &&
                    StringHelper.notEmptyAndNull(mViewAuthCode.getContentText())) {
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
                // The button enters its progress state before the request starts; clickClose in
                // onCompleted, onError or the no-network branch restores it.
                mViewNext.clickOpen();
                requestVerifyAuthCode();
            } else if (v == mTvNotReceive) {
                // Only shows a help dialog; it sends no request.
                DialogHelper.showNotReceiceDialog(mContext);
            }
        }
    };

    /**
     * 请求GoToCode
     */
    private void requestGoToCode() {
        // Without network only a toast is shown, so the phone field stays empty, mTel stays null
        // and the next button cannot be enabled.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            GoToCodeAPI.requestGoToCode(mContext, "2", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GoToCodeModel>() {
                        // onCompleted and onError do nothing here, so a failed load shows no
                        // message and leaves the phone field empty.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(GoToCodeModel goToCodeModel) {
                            mModelGoToCode = goToCodeModel;
                            if (mModelGoToCode.bizSucc) {
                                updateGoToCode();
                            } else {
                                // errCode is read with equals, so a failed response must carry a
                                // non-null errCode.
                                if (mModelGoToCode.errCode.equals("FORCE_LOG_OUT")) {
                                    // The dialog's button logs out and returns home first, then
                                    // dismisses the dialog.
                                    DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            logoutAndToHome(mContext);
                                            DialogHelper.dismissTwoDeviceDialog();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, mModelGoToCode.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 刷新页面
     */
    private void updateGoToCode() {
        // Only an 11-character number is masked: "12345678901" becomes "123" + "****" + "8901";
        // any other length leaves the phone field unset.
        mTel = mModelGoToCode.cell;
        if (mTel.length() == 11) {
            mViewTel.setContentText(mTel.substring(0, 3) + "****" + mTel.substring(7, mTel.length()));
        }
    }

    /**
     * 获取验证码
     */
    private void requestGetAuthCode() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext,  getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // Sends the name and ID exactly as typed, together with the unmasked mTel.
            CommonGetAuthCodeAPI.requestGetAuthCode(mContext, mViewName.getContentText(), mViewId.getContentText(), "2", mTel)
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
                            mModelCommonGetAuthCode = commonGetAuthCodeModel;
                            if (mModelCommonGetAuthCode.bizSucc) {
                                // The countdown starts only on success, before the confirmation
                                // toast is shown.
                                mViewAuthCode.getCountDownView().handleCountDown();
                                updateGetAuthCode();
                            } else {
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
    }

    /**
     * 刷新，成功发送验证码
     */
    private void updateGetAuthCode() {
        Toast.makeText(mContext, getString(R.string.toast_succ_send_auth_code), Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证验证码
     */
    private void requestVerifyAuthCode() {
        // Without network the request is skipped and the button's progress state is reset here.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewNext.clickClose();
        } else {
            // Argument order is code, name, ID, "2", then the unmasked number.
            CommonVerifyAuthCodeAPI.requestVerifyAuthCode(mContext, mViewAuthCode.getContentText(), mViewName.getContentText(),
                    mViewId.getContentText(), "2", mTel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonVerifyAuthCodeModel>() {
                        @Override
                        public void onCompleted() {
                            // The button is restored whether the stream ends normally or with an
                            // error; onNext itself does not restore it.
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
                                // Any other failure is shown as a toast with the server's errMsg,
                                // and the user stays on this page to correct the input.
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
    }

    /**
     * 刷新，跳转到修改交易密码
     */
    private void updateVerifyAuthCode() {
        // Finishing right after starting the next page means pressing back from the password page
        // does not return to this verification step.
        startActivity(ModifyTradePwdActivity.getIntent(mContext, ModifyTradePwdActivity.class));
        finish();
    }

}
