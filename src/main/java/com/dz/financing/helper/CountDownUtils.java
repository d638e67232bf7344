/*
 * Counts down on a TextView, disabling it and showing the remaining seconds on each tick, then
 * re-enabling it with a retry label at the end; the caller must call start.
 */
package com.dz.financing.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 开启一个定时器
 */

public class CountDownUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownUtils(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.mTextView.setEnabled(false);
        // Integer division truncates, so 59500 ms remaining shows 59.
        this.mTextView.setText((millisUntilFinished / 1000 + "秒后再次获取"));
    }

    @Override
    public void onFinish() {
        this.mTextView.setEnabled(true);
        this.mTextView.setText("重新获取");
    }
}
