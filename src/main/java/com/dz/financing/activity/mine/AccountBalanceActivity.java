/*
 * Shows the account balance screen: a header with the total and withdrawable amounts, a
 * page-switch popup, three detail fragments in a tabbed ViewPager, and recharge and withdraw
 * buttons. The overridden setup methods bind the views, fill mTitleList and mFragmentList in
 * matching order before the pager adapter and tabs read them, and then call requestList.
 * requestList fetches page 1 of the balance for mType off the main thread and, on success, writes
 * the two amounts into the header. Recharge and withdraw first run a security pre-check. Its
 * response decides whether the target screen, a OneStepActivity step, a bank dialog, a
 * forced-logout dialog or a toast follows.
 */
package com.dz.financing.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.adapter.mine.AccountBalanceAdapter;
import com.dz.financing.adapter.mine.AccountBalanceSwitchAdapter;
import com.dz.financing.adapter.mine.AccountBalanceViewpagerAdapter;
import com.dz.financing.api.mine.AccountBalanceAPI;
import com.dz.financing.api.mine.SecurityPreCheckAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.fragment.mine.BalanceDetailsFragment;
import com.dz.financing.fragment.mine.ExpenditureDetailsFragment;
import com.dz.financing.fragment.mine.IncomeDetailsFragment;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.AccountBalanceModel;
import com.dz.financing.model.mine.DropListModel;
import com.dz.financing.model.mine.SecurityPreCheckModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//账户余额
public class AccountBalanceActivity extends BaseSwipeActivity {

    private Toolbar mToolbar;
    private LinearLayout mLlTopSwitch;
    private TextView mTvTopTitle;
    private ImageView mIvArrow;
    private RelativeLayout mRlTopItem;
    private TextView mTvTotalMoney;
    private TextView mTvWithDrawMoney;
    private TextView mTvWithDraw;
    private TextView mTvRecharge;

    private TabLayout mTab;
    private ViewPager mViewPager;
    private BalanceDetailsFragment balanceDetailsFragment;//余额明细
    private ExpenditureDetailsFragment expenditureDetailsFragment;//支出明细
    private IncomeDetailsFragment incomeDetailsFragment;//收入明细

    /**
     * Tab titles. Index i must match the fragment at index i in mFragmentList, and showSwitchPopup
     * builds its rows from this list, so a new page needs an entry in both lists.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    private PtrClassicFrameLayout mViewRefresh;
    private TextView mTvRefresh;

    /**
     * Created on the first header tap and reused after that; mListSwitch is refilled before each
     * show.
     */
    private ListPopupWindow mPopSwitch;
    private AccountBalanceSwitchAdapter mAdapterSwitch;
    /**
     * Rows of the switch popup, rebuilt from mTitleList each time the popup opens.
     */
    private ArrayList<DropListModel> mListSwitch = new ArrayList<>();//切换头

    private AccountBalanceAdapter mAdapterAll;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<AccountBalanceModel.DatasItem> mListData = new ArrayList<>();

    /**
     * Page number sent with each balance request; requestList resets it to 1 before every fetch.
     */
    private int pageNum = 1;
    /**
     * Record type passed to the balance API; nothing on this screen changes it from "ALL".
     */
    private String mType = "ALL";

    /**
     * Latest balance response; the subscriber's onNext overwrites it and updateList reads it.
     */
    private AccountBalanceModel mModelAccountBalance;
    /**
     * Latest pre-check response, read in the same onNext that stores it.
     */
    private SecurityPreCheckModel mModelSecurityPreCheck;

    private int lastVisibleItem;

    /**
     * Pager adapter over mTitleList and mFragmentList, created in setViewData.
     */
    private AccountBalanceViewpagerAdapter accountBalanceViewpagerAdapter;

    private AccountBalanceViewpagerAdapter mAdapterViewPager;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        // Reads nothing from the incoming Bundle.
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_balance);
    }

    @Override
    public void findViewById() {
        // Binds the header, tab, pager and refresh views; setViewData and setClickEvent use these
        // fields, so they must be assigned before either runs.
        mToolbar = (Toolbar) findViewById(R.id.toolbar_account_balance);
        mLlTopSwitch = (LinearLayout) findViewById(R.id.ll_account_balance_top);
        mTvTopTitle = (TextView) findViewById(R.id.tv_account_balance_title);
        mIvArrow = (ImageView) findViewById(R.id.iv_account_balance_arrow);
        mRlTopItem = (RelativeLayout) findViewById(R.id.rl_account_balance_item);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_account_balance_total_money);
        mTvWithDrawMoney = (TextView) findViewById(R.id.tv_account_balance_with_draw_balance);
        mTvWithDraw = (TextView) findViewById(R.id.tv_account_balance_with_draw);
        mTvRecharge = (TextView) findViewById(R.id.tv_account_balance_recharge);

        mTab = (TabLayout) findViewById(R.id.tab_account_balance);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_account_balance);

        mTvRefresh = (TextView) findViewById(R.id.tv_account_balance_refresh);

    }

    @Override
    public void setViewData() {
        //设置Toolbar上的左侧按钮的监听事件
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // Titles go in at explicit indexes 0 to 2, the same order as the fragments below, so tab 0
        // is balance details, tab 1 is expenditure and tab 2 is income.
        mTitleList.add(0, "余额明细");
        mTitleList.add(1, "支出明细");
        mTitleList.add(2, "收入明细");

        balanceDetailsFragment = new BalanceDetailsFragment();
        expenditureDetailsFragment = new ExpenditureDetailsFragment();
        incomeDetailsFragment = new IncomeDetailsFragment();

        mFragmentList.add(0, balanceDetailsFragment);
        mFragmentList.add(1, expenditureDetailsFragment);
        mFragmentList.add(2, incomeDetailsFragment);

        accountBalanceViewpagerAdapter = new AccountBalanceViewpagerAdapter(
                getSupportFragmentManager(), mTitleList, mFragmentList);
        // With three pages, a limit of 3 keeps every fragment alive while swiping, so none is
        // rebuilt when the user comes back to it.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(accountBalanceViewpagerAdapter);

        // Links the tabs and the pager so that selecting either moves the other; the tab labels
        // come from the adapter's page titles.
        mTab.setupWithViewPager(mViewPager);

        //加载数据
        requestList();
    }

    @Override
    public void setClickEvent() {
        // One shared listener serves all three views and tells them apart by reference.
        mLlTopSwitch.setOnClickListener(noDoubleClickListener);
        mTvWithDraw.setOnClickListener(noDoubleClickListener);
        mTvRecharge.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Fetches page 1 of the balance and fills the header. With no network it shows a toast and
     * sends no request. The call runs on the io scheduler and delivers onNext on the main thread,
     * so the callback can touch views directly. A response with bizSucc updates the header. An
     * errCode of FORCE_LOG_OUT shows the two-device dialog, whose button logs out and then closes
     * the dialog. Any other response shows errMsg in a toast.
     */
    private void requestList() {
        // Reset before the request so that the first page is always the one fetched.
        pageNum = 1;
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            AccountBalanceAPI.requestBalance(mContext, mType, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccountBalanceModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AccountBalanceModel accountBalanceModel) {
                            mModelAccountBalance = accountBalanceModel;
                            if (mModelAccountBalance.bizSucc) {
                                updateList();
                            } else if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Copies availAmount into the total field and withdrawAmount into the withdrawable field; it
     * reads mModelAccountBalance, so it must run after onNext assigns that field.
     */
    private void updateList() {
        mTvTotalMoney.setText(mModelAccountBalance.availAmount);
        mTvWithDrawMoney.setText(mModelAccountBalance.withdrawAmount);
    }

    private void requestLoadMoreList() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            AccountBalanceAPI.requestBalance(mContext, mType, pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccountBalanceModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AccountBalanceModel accountBalanceModel) {
                            mModelAccountBalance = accountBalanceModel;
                            if (mModelAccountBalance.bizSucc) {
                                updateLoadMoreList();
                            } else if (mModelAccountBalance.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelAccountBalance.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void updateLoadMoreList() {
        mListData.addAll(mModelAccountBalance.datas);
        mAdapterAll.notifyDataSetChanged();
    }

    /**
     * Asks the server whether the user may recharge ("4") or withdraw ("5") before opening either
     * screen; type is final because the subscriber reads it later to pick the target. Cases are
     * checked in this order: bizSucc opens the screen through updateSecurityPreCheck; pageCode
     * "2", "5" or "6" opens OneStepActivity with first argument 1, 2 or 3; pageCode "3" shows the
     * bank dialog; FORCE_LOG_OUT shows the two-device dialog; anything else shows errMsg in a
     * toast.
     */
    private void requestSecurityPreCheck(final String type) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            SecurityPreCheckAPI.requestPreCheck(mContext, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SecurityPreCheckModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SecurityPreCheckModel securityPreCheckModel) {
                            mModelSecurityPreCheck = securityPreCheckModel;
                            if (mModelSecurityPreCheck.bizSucc) {
                                updateSecurityPreCheck(type);
                            } else if (mModelSecurityPreCheck.pageCode.equals("2")) {
                                if (type.equals("4")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 1, 5));
                                } else if (type.equals("5")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 1, 6));
                                }
                            } else if (mModelSecurityPreCheck.pageCode.equals("5")) {
                                if (type.equals("4")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 2, 5));
                                } else if (type.equals("5")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 2, 6));
                                }
                            } else if (mModelSecurityPreCheck.pageCode.equals("6")) {
                                if (type.equals("4")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 3, 5));
                                } else if (type.equals("5")) {
                                    startActivity(OneStepActivity.getIntent(mContext, OneStepActivity.class, 3, 6));
                                }
                            } else if (mModelSecurityPreCheck.pageCode.equals("3")) {
                                DialogHelper.showBankAuthDialog(mContext);
                            } else if (mModelSecurityPreCheck.errCode.equals("FORCE_LOG_OUT")) {
                                DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        logoutAndToHome(mContext);
                                        DialogHelper.dismissTwoDeviceDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mModelSecurityPreCheck.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    // "4" = recharge, "5" = withdraw
    private void updateSecurityPreCheck(String type) {
        // Any type other than "4" or "5" starts nothing.
        if (type.equals("4")) {
            startActivity(RechargeActivity.getIntent(mContext, RechargeActivity.class));
        } else if (type.equals("5")) {
            startActivity(WithDrawActivity.getIntent(mContext, WithDrawActivity.class));
        }
    }

    /**
     * 切换弹窗：列出三个明细页，当前页打勾，选中后切到该页
     */
    private void showSwitchPopup() {
        // Rows are rebuilt on each open so the flag follows the current page: with page 1 showing,
        // the rows are (余额明细, false), (支出明细, true), (收入明细, false).
        mListSwitch.clear();
        for (int i = 0; i < mTitleList.size(); i++) {
            mListSwitch.add(new DropListModel(mTitleList.get(i), i == mViewPager.getCurrentItem()));
        }
        // Built on the first open and reused; later opens only refresh the rows and show the popup
        // again.
        if (mPopSwitch == null) {
            mAdapterSwitch = new AccountBalanceSwitchAdapter(mContext, mListSwitch);
            mPopSwitch = new ListPopupWindow(mContext);
            mPopSwitch.setAdapter(mAdapterSwitch);
            mPopSwitch.setAnchorView(mLlTopSwitch);
            // 160 dp converted to pixels with the screen density; at a density of 2.0 this gives
            // 320 px.
            mPopSwitch.setWidth((int) (160 * getResources().getDisplayMetrics().density));
            // Modal, so the popup takes focus and input while it is shown.
            mPopSwitch.setModal(true);
            mPopSwitch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row's position equals its pager index because the rows were built from
                    // mTitleList in order; moving the pager also moves the tab through
                    // setupWithViewPager.
                    mViewPager.setCurrentItem(position);
                    mPopSwitch.dismiss();
                }
            });
        }
        mAdapterSwitch.notifyDataSetChanged();
        mPopSwitch.show();
    }

    /**
     * Routes taps by view identity: the header opens the switch popup, withdraw runs the pre-check
     * with "5" and recharge runs it with "4".
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mLlTopSwitch) {
                showSwitchPopup();
            } else if (v == mTvWithDraw) {
                requestSecurityPreCheck("5");
            } else if (v == mTvRecharge) {
                requestSecurityPreCheck("4");
            }
        }
    };

}
