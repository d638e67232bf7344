/*
 * Shows a failure page for a payment or recharge order, with the error text taken from the
 * intent's "msg" extra. Extras are read in findViewById, so they are in place before setViewData
 * fills the texts.
 */
package com.dz.financing.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.base.BaseActivity;

public class OrderResultAPIActivity extends BaseActivity {

    private TextView mTop, mTitle, mMsg;
    private ImageView mIvClose;
    private Button mBtnConfirm;
    private String msg;
    private String type;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Returns false without reading anything; the extras are read in findViewById instead.
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_api_order_result);
    }

    @Override
    public void findViewById() {
        type = getIntent().getStringExtra("type");
        msg = getIntent().getStringExtra("msg");
        mTop = (TextView) findViewById(R.id.tv_order_result_top);
        mTitle = (TextView) findViewById(R.id.tv_order_result_error_title);
        mMsg = (TextView) findViewById(R.id.tv_order_result_error_msg);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mBtnConfirm = (Button) findViewById(R.id.btn_order_result_error_confirm);
    }

    @Override
    public void setViewData() {
        // Only the type "pay" gets the payment texts. Any other value, including a missing one, is
        // shown as a failed recharge.
        if ("pay".equals(type)) {
            mTop.setText("支付");
            mTitle.setText("交易失败");
            mMsg.setText(msg);
        } else {
            mTop.setText("充值");
            mTitle.setText("充值失败");
            mMsg.setText(msg);
        }
    }

    @Override
    public void setClickEvent() {
        // The confirm button and the close icon both just finish the page.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
