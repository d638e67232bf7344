/*
 * Shows the signed-in user's account figures on a pull-to-refresh screen and sends taps on its
 * rows and buttons to other screens. The hooks findViewById, setViewData and setClickEvent bind
 * the views and listeners, and the later two use the fields that findViewById fills, so it must
 * run first. onResume and each pull-down call requestMineAccount. Its result is kept in
 * mModelMineAccount and drawn by updateMineAccountView. requestNewMsgCount keeps counts for the
 * message icon and the message screen. A saved star preference, mirrored in the eye icon's tag,
 * decides whether amounts show as digits or as ****. Recharge and withdraw taps first run a server
 * pre-check.
 */
package com.dz.financing.fragment.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.mine.AccountBalanceActivity;
import com.dz.financing.activity.mine.AccumulatedIncomeActivity;
import com.dz.financing.activity.mine.HoldAssetActivity;
import com.dz.financing.activity.mine.RechargeActivity;
import com.dz.financing.activity.mine.RedPacketActivityXinGe;
import com.dz.financing.activity.mine.ReturnedCalendarActivity;
import com.dz.financing.activity.mine.TradeRecordActivity;
import com.dz.financing.activity.mine.WithDrawActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.activity.more.MessageCenterActivity;
import com.dz.financing.api.mine.MineAccountAPI;
import com.dz.financing.api.mine.NewMsgCountAPI;
import com.dz.financing.api.mine.SecurityPreCheckAPI;
import com.dz.financing.base.BaseFragment;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.TwoDeviceHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.MineAccountModel;
import com.dz.financing.model.mine.NewMsgCountModel;
import com.dz.financing.model.mine.SecurityPreCheckModel;
import com.dz.financing.view.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 我的
 */

public class MineFragmentXinGe extends BaseFragment {

    // UI
    public static final String HAS_STAR = "has_star";
    /**
     * Values stored through UserInfoHelper and set as the eye icon's tag. HAS_STAR means amounts
     * are masked with ****, and NO_STAR means they are shown. Any stored value other than HAS_STAR
     * is treated as unmasked.
     */
    public static final String NO_STAR = "no_star";

    /**
     * View references, all assigned in findViewById. They are null until it runs, so every method
     * and callback below needs it to have run first.
     */
    private CircleImageView mCivUserHead;
    private ImageView mIvMessage;
    private TextView mTvTotalAssets;
    private TextView mIvPoint;
    private ImageView mIvEye;
    private TextView mTvYesterdayEarning;

    private TextView mTvIncome;
    private RelativeLayout mRlIncome;
    private RelativeLayout mLlAccountBalance;
    private TextView mTvAccountBalance;
    private RelativeLayout mRlMyInvestment;
    private RelativeLayout mRlTransactionRecord;
    private RelativeLayout mRlRedEnvelope;
    private TextView mTvMyAmount;
    private PtrClassicFrameLayout mPtr;
    private ImageView mTvWithDraw;
    private ImageView mTvRecharge;

    private RelativeLayout mRlCalender;
    private TextView mTvCalenderAmount;
    // Data
    private MineAccountModel mModelMineAccount;
    /**
     * Last pre-check reply. It is replaced on each recharge or withdraw tap and read only inside
     * that request's own onNext.
     */
    private SecurityPreCheckModel mModelSecurityPreCheck;
    /**
     * Last message-count reply, or null until the first request succeeds. The message click only
     * adds its counts to the intent when this is non-null.
     */
    private NewMsgCountModel mNewMsgCountModel;
    /**
     * Kept across clicks. When the account model is null or none of the three counts is positive,
     * the value from the previous red-packet click is sent again, starting from 0.
     */
    private int hintType = 0; //红包弹框类型
    /**
     * Only the account request is kept here, so onDestroyView can cancel it. The other requests
     * are not tracked.
     */
    private Subscription mMineAccountSubscription;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_mine_xinge;
    }

    /**
     * Casts each found view to its field's type, so every layout id must point to a view of that
     * exact class or the cast throws.
     */
    @Override
    public void findViewById(View view) {
        mTvTotalAssets = (TextView) view.findViewById(R.id.tv_xinge_total_assets);
        mIvEye = (ImageView) view.findViewById(R.id.iv_xinge_total_assets_visible);
        mTvYesterdayEarning = (TextView) view.findViewById(R.id.tv_yesterday_earnings_num);
        mTvIncome = (TextView) view.findViewById(R.id.tv_xinge_accumulated_income_num);
        mRlIncome = (RelativeLayout) view.findViewById(R.id.rl_xinge_accumulated_income);
        mLlAccountBalance = (RelativeLayout) view.findViewById(R.id.rl_xinge_account_balance);
        mTvAccountBalance = (TextView) view.findViewById(R.id.tv_xinge_account_balance);
        mRlMyInvestment = (RelativeLayout) view.findViewById(R.id.rl_xinge_my_investment);
        mRlTransactionRecord = (RelativeLayout) view.findViewById(R.id.rl_xinge_transaction_record);
        mRlRedEnvelope = (RelativeLayout) view.findViewById(R.id.rl_xinge_my_red_envelope);
        mIvPoint = (TextView) view.findViewById(R.id.iv_xinge_my_red_envelope_point);
        mPtr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_xinge_mine_assets);
        mTvMyAmount = (TextView) view.findViewById(R.id.tv_xinge_my_investment_amount);
        mTvWithDraw = (ImageView) view.findViewById(R.id.tv_account_balance_with_draw);
        mTvRecharge = (ImageView) view.findViewById(R.id.tv_account_balance_recharge);
        mRlCalender = (RelativeLayout) view.findViewById(R.id.rl_calender);
        mTvCalenderAmount = (TextView) view.findViewById(R.id.tv_calender_amount);
        mCivUserHead = (CircleImageView) view.findViewById(R.id.civ_assets_user);
        mIvMessage = (ImageView) view.findViewById(R.id.iv_assets_msg);
    }

    /**
     * Sets the eye icon from the saved preference before any data arrives, and installs the
     * pull-to-refresh handler.
     */
    @Override
    public void setViewData() {
        // The tag set here is what the click handler later compares against, so the icon image and
        // the tag must stay in step.
        if (UserInfoHelper.getUserHasStar(getContext()).equals(HAS_STAR)) {
            mIvEye.setImageResource(R.mipmap.ic_password_off);
            mIvEye.setTag(HAS_STAR);
        } else {
            mIvEye.setImageResource(R.mipmap.ic_password_on);
            mIvEye.setTag(NO_STAR);
        }

        //设置下拉刷新
        mPtr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content cannot scroll further up, so a normal
                // scroll is not taken for a pull.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //进行网络请求
                requestMineAccount();
            }
        });


        // Lets horizontal swipes pass through without starting a pull, for example inside a
        // horizontal pager.
        mPtr.disableWhenHorizontalMove(true);
    }

    /**
     * All the clickable views share one listener, which tells them apart by identity in
     * onNoDoubleClick.
     */
    @Override
    public void setClickEvent() {
        mRlIncome.setOnClickListener(noDoubleClickListener);
        mIvEye.setOnClickListener(noDoubleClickListener);
        mLlAccountBalance.setOnClickListener(noDoubleClickListener);
        mRlMyInvestment.setOnClickListener(noDoubleClickListener);
        mRlTransactionRecord.setOnClickListener(noDoubleClickListener);
        mRlRedEnvelope.setOnClickListener(noDoubleClickListener);
        mTvWithDraw.setOnClickListener(noDoubleClickListener);
        mTvRecharge.setOnClickListener(noDoubleClickListener);
        mCivUserHead.setOnClickListener(noDoubleClickListener);
        mIvMessage.setOnClickListener(noDoubleClickListener);
        mRlCalender.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 请求我的账户数据
     */
    private void requestMineAccount() {
        // With no user id there is nothing to load. The else branch at the end still ends any
        // running pull so the header does not spin forever.
        String userId = UserInfoHelper.getUserId(getContext());
        if (StringHelper.notEmptyAndNull(userId)) {
            // Network is checked before subscribing. Here refreshComplete must be called directly,
            // because no subscriber will ever call it.
            if (!NetWorkHelper.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
                mPtr.refreshComplete();
            } else {
                // Runs the request on the io scheduler and delivers on the main thread, because
                // the callbacks touch views. The subscription is kept so onDestroyView can cancel
                // it.
                mMineAccountSubscription = MineAccountAPI.requestMineAccount(getContext()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MineAccountModel>() {
                    @Override
                    public void onCompleted() {
                        //结束刷新
                        mPtr.refreshComplete();
                    }

                    // An error ends the stream without onCompleted, so the refresh header is
                    // closed here as well.
                    @Override
                    public void onError(Throwable e) {
                        //结束刷新
                        mPtr.refreshComplete();
                        Log.e("sampleuser", "onError: ", e);
                        //服务器升级时弹出提示
                        if (e.toString().contains("server_update")) {
                            // Only errors whose text contains server_update produce a toast. Any
                            // other error is only logged.
                            Toast.makeText(getContext(), getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(MineAccountModel mineAccountModel) {
                        // The model is stored before bizSucc is checked, so a failed reply still
                        // replaces the previous one that the eye toggle and red-packet click read.
                        mModelMineAccount = mineAccountModel;
                        // The model is drawn only on success. FORCE_LOG_OUT sends the user out
                        // through TwoDeviceHelper, and any other failure shows errMsg.
                        if (mModelMineAccount.bizSucc) {
                            updateMineAccountView();
                        } else if (mModelMineAccount.errCode.equals("FORCE_LOG_OUT")) {
                            TwoDeviceHelper.logoutAndToHome(getContext());
                        } else {
                            // A failure reply whose errMsg equals this fixed text is treated as
                            // harmless and shows no toast.
                            if (!mModelMineAccount.errMsg.equals("操作成功")) {
                                Toast.makeText(getContext(), mModelMineAccount.errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

        } else {
            // Reached when there is no user id. It closes a pull that was started without a
            // logged-in user.
            mPtr.refreshComplete();
        }
    }

    /**
     * 更新账户金额界面
     */
    private void updateMineAccountView() {

        // The saved preference is read again instead of the eye's tag, so masking follows what was
        // last saved by the toggle.
        if (UserInfoHelper.getUserHasStar(getContext()).equals(HAS_STAR)) {
            mIvEye.setImageResource(R.mipmap.ic_password_off);
            mTvTotalAssets.setText("****");
            mTvYesterdayEarning.setText("****");
            mTvIncome.setText("****");
            mTvAccountBalance.setText("****");
            mTvMyAmount.setText("****");
        } else {
            mIvEye.setImageResource(R.mipmap.ic_password_on);
            // Fields are copied exactly as they arrive. The eye toggle, by contrast, puts 0.00 in
            // place of empty values.
            mTvTotalAssets.setText(mModelMineAccount.totalAmount);
            mTvYesterdayEarning.setText(mModelMineAccount.waitAmount);
            mTvIncome.setText(mModelMineAccount.totalProfit);
            mTvAccountBalance.setText(mModelMineAccount.accAmount);
            // For example, a holdAmount of 1200.50 is shown as ¥1200.50.
            mTvMyAmount.setText("¥" + mModelMineAccount.holdAmount);
        }

        // When bouns is true the badge shows the gift count, for example giftCount 3 gives "3 张".
        // When it is false the badge is removed from the layout.
        if (mModelMineAccount.bouns) {
            mIvPoint.setVisibility(View.VISIBLE);
            mIvPoint.setText(mModelMineAccount.giftCount + " 张");
        } else {
            mIvPoint.setVisibility(View.GONE);
        }

        // Set on every update whatever the mask state, so this value is never hidden by the eye
        // toggle.
        mTvCalenderAmount.setText(mModelMineAccount.repeatNum);

    }

    /**
     * type is "4" for recharge and "5" for withdraw, as passed by the click handler. The same
     * string picks the screen to open when the check passes or redirects.
     */
    private void requestSecurityPreCheck(final String type) {
        if (!NetWorkHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            // The subscription is not kept and errors are ignored, so a failed request simply does
            // nothing visible.
            SecurityPreCheckAPI.requestPreCheck(getContext(), type).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SecurityPreCheckModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(SecurityPreCheckModel securityPreCheckModel) {
                    mModelSecurityPreCheck = securityPreCheckModel;
                    // pageCode is only consulted when bizSucc is false. On success the screen for
                    // type opens directly.
                    if (mModelSecurityPreCheck.bizSucc) {
                        updateSecurityPreCheck(type);
                    } else if (mModelSecurityPreCheck.pageCode.equals("2")) {
                        // The first OneStepActivity argument follows pageCode (2→1, 5→2, 6→3), and
                        // the second follows type ("4"→5, "5"→6). For example, pageCode "5" with a
                        // withdraw tap opens it with 2, 6.
                        if (type.equals("4")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    1, 5));
                        } else if (type.equals("5")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    1, 6));
                        }
                    } else if (mModelSecurityPreCheck.pageCode.equals("5")) {
                        if (type.equals("4")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    2, 5));
                        } else if (type.equals("5")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    2, 6));
                        }
                    } else if (mModelSecurityPreCheck.pageCode.equals("6")) {
                        if (type.equals("4")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    3, 5));
                        } else if (type.equals("5")) {
                            startActivity(OneStepActivity.getIntent(getContext(), OneStepActivity.class,
                                    3, 6));
                        }
                    } else if (mModelSecurityPreCheck.pageCode.equals("3")) {
                        // pageCode 3 does not depend on type and shows the bank dialog for both
                        // recharge and withdraw.
                        DialogHelper.showBankAuthDialog(getContext());
                    } else if (mModelSecurityPreCheck.errCode.equals("FORCE_LOG_OUT")) {
                        // FORCE_LOG_OUT is checked only after every pageCode case. Unlike the
                        // other two requests, the user must confirm in a dialog, and the dialog's
                        // button runs logout and then closes it.
                        DialogHelper.showTwoDeviceDialog(getContext(), new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                logoutAndToHome(getContext());
                                DialogHelper.dismissTwoDeviceDialog();
                            }
                        });
                    } else {
                        // Any other failure shows the server's errMsg as a toast.
                        Toast.makeText(getContext(), mModelSecurityPreCheck.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }


    /**
     * Called only after a passed pre-check. A type other than "4" or "5" opens nothing.
     */
    private void updateSecurityPreCheck(String type) {
        if (type.equals("4")) {
            startActivity(RechargeActivity.getIntent(getContext(), RechargeActivity.class));
        } else if (type.equals("5")) {
            startActivity(WithDrawActivity.getIntent(getContext(), WithDrawActivity.class));
        }
    }

    /**
     * One listener for every clickable view, chosen by comparing v with each field in turn.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Each branch compares object identity, so a view must be registered in setClickEvent
            // and matched here for its tap to do anything.
            if (v == mRlIncome) {
                startActivity(AccumulatedIncomeActivity.getIntent(getContext(), AccumulatedIncomeActivity.class));
            } else if (v == mIvEye) {
                //小眼睛
                if (mIvEye.getTag().equals(HAS_STAR)) {
                    //有星
                    mIvEye.setImageResource(R.mipmap.ic_password_on);
                    mIvEye.setTag(NO_STAR);

                    // With no account model yet, every amount shows 0.00. With a model, each empty
                    // or null field falls back to 0.00 one by one.
                    if (mModelMineAccount != null) {
                        if (!TextUtils.isEmpty(mModelMineAccount.totalAmount)) {
                            mTvTotalAssets.setText(mModelMineAccount.totalAmount);
                        } else {
                            mTvTotalAssets.setText("0.00");
                        }

                        if (!TextUtils.isEmpty(mModelMineAccount.waitAmount)) {
                            mTvYesterdayEarning.setText(mModelMineAccount.waitAmount);
                        } else {
                            mTvYesterdayEarning.setText("0.00");
                        }

                        if (!TextUtils.isEmpty(mModelMineAccount.totalProfit)) {
                            mTvIncome.setText(mModelMineAccount.totalProfit);
                        } else {
                            mTvIncome.setText("0.00");
                        }

                        if (!TextUtils.isEmpty(mModelMineAccount.accAmount)) {
                            mTvAccountBalance.setText(mModelMineAccount.accAmount);
                        } else {
                            mTvAccountBalance.setText("0.00");
                        }

                        if (!TextUtils.isEmpty(mModelMineAccount.holdAmount)) {
                            mTvMyAmount.setText("¥ " + mModelMineAccount.holdAmount);
                        } else {
                            mTvMyAmount.setText("¥ 0.00");
                        }
                    } else {
                        mTvTotalAssets.setText("0.00");
                        mTvYesterdayEarning.setText("0.00");
                        mTvIncome.setText("0.00");
                        mTvAccountBalance.setText("0.00");
                        mTvMyAmount.setText("¥ 0.00");
                    }

                    // Saves a value that is not HAS_STAR, so setViewData and updateMineAccountView
                    // show amounts after the next load too.
                    UserInfoHelper.saveUserHasStar(getContext(), "");
                } else if (mIvEye.getTag().equals(NO_STAR)) {
                    //没星
                    mIvEye.setImageResource(R.mipmap.ic_password_off);
                    mIvEye.setTag(HAS_STAR);

                    // Masking needs no model, so it works even before any account data has
                    // arrived.
                    mTvTotalAssets.setText("****");
                    mTvYesterdayEarning.setText("****");
                    mTvIncome.setText("****");
                    mTvAccountBalance.setText("****");
                    mTvMyAmount.setText("****");
                    // Saves the masked state so it lasts across onResume reloads and later visits.
                    UserInfoHelper.saveUserHasStar(getContext(), HAS_STAR);
                }
            } else if (v == mLlAccountBalance) {
                startActivity(AccountBalanceActivity.getIntent(getContext(), AccountBalanceActivity.class));
            } else if (v == mRlMyInvestment) {
                startActivity(HoldAssetActivity.getIntent(getContext(), HoldAssetActivity.class));
            } else if (v == mRlTransactionRecord) {
                startActivity(new Intent(getContext(), TradeRecordActivity.class));
            } else if (v == mRlRedEnvelope) {
                // Counts are checked in a fixed order: jhNum, then dkNum, then jxNum, and the
                // first positive one wins. For example, jhNum 0, dkNum 2 and jxNum 5 give hintType
                // 1.
                if (mModelMineAccount != null) {
                    if (mModelMineAccount.jhNum > 0) {
                        hintType = 0;
                    } else if (mModelMineAccount.dkNum > 0) {
                        hintType = 1;
                    } else if (mModelMineAccount.jxNum > 0) {
                        hintType = 2;
                    }
                }
                // The hint type is passed under the "hintType" key, which RedPacketActivityXinGe
                // is expected to read.
                Intent intent = new Intent(getActivity(), RedPacketActivityXinGe.class);
                intent.putExtra("hintType", hintType);
                startActivity(intent);
            } else if (v == mTvWithDraw) {
                //提现
                requestSecurityPreCheck("5");
            } else if (v == mTvRecharge) {
                //充值
                requestSecurityPreCheck("4");
            } else if (v == mCivUserHead) {
                //进入账户中心
                startActivity(AccountCenterActivity.getIntent(getContext(), AccountCenterActivity.class));
            } else if (v == mIvMessage) {
                //消息提醒
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                // Without a loaded count model the message screen opens with no count extras.
                if (mNewMsgCountModel != null) {
                    intent.putExtra("system_msg", mNewMsgCountModel.systemCount);
                    intent.putExtra("active_msg", mNewMsgCountModel.activeCount);
                    intent.putExtra("station_msg", mNewMsgCountModel.count);
                }
                startActivity(intent);
            } else if (v == mRlCalender) {
                //跳到日历界面
                startActivity(new Intent(getContext(), ReturnedCalendarActivity.class));
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels a running account request so its callbacks cannot reach views after they are
        // destroyed.
        if (mMineAccountSubscription != null && !mMineAccountSubscription.isUnsubscribed()) {
            mMineAccountSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * 此处特殊处理 每次进入fragment都重新加载数据
     */
    @Override
    public void onResume() {
        // Both requests run on every resume, so the figures and the message icon refresh each time
        // the fragment is shown again. They run before super.onResume.
        requestMineAccount();
        requestNewMsgCount();
        super.onResume();
    }

    /**
     * 请求新消息数量接口
     */
    private void requestNewMsgCount() {
        // Skipped without a user id. Then mNewMsgCountModel stays as it was and the icon keeps its
        // current image.
        String userId = UserInfoHelper.getUserId(getContext());
        if (StringHelper.notEmptyAndNull(userId)) {

            // Not stored as a subscription and errors are ignored, so a failed count request
            // leaves the icon unchanged.
            NewMsgCountAPI.requestNewMsgCount(getContext()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NewMsgCountModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(NewMsgCountModel newMsgCountModel) {
                    mNewMsgCountModel = newMsgCountModel;
                    if (mNewMsgCountModel.bizSucc) {
                        // The off image is used only when all three counts equal the string "0".
                        // For example, count "0", systemCount "2" and activeCount "0" gives the on
                        // image.
                        if (mNewMsgCountModel.count.equals("0") && mNewMsgCountModel.systemCount.equals("0") && mNewMsgCountModel.activeCount.equals("0")) {
                            mIvMessage.setImageResource(R.mipmap.ic_message_white_off);
                        } else {
                            mIvMessage.setImageResource(R.mipmap.ic_message_white_on);
                        }
                    } else if (mNewMsgCountModel.errCode.equals("FORCE_LOG_OUT")) {
                        // A forced logout here sends the user out at once, unlike the pre-check
                        // path, which asks first through a dialog.
                        TwoDeviceHelper.logoutAndToHome(getContext());
                    } else {
                        // Any other failure shows the server's errMsg. The model is still kept for
                        // the message click.
                        Toast.makeText(getContext(), mNewMsgCountModel.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
