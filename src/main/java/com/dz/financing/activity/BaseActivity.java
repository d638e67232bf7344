/*
 * Abstract screen template whose onCreate sets the subclass layout, then builds views, then loads
 * data, so initData can use views prepared in initView. It also offers a status-bar helper.
 */
package com.dz.financing.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity基类：getLayoutId()的布局，先initView()再initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 浅色状态栏，深色图标（6.0以上）
     */
    protected void setStatusBarDarkMode() {
        // Below API 23 nothing happens; from 23 on, this call replaces all system UI flags with
        // the light-status-bar flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
