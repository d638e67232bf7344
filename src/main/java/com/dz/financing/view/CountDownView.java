/*
 * Button that runs a 60-second resend countdown. handleCountDown starts a timer that ticks each
 * second, disabling the button and showing the seconds left. On finish or reset, the send label
 * returns and the button is enabled again.
 */
package com.dz.financing.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时view
 */
public class CountDownView extends Button {

    private CountDownTimer countDownTimer;

    public CountDownView(Context context) {
        this(context, null);

    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("发送验证码");
    }

    /**
     * 开启倒计时
     */
    public void handleCountDown() {
        // Each call creates a new timer and stores it, and reset cancels only the one stored last.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59,400 ms shows as 59.
                setText(millisUntilFinished / 1000 + "秒后重发");
                setEnabled(false);
            }

            @Override
            public void onFinish() {
                setText("发送验证码");
                setEnabled(true);
            }

        }.start();
    }

    /**
     * 重置
     */
    public void reset() {
        // The timer is only created in handleCountDown, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Restores the same label the constructor sets.
        setText("发送验证码");
        setEnabled(true);
    }
}
