/*
 * Shows the coupon screen as three tabs (interest-rate coupons, deduction red packets, activation
 * red packets), using a ViewPager linked to a TabLayout, and opens on a tab index taken from the
 * launch intent or from saved state. getIntent puts that index under TAB. handleExtra reads it
 * before super.onCreate runs, so mPosition is already set when setViewData builds the pager and
 * selects the tab. The back image and the toolbar navigation icon both close the screen through
 * double-click-filtered listeners.
 */
package com.dz.financing.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dz.financing.R;
import com.dz.financing.adapter.mine.DiscountCouponTabAdapter;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.fragment.mine.TabAddFragment;
import com.dz.financing.fragment.mine.TabDeductionFragment;
import com.dz.financing.fragment.mine.TabRedPacketFragment;
import com.dz.financing.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscountCouponActivity extends BaseSwipeActivity {

    // 变量定义
    private TabLayout mTabDiscountCoupon; // 页面标签
    private Toolbar mToolbar; // 标题栏
    private ViewPager mVp;

    private List<String> mListTitles = new ArrayList<>(); // 所有标题的集合
    private List<Fragment> mListFragments = new ArrayList<>(); // 所有fragment的集合
    private DiscountCouponTabAdapter mAdapterTab; // 页面标签适配器

    private ImageView mIvBack; // 标题栏返回按钮

    public static final String TAB = "tab"; // 需要展示的标签（0加息券；1抵扣红包；2激活红包）
    /**
     * handleExtra overwrites this on every onCreate, so the initial 2 never picks the tab; if the
     * intent has no extra, the value becomes 0.
     */
    private int mPosition = 2; // 当前选中的标签（0加息券；1抵扣红包；2激活红包）

    /**
     * Used only for the back image in setClickEvent; a tap from any other view does nothing.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view == mIvBack) finish();
        }
    };

    // 获取意图对象
    public static Intent getIntent(Context context, Class<?> cls, int position) {
        // The caller picks the target class, so the TAB extra is only read if cls is this activity
        // or one that reads it the same way.
        Intent intent = new Intent();
        intent.putExtra(TAB, position);
        intent.setClass(context,cls);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    // 处理传过来的扩展字段
    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Saved state wins over the launch intent, so a recreated activity reopens on the saved
        // index; with neither present the index is 0.
        mPosition = getIntent().getIntExtra(TAB,0);
        if (savedInstanceState != null) mPosition = savedInstanceState.getInt(TAB);
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the index that handleExtra read, so the handleExtra call after recreation reads it
        // back from the bundle.
        outState.putInt(TAB, mPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_discount_coupon);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_discount_coupon);
        mVp = (ViewPager) findViewById(R.id.vp_discount_coupon);
        mTabDiscountCoupon = (TabLayout) findViewById(R.id.tab_discount_coupon);
        mIvBack = (ImageView) findViewById(R.id.iv_discount_coupon_back);
    }

    @Override
    public void setViewData() {
        setSwipeBackEnable(false);
        // 设置标题栏是返回图标可以相应点击事件
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        //题目集合
        mListTitles.addAll(Arrays.asList("加息券","抵扣红包","激活红包"));

        //把Fragment添加到List集合里面
        mListFragments.add(new TabAddFragment());
        // The fragment order matches the titles list and the meaning of the TAB index: 0
        // TabAddFragment, 1 TabDeductionFragment, 2 TabRedPacketFragment.
        mListFragments.add(new TabDeductionFragment());
        mListFragments.add(new TabRedPacketFragment());

        // 初始化适配器，并且将这个适配器和fragment和标题添加进去；
        mAdapterTab = new DiscountCouponTabAdapter(getSupportFragmentManager(), mListTitles, mListFragments);
        //mVp绑定适配器
        mVp.setAdapter(mAdapterTab);
        //mVp和tablayout建立关联
        mTabDiscountCoupon.setupWithViewPager(mVp);

        // 依据传过来的值选中对应的tab
        switch (mPosition) {
            // Only 1 and 2 are selected explicitly; 0 or any other value selects nothing here, so
            // the pager stays on its first page.
            case 1:
                mTabDiscountCoupon.getTabAt(1).select();
                break;
            case 2:
                mTabDiscountCoupon.getTabAt(2).select();
                break;
        }

    }

    @Override
    public void setClickEvent() {
        // 返回按钮点击关闭当前页面
        mIvBack.setOnClickListener(noDoubleClickListener);
    }

}
