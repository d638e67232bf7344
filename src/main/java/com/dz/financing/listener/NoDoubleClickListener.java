package com.dz.financing.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击监听器：距上次被接受的点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    // Starts one interval back, so the first click always passes.
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // Time since boot, so changing the wall clock cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Ignored clicks do not move this mark: of clicks at 0, 600 and 1000 ms, the first and
            // third pass.
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
