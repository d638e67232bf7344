/*
 * Turns swipe-back off for subclasses and otherwise behaves as BaseSwipeActivity.
 */
package com.dz.financing.base;

import android.os.Bundle;

/**
 * 不能右滑返回的Activity基类：与BaseSwipeActivity的约定相同
 */
public abstract class BaseActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while the base class's onCreate
        // runs.
        setSwipeBackEnable(false);
        super.onCreate(savedInstanceState);
    }
}
