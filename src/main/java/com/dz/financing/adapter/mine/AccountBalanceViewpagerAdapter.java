/*
 * Reuses the titled page adapter unchanged for the balance detail pages, and the constructor
 * passes its arguments straight through.
 */
package com.dz.financing.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 账户余额的明细页面（余额、支出、收入），与优惠券页面是同一种带标题的页面适配器。
 */
public class AccountBalanceViewpagerAdapter extends DiscountCouponTabAdapter {

    public AccountBalanceViewpagerAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
