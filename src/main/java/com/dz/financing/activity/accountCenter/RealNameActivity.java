/*
 * Verifies the user's real name: the user enters a name and an ID number, and the next button
 * sends the name URL-encoded as UTF-8 along with the ID. On success the typed name is saved
 * locally. Depending on the "TYPE" value passed in, AddBankActivity may then be opened, and the
 * page always closes.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.api.accountCenter.RealNameAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.RealNameModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 实名认证页面
 */
public class RealNameActivity extends BaseSwipeActivity {

    private Toolbar mToolbar; // toolbar
    private InputView mViewName; // 姓名
    private InputView mViewIdCard; // 身份证号
    private CircleProgressButton mViewNext; // 下一步

    private RealNameModel mModelRealName; // 实名认证

    /**
     * Read from the "TYPE" extra with a default of 0, for which a successful check just closes the
     * page.
     */
    private int mType; // 标签  
    // 10：认证成功之后直接添加银行卡
    // 123：认证成功之后添加银行卡

    public static Intent getIntent(Context context, Class<?> tClass, int type) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.setClass(context, tClass);
        return intent;
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // The intent extra is read first; if a saved bundle exists, its "TYPE" value replaces it.
        mType = getIntent().getIntExtra("TYPE", 0);
        if (null != savedInstanceState) {
            mType = savedInstanceState.getInt("TYPE", 0);
        }
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_real_name);
    }

    @Override
    public void findViewById() {
        // If this runs after handleExtra, it replaces any value restored from the saved bundle
        // with the intent's value again.
        mType = getIntent().getIntExtra("TYPE", 0);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_real_name);
        mViewName = (InputView) findViewById(R.id.view_real_name_name);
        mViewIdCard = (InputView) findViewById(R.id.view_real_name_id_card);
        mViewNext = (CircleProgressButton) findViewById(R.id.view_real_name_next);
    }

    @Override
    public void setViewData() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setClickEvent() {
        mViewName.addContentTextChangedListener(textWatcher);
        mViewIdCard.addContentTextChangedListener(textWatcher);
        mViewNext.setOnClickListener(noDoubleClickListener);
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
            // The next button is enabled only when both name and ID number are non-empty.
            if (StringHelper.notEmptyAndNull(mViewName.getContentText()) &&
                    StringHelper.notEmptyAndNull(mViewIdCard.getContentText())) {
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
                // The button enters its progress state before the request; it is reset in
                // onCompleted, onError or the no-network branch.
                mViewNext.clickOpen();
                requestRealName();
            }
        }
    };

    /**
     * 实名认证
     */
    private void requestRealName() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            try {
                // Only the name is URL-encoded, since it may contain non-ASCII characters; the ID
                // number is sent unchanged.
                RealNameAPI.requestRealName(mContext,
                        URLEncoder.encode(mViewName.getContentText(), "UTF-8"),
                        mViewIdCard.getContentText())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RealNameModel>() {
                            @Override
                            public void onCompleted() {
                                mViewNext.clickClose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mViewNext.clickClose();
                                // Timeouts are detected by searching the exception's text for
                                // "SocketTimeoutException"; every other error only resets the
                                // button, without a message.
                                if (e.toString().contains("SocketTimeoutException")) {
                                    Toast.makeText(mContext, getString(R.string.toast_net_timeout), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(RealNameModel realNameModel) {
                                mModelRealName = realNameModel;
                                if (mModelRealName.bizSucc) {
                                    // Saves the name as typed, not the encoded form that was sent.
                                    UserInfoHelper.saveRealName(RealNameActivity.this, mViewName.getContentText());
                                    updateRealName();
                                } else {
                                    Toast.makeText(RealNameActivity.this, mModelRealName.errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            mViewNext.clickClose();
        }
    }

    private void updateRealName() {

        // mType 10 opens AddBankActivity with type 11, and 123 opens it with type 0; any other
        // value, such as the default 0, opens nothing.
        if (mType == 10) {
            // 10：认证成功之后直接添加银行卡
            startActivity(AddBankActivity.getIntent(RealNameActivity.this, AddBankActivity.class, 11));
        } else if (mType == 123) {
            // 123：认证成功之后添加银行卡
            startActivity(AddBankActivity.getIntent(RealNameActivity.this, AddBankActivity.class, 0));
        }
        // Runs in every case, so after a successful check this page is never left on the back
        // stack.
        finish();

    }

}
