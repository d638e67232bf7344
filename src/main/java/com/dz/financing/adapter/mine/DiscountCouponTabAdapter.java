/*
 * Pairs a list of fragments with a list of tab titles by index for a ViewPager, so the two lists
 * must be in the same order.
 */
package com.dz.financing.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的Fragment页面适配器：第i页显示fragments的第i个，标签显示titles的第i个。
 */
public class DiscountCouponTabAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    /**
     * Held by reference, and the page count follows this list's size.
     */
    private List<? extends Fragment> mFragments;

    public DiscountCouponTabAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes only from the fragments, so titles needs at least as many entries or
        // getPageTitle throws IndexOutOfBoundsException.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
