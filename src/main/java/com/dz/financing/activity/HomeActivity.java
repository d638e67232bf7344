/*
 * Hosts four tab fragments in one container and switches between them by showing one and hiding
 * the rest. Switches come from the radio group, EventBus events and incoming intents. Fragments
 * are created only when first needed and tagged "tab0" to "tab3", so any the fragment manager has
 * restored are reused rather than added again. mCurrentTab tracks the visible tab and keeps the
 * radio listener from switching twice. The "mine" tab needs a stored user id; without one, showTab
 * opens a login screen and keeps the previous tab.
 */
package com.dz.financing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.more.MessageCenterActivity;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.event.GoToMineEvent;
import com.dz.financing.event.GoToProductListEvent;
import com.dz.financing.event.LogoutEvent;
import com.dz.financing.fragment.home.HomeFragment;
import com.dz.financing.fragment.mine.MineFragmentXinGe;
import com.dz.financing.fragment.more.MoreFragmentXinGe;
import com.dz.financing.fragment.product.ProductFragment;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：首页、产品、我的、更多四个Tab
 */
public class HomeActivity extends BaseActivity {

    /**
     * Intent extra key and value that together mark a launch from a push message; handleExtra
     * reacts only to this pair.
     */
    public static final String PAGE_TYPE = "pageType";
    public static final String PAGE_TYPE_PUSH_MSG = "push_msg";

    private static final int TAB_HOME = 0;
    private static final int TAB_PRODUCT = 1;
    private static final int TAB_MINE = 2;
    private static final int TAB_MORE = 3;
    /**
     * Radio button ids indexed by the TAB_ constants; showTab and the checked listener map between
     * tab index and button through this array.
     */
    private static final int[] TAB_IDS = {R.id.rb_home_tab_home, R.id.rb_home_tab_product, R.id.rb_home_tab_mine, R.id.rb_home_tab_more};

    private RadioGroup mRgTabs;
    private final Fragment[] mFragments = new Fragment[4];
    /**
     * Index of the visible tab, or -1 before the first showTab.
     */
    private int mCurrentTab = -1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void findViewById() {
        mRgTabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
    }

    @Override
    public void setViewData() {
        keyBackExitApp(true);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        for (int i = 0; i < mFragments.length; i++) {
            // Picks up fragments the fragment manager has already restored under their tags; slots
            // left null are created later by showTab.
            mFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(TAB_HOME);
        // The launch intent is checked after the home tab is shown, so a push launch opens the
        // message center on top of it.
        handleExtra(getIntent().getExtras());
    }

    @Override
    public void setClickEvent() {
        mRgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // Skipping the already current tab keeps the check() call inside showTab from
                    // triggering a second switch.
                    if (TAB_IDS[i] == checkedId && i != mCurrentTab) {
                        showTab(i);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleExtra(Bundle bundle) {
        // Needs both the push-message marker and a non-empty user id; returns true only when the
        // message center was started.
        if (bundle != null && PAGE_TYPE_PUSH_MSG.equals(bundle.getString(PAGE_TYPE))
                && StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
            startActivity(new Intent(mContext, MessageCenterActivity.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it instead of the launch intent.
        setIntent(intent);
        // 退出登录回到这里时不再停在“我的”
        if (mCurrentTab == TAB_MINE && !StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
            showTab(TAB_HOME);
        }
        handleExtra(intent.getExtras());
    }

    /**
     * 切换Tab；未登录时“我的”先去登录
     */
    private void showTab(int tab) {
        // Not logged in: a stored phone number leads to the password screen, otherwise to phone
        // entry.
        if (tab == TAB_MINE && !StringHelper.notEmptyAndNull(UserInfoHelper.getUserId(mContext))) {
            if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(mContext))) {
                startActivity(InputLoginPwdHasLoginActivity.getIntent(mContext, InputLoginPwdHasLoginActivity.class));
            } else {
                startActivity(InputPhoneActivity.getIntent(mContext, InputPhoneActivity.class));
            }
            // Re-checking the current tab's button undoes the radio selection; the listener
            // ignores it because that index equals mCurrentTab.
            mRgTabs.check(TAB_IDS[mCurrentTab]);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only missing fragments are added, tagged "tab" plus their index so setViewData can find
        // them again.
        if (mFragments[tab] == null) {
            mFragments[tab] = newTab(tab);
            transaction.add(R.id.fl_home_content, mFragments[tab], "tab" + tab);
        }
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                if (i == tab) {
                    transaction.show(mFragments[i]);
                } else {
                    transaction.hide(mFragments[i]);
                }
            }
        }
        // commitAllowingStateLoss does not throw if this activity's state has already been saved.
        transaction.commitAllowingStateLoss();
        // mCurrentTab is set before check(), so the listener fired by check() sees this tab as
        // current and does nothing.
        mCurrentTab = tab;
        mRgTabs.check(TAB_IDS[tab]);
    }

    private Fragment newTab(int tab) {
        switch (tab) {
            case TAB_PRODUCT:
                return new ProductFragment();
            case TAB_MINE:
                return new MineFragmentXinGe();
            case TAB_MORE:
                return new MoreFragmentXinGe();
            default:
                // TAB_HOME and any other index fall to the default and get a HomeFragment.
                return new HomeFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToProductListEvent(GoToProductListEvent event) {
        showTab(TAB_PRODUCT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToMineEvent(GoToMineEvent event) {
        showTab(TAB_MINE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        showTab(TAB_HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEventMsg(BaseEventMsg event) {
        // Routes by target page name; any other name is ignored.
        if ("ProductFragment".equals(event.getToPage())) {
            showTab(TAB_PRODUCT);
        } else if ("MineFragmentXinGe".equals(event.getToPage())) {
            showTab(TAB_MINE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
