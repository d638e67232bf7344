/*
 * Confirms a quick payment with an SMS-style verification code, for either a new product purchase
 * or a balance recharge. setViewData fills the string fields from intent extras, and the pay
 * button's handler reads them to pick a path. When generateKey is set, it submits the trade via
 * SubmitTradeCardAPI. Otherwise, when payChannel is set, it requests a withhold via
 * RequestWithholdAPI and, on success, queries the recharge result via RechargeResultAPI. Each path
 * ends by opening OrderResultActivity or OrderResultAPIActivity and finishing this screen. The pay
 * button is disabled while a request is in flight and re-enabled on validation failure, missing
 * network or server error.
 */
package com.dz.financing.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.OrderResultAPIActivity;
import com.dz.financing.activity.common.OrderResultActivity;
import com.dz.financing.activity.mine.RechargeActivity;
import com.dz.financing.api.mine.RechargeResultAPI;
import com.dz.financing.api.mine.RequestWithholdAPI;
import com.dz.financing.api.product.SubmitTradeCardAPI;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.helper.AppManager;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.model.mine.RechargeResultModel;
import com.dz.financing.model.mine.RequestWithholdModel;
import com.dz.financing.model.product.SubmitTradeModel;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 快捷支付 验证码确认：1.新购产品 支付 2.充值
 */
public class FastPayCodeActivity extends BaseActivity{

    private ImageView ivClose;
    private TextView tvCellHint;
    private TextView ivPay;
    private EditText etCode;
    private TextView tvSendCode;
    private LinearLayout llError;
    private TextView tvErrorMsg;

    /**
     * These defaults are replaced in setViewData by getStringExtra, which yields null for an
     * absent extra; every later check uses TextUtils.isEmpty, which treats null and empty alike.
     */
    private String generateKey = "";
    private String orderKey = "";
    private String serialNo = "";
    private String desc = "";
    private String amount = "";
    private String payChannel ="";

    @Override
    public boolean handleExtra(Bundle extra) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_fast_pay_code);
    }

    @Override
    public void findViewById() {
        ivClose = (ImageView) findViewById(R.id.iv_dialog_fast_pay_close);
        tvCellHint = (TextView) findViewById(R.id.tv_dialog_fast_pay_cell_text);
        ivPay = (TextView) findViewById(R.id.iv_dialog_fast_pay_pay);
        etCode = (EditText) findViewById(R.id.et_dialog_fast_pay_code);
        tvSendCode = (TextView) findViewById(R.id.tv_dialog_fast_pay_send_code);
        llError = (LinearLayout) findViewById(R.id.ll_dialog_fast_pay_error);
        tvErrorMsg = (TextView) findViewById(R.id.tv_dialog_fast_pay_error_msg);
    }

    @Override
    public void setViewData() {
        generateKey = getIntent().getStringExtra("generateKey");
        orderKey = getIntent().getStringExtra("orderKey");
        serialNo = getIntent().getStringExtra("serialNo");
        desc = getIntent().getStringExtra("desc");
        tvCellHint.setText(desc);
        amount = getIntent().getStringExtra("amount");
        payChannel = getIntent().getStringExtra("payChannel");
    }

    @Override
    public void setClickEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty payChannel or amount means the recharge path, so the
                // RechargeActivity instance tracked by AppManager is closed as well, and closing
                // returns past it; on the purchase path only this screen finishes.
                if(!TextUtils.isEmpty(payChannel) || !TextUtils.isEmpty(amount)){
                    AppManager.getAppManager().finishActivity(RechargeActivity.class);
                }
                finish();
            }
        });

        ivPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validation so repeated taps cannot send a second
                // request; every early exit that returns control to the user, such as the
                // empty-code branch, must re-enable it.
                ivPay.setEnabled(false);
                String code = etCode.getText().toString().trim();
                if(!TextUtils.isEmpty(code)){
                    closeKeyboard();
                    // generateKey takes precedence: if both it and payChannel are set, the
                    // purchase path runs. If neither is set, no request is sent and the button
                    // stays disabled.
                    if(!TextUtils.isEmpty(generateKey)){
                        requestSubmitTradeCard(code);
                    }else if(!TextUtils.isEmpty(payChannel)){
                        submitTradeCard(code);
                    }
                }else{
                    ToastUtils.showToast(mContext,"验证不能为空");
                    ivPay.setEnabled(true);
                }
            }
        });
    }

    private void closeKeyboard() {
        // 关闭软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 新购提交 交易---------------------------------------------------------------------------------------------------------------------------------------------
    private void requestSubmitTradeCard(final String code) {
        // With no network, nothing is sent and the button is re-enabled so the user can retry the
        // same code.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            ivPay.setEnabled(true);
            return;
        }
        // The request runs on an IO thread and its callbacks are delivered on the main thread,
        // which is what lets them touch ivPay and start activities.
        SubmitTradeCardAPI.requestSubmitTradeCard(mContext,generateKey,orderKey,code,serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubmitTradeModel>() {
                    @Override
                    public void onCompleted() {
                        ivPay.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ivPay.setEnabled(true);
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SubmitTradeModel submitTradeModel) {
                        ivPay.setEnabled(true);
                        // On success the generic result screen is opened with the pay result key
                        // and bizSucc true. On failure OrderResultAPIActivity shows the server's
                        // errMsg. Both branches finish this activity, so a failed code cannot be
                        // retried here.
                        if (submitTradeModel.bizSucc) {
                            startActivity(OrderResultActivity.getIntent(mContext,
                                    OrderResultActivity.class,"order_result_pay","","",submitTradeModel.errMsg,"",submitTradeModel.bizSucc));
                        }else{
                            Intent intent = new Intent(FastPayCodeActivity.this,OrderResultAPIActivity.class);
                            intent.putExtra("type", "pay");
                            intent.putExtra("msg", submitTradeModel.errMsg);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
    }

    // 快捷支付 提交 交易 --------------------------------------------------------------------------------------------------------------------------
    private void submitTradeCard(final String code) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            ivPay.setEnabled(true);
            return;
        }
        // Unlike the purchase path, onCompleted here does nothing, so after a successful withhold
        // the button stays disabled while rechargeResult runs.
        RequestWithholdAPI.requestWithhold(mContext,payChannel,orderKey,amount,code,serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestWithholdModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ivPay.setEnabled(true);
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RequestWithholdModel requestWithholdModel) {
                        // Only a successful withhold goes on to the result query, so the flag
                        // passed to rechargeResult is true on this route.
                        if(requestWithholdModel.bizSucc){
                            rechargeResult(requestWithholdModel.bizSucc);
                        }else{
                            Intent intent = new Intent(FastPayCodeActivity.this,OrderResultAPIActivity.class);
                            // This type value tells OrderResultAPIActivity that the failure came
                            // from a recharge rather than the purchase failure, which sends "pay".
                            intent.putExtra("type", "rechatge");
                            intent.putExtra("msg", requestWithholdModel.errMsg);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    // 充值 结果页面--------------------------------------------------------------------------------------------------
    private void rechargeResult(final boolean flag) {
        // On this path the check returns without re-enabling the button or finishing, so the
        // screen stays open with the pay button disabled.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // The result is looked up by orderKey alone; code and serialNo were already consumed by
        // the withhold request.
        RechargeResultAPI.requestRechargeResult(mContext,orderKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RechargeResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The button is re-enabled on error so the user can retry from the
                        // verification step, which re-sends the withhold request with the same
                        // fields.
                        ivPay.setEnabled(true);
                        Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RechargeResultModel rechargeResultModel) {
                        // The server's iconUrl, name and value fill the result screen under the
                        // recharge result key, together with the success flag passed in from the
                        // withhold step.
                        startActivity(OrderResultActivity.getIntent(FastPayCodeActivity.this,
                                OrderResultActivity.class,"order_result_recharge",rechargeResultModel.iconUrl,rechargeResultModel.name,rechargeResultModel.value,"",flag));
                        // Finishing here removes the code screen from the back stack.
                        finish();
                    }
                });
    }
}
