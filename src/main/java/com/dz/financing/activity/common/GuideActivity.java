/*
 * First-install guide screen that stores the not-first flag as soon as it is set up. Tapping the
 * start button opens HomeActivity and finishes this screen.
 */
package com.dz.financing.activity.common;

import android.os.Bundle;
import android.view.View;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.helper.UserInfoHelper;

/**
 * 首次安装的引导页：记下已非首次，进入首页
 */
public class GuideActivity extends BaseActivity {

    private View mBtnStart;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void findViewById() {
        mBtnStart = findViewById(R.id.btn_guide_start);
    }

    @Override
    public void setViewData() {
        // Saved during setup rather than on the tap, so leaving the screen without tapping still
        // stores the flag.
        UserInfoHelper.saveUserIsFirst(mContext, "first");
    }

    @Override
    public void setClickEvent() {
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeActivity.getIntent(mContext, HomeActivity.class));
                // finish removes the guide from the back stack, so pressing back from home does
                // not return here.
                finish();
            }
        });
    }

    @Override
    public boolean handleExtra(Bundle bundle) {
        return false;
    }
}
