/*
 * Shows the outcome of a payment, recharge or withdrawal order and sends the user on to the
 * matching record screens. Callers build the launch intent with getIntent. handleExtra copies the
 * extras, or saved instance state, into fields that setViewData uses to pick one of three panels.
 * After a successful payment an invite dialog appears; closing it arms a delayed Handler message
 * that opens the trade record list unless the user leaves first. The exit paths cancel that
 * message or clear its flag.
 */
package com.dz.financing.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.activity.mine.AccountBalanceActivity;
import com.dz.financing.activity.mine.RechargeActivity;
import com.dz.financing.activity.mine.RechargeRecordActivity;
import com.dz.financing.activity.mine.TradeRecordActivity;
import com.dz.financing.activity.mine.WithdrawRecordActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.fragment.home.HomeFragment;
import com.dz.financing.helper.AppManager;
import com.dz.financing.listener.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class OrderResultActivity extends BaseActivity {
    public static final String ORDER_ID = "order_id";
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_ICON = "result_icon";
    public static final String RESULT_TITLE = "result_title";
    public static final String RESULT_CONTENT = "result_content";
    public static final String RESULT_STATE = "result_state";

    private String mOrderId;
    private String mType;
    private String mIcon;
    private String mTitle;
    private String mContent;

    private TextView mTvTop;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNext;
    private LinearLayout mLlInvest;
    private LinearLayout mLlWithdraw;
    private LinearLayout mLlFastPayError;
    private TextView mTvErrorTitle;
    private TextView mTvErrorMsg;
    private Button mBtnErrorConfirm;
    private ImageView mIvContinue;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private ImageView mIvClose;

    private boolean state;

    /**
     * This form passes state false, so a pay or recharge result is shown as a failure.
     */
    public static Intent getIntent(Context context, Class<?> cls, String type, String icon, String title, String content, String orderId) {
        return getIntent(context, cls, type, icon, title, content, orderId, false);
    }

    public static Intent getIntent(Context context, Class<?> cls, String type, String icon, String title, String content, String orderId, boolean state) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TYPE, type);
        intent.putExtra(RESULT_ICON, icon);
        intent.putExtra(RESULT_TITLE, title);
        intent.putExtra(RESULT_CONTENT, content);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(RESULT_STATE, state);
        intent.setClass(context, cls);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are filled before anything the base
        // class runs during creation.
        handleExtra(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mType = getIntent().getStringExtra(RESULT_TYPE);
        mIcon = getIntent().getStringExtra(RESULT_ICON);
        mTitle = getIntent().getStringExtra(RESULT_TITLE);
        mContent = getIntent().getStringExtra(RESULT_CONTENT);
        state = getIntent().getBooleanExtra(RESULT_STATE, false);
        // Saved state replaces the intent values only when it contains RESULT_TYPE.
        // onSaveInstanceState always writes that key, even when the value is null.
        if (savedInstanceState != null && savedInstanceState.containsKey(RESULT_TYPE)) {
            mOrderId = savedInstanceState.getString(ORDER_ID);
            mType = savedInstanceState.getString(RESULT_TYPE);
            mIcon = savedInstanceState.getString(RESULT_ICON);
            mTitle = savedInstanceState.getString(RESULT_TITLE);
            mContent = savedInstanceState.getString(RESULT_CONTENT);
            state = savedInstanceState.getBoolean(RESULT_STATE, false);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putString(ORDER_ID, mOrderId);
        outState.putString(RESULT_TYPE, mType);
        outState.putString(RESULT_ICON, mIcon);
        outState.putString(RESULT_TITLE, mTitle);
        outState.putString(RESULT_CONTENT, mContent);
        outState.putBoolean(RESULT_STATE, state);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Applies the saved values again on restore, so a recreated page shows the same result.
        handleExtra(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_result);
    }

    @Override
    public void findViewById() {
        mTvTop = (TextView) findViewById(R.id.tv_order_result_top);
        mIvIcon = (ImageView) findViewById(R.id.iv_order_result_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_order_result_title);
        mTvContent = (TextView) findViewById(R.id.tv_order_result_content);
        mBtnNext = (Button) findViewById(R.id.btn_order_result_next);
        mLlWithdraw = (LinearLayout) findViewById(R.id.ll_pay_withdraw);
        mLlInvest = (LinearLayout) findViewById(R.id.ll_pay_invest_success);
        mIvContinue = (ImageView) findViewById(R.id.iv_success_continue);
        mIvBack = (ImageView) findViewById(R.id.iv_success_back);
        mIvShare = (ImageView) findViewById(R.id.iv_success_share);
        mIvClose = (ImageView) findViewById(R.id.iv_close);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any pending timed jump to the trade list before closing.
                mHandler.removeMessages(1994);
                finish();
            }
        });

        mLlFastPayError = (LinearLayout) findViewById(R.id.ll_order_result_pay_error);
        mTvErrorTitle = (TextView) findViewById(R.id.tv_order_result_error_title);
        mTvErrorMsg = (TextView) findViewById(R.id.tv_order_result_error_msg);
        mBtnErrorConfirm = (Button) findViewById(R.id.btn_order_result_error_confirm);
    }

    @Override
    public void setViewData() {
        // mType is expected to be order_result_pay, order_result_recharge or
        // order_result_with_draw. For pay and recharge, state chooses between the success panel
        // and the error panel, which shows mContent.
        if (mType.equals("order_result_pay")) {
            if (state) {
                mTvTop.setText("交易处理中");
                mLlWithdraw.setVisibility(View.GONE);
                mLlInvest.setVisibility(View.VISIBLE);
                mLlFastPayError.setVisibility(View.GONE);
                // A successful payment opens the invite dialog at once; closing that dialog starts
                // the 5-second timer handled by mHandler.
                showInviteDialog();
            } else {
                mTvTop.setText("交易失败");
                mTvErrorTitle.setText("交易失败");
                mTvErrorMsg.setText(mContent);
                mLlWithdraw.setVisibility(View.GONE);
                mLlInvest.setVisibility(View.GONE);
                mLlFastPayError.setVisibility(View.VISIBLE);
            }
            // Asks AppManager to finish the product detail and invest confirmation screens in
            // either outcome, so the finished purchase flow is not left in the back stack.
            AppManager.getAppManager().finishActivity(ProductDetailActivityXinGe.class);
            AppManager.getAppManager().finishActivity(ConfirmInvestActivity.class);
        } else if (mType.equals("order_result_recharge")) {
            if (state) {
                mTvTop.setText("充值结果");
                mLlWithdraw.setVisibility(View.VISIBLE);
                mLlInvest.setVisibility(View.GONE);
                mLlFastPayError.setVisibility(View.GONE);
            } else {
                mTvTop.setText("充值失败");
                mTvErrorTitle.setText("充值失败");
                mTvErrorMsg.setText(mContent);
                mLlWithdraw.setVisibility(View.GONE);
                mLlInvest.setVisibility(View.GONE);
                mLlFastPayError.setVisibility(View.VISIBLE);
            }
            // Recharge closes RechargeActivity whether it succeeded or failed.
            AppManager.getAppManager().finishActivity(RechargeActivity.class);
        } else if (mType.equals("order_result_with_draw")) {
            // Withdrawal has no failure branch; the withdraw panel is always shown.
            mTvTop.setText("提现结果");
            mLlWithdraw.setVisibility(View.VISIBLE);
            mLlInvest.setVisibility(View.GONE);
            mLlFastPayError.setVisibility(View.GONE);
        }

        // The icon, title and content from the caller replace the layout's values only when they
        // are non-empty. The icon string is loaded as an image with Picasso.
        if (!TextUtils.isEmpty(mIcon)) {
            Picasso.with(mContext).load(mIcon).into(mIvIcon);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }
    }

    @Override
    public void setClickEvent() {
        // All five controls share one listener, which tells them apart by view identity.
        mBtnNext.setOnClickListener(noDoubleClickListener);
        mIvContinue.setOnClickListener(noDoubleClickListener);
        mIvBack.setOnClickListener(noDoubleClickListener);
        mIvShare.setOnClickListener(noDoubleClickListener);
        mBtnErrorConfirm.setOnClickListener(noDoubleClickListener);

    }

    /**
     * Set true only when the invite dialog is closed by its close icon. The delayed 1994 message
     * opens the trade list only while this flag is still true.
     */
    private boolean isOpenTradePage = false;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mBtnNext) {
                // Next opens the record list for the order type. Only the pay case passes mOrderId
                // on to the trade record screen.
                if (mType.equals("order_result_pay")) {
                    startActivity(TradeRecordActivity.getIntent(mContext, TradeRecordActivity.class, mOrderId));
                    finish();
                } else if (mType.equals("order_result_recharge")) {
                    startActivity(RechargeRecordActivity.getIntent(mContext, RechargeRecordActivity.class));
                    finish();
                } else if (mType.equals("order_result_with_draw")) {
                    startActivity(WithdrawRecordActivity.getIntent(mContext, WithdrawRecordActivity.class));
                    finish();
                }
            } else if (v == mIvContinue) {
                // Continue cancels the timer, posts an EventBus message from this page addressed
                // to ProductFragment, and closes without opening a record screen.
                mHandler.removeMessages(1994);
                BaseEventMsg msg = new BaseEventMsg();
                msg.setFromPage("OrderResultActivity");
                msg.setToPage("ProductFragment");
                EventBus.getDefault().post(msg);
                finish();
            } else if (v == mIvBack) {
                isOpenTradePage = false;
                mHandler.removeMessages(1994);
                gotoTradeListPage();
            } else if (v == mIvShare) {
                mHandler.removeMessages(1994);
                showInviteDialog();
            } else if (v == mBtnErrorConfirm) {
                isOpenTradePage = false;
                mHandler.removeMessages(1994);
                // On the error panel, pay goes to the trade list and recharge just closes;
                // withdrawal never shows this panel.
                if (mType.equals("order_result_pay")) {
                    gotoTradeListPage();
                } else if (mType.equals("order_result_recharge")) {
                    finish();
                }
            }
        }
    };

    /**
     * Message 1994 is sent 5000 ms after the invite dialog is closed by its close icon. If
     * isOpenTradePage is still true when it arrives, the trade list opens. For example, closing
     * the dialog at 0 s and staying on the page opens the trade list at 5 s, while pressing Back
     * at 3 s removes the message first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1994:
                    if (isOpenTradePage) {
                        gotoTradeListPage();
                    }
                    break;
            }
        }
    };

    /**
     * Opens the trade record list, posts an EventBus message addressed to MineFragmentXinGe, and
     * finishes this page.
     */
    private void gotoTradeListPage() {
        startActivity(new Intent(this, TradeRecordActivity.class));
        BaseEventMsg msg = new BaseEventMsg();
        msg.setFromPage("OrderResultActivity");
        msg.setToPage("MineFragmentXinGe");
        EventBus.getDefault().post(msg);
        finish();
    }

    private void gotoAccountBalancePage() {
        startActivity(new Intent(this, AccountBalanceActivity.class));
        BaseEventMsg msg = new BaseEventMsg();
        msg.setFromPage("OrderResultActivity");
        msg.setToPage("MineFragmentXinGe");
        EventBus.getDefault().post(msg);
        finish();
    }

    private void showInviteDialog() {
        // Touching outside the dialog does not dismiss it, so the user closes it through its icons
        // or Back.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.RedPacketDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_invite);
        ImageView ivOpen = (ImageView) window.findViewById(R.id.iv_dialog_invite_open);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_invite_close);

        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
                // Closing the dialog without opening the invite page sets the flag and schedules
                // the 5-second jump to the trade list.
                isOpenTradePage = true;
                Message message = new Message();
                message.what = 1994;
                mHandler.sendMessageDelayed(message, 5000);
            }
        });

        ivOpen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
                // Opening the invite page schedules no timed jump.
                startActivity(CommonH5Activity.getIntent(OrderResultActivity.this, CommonH5Activity.class, HomeFragment.inviteRecordUrl, "邀友好礼", "invite"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels the timed jump before the default handling closes the page.
        isOpenTradePage = false;
        mHandler.removeMessages(1994);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and the message here keeps the Handler from opening the trade list
        // after the page is gone.
        isOpenTradePage = false;
        mHandler.removeMessages(1994);
        super.onDestroy();
    }
}
