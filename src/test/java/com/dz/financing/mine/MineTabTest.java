/*
 * Tests the mine tab and the screens it leads to under Robolectric. It covers the account overview
 * and its amount masking, the red-packet hint, error and forced-logout answers, and the security
 * pre-check run before recharge and withdraw. It also covers the balance-details pager with its
 * popup and the trade-record filter and paging. Most tests start from Money.tab(), tap with the
 * one-second gap Money.tap adds, and read screens through Money.started, which skips intents of
 * other classes. Backend answers are swapped per endpoint with override or answerWithError and
 * checked through lastRequestParams.
 */
package com.dz.financing.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.common.OrderResultActivity;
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
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.dz.financing.AppRunner.backend;
import static com.dz.financing.AppRunner.lastRequestParams;
import static com.dz.financing.AppRunner.text;
import static com.dz.financing.AppRunner.texts;
import static com.dz.financing.mine.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the account overview, the security check before money moves, balance details, trade records. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Every field of the accountIndex.do answer except the two coupon counts. The object is left
     * open so that a test appends dkNum, jxNum and the closing brace. With jhNum 0, the hint type
     * depends on those two counts.
     */
    private static final String ACCOUNT = "{\"bizSucc\":true,\"accAmount\":\"380.50\",\"bouns\":true,\"giftCount\":\"1\",\"jhNum\":0,";

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void overviewShowsTheAccountMasksAmountsAndOpensEachRow() throws Exception {
        HomeActivity home = tab();
        String texts = texts(home);
        // Each view's text ends with a newline in the joined texts. A trailing newline in contains
        // therefore matches the whole text of one view, not part of a longer number.
        assertTrue(texts, texts.contains("25,380.50\n") && texts.contains("6.85\n") && texts.contains("1,280.50\n")
                && texts.contains("¥25,000.00\n") && texts.contains("4 张\n"));
        assertEquals("3", text(home, R.id.tv_calender_amount));
        // The bell icon's unread state depends on a separate answer, so the test waits for it.
        until("the bell", () -> bell(home) == R.mipmap.ic_message_white_on);

        // masked amounts stay masked when the account reloads
        tap(home, R.id.iv_xinge_total_assets_visible);
        // The reload shows that masking survives a fresh account answer, not only that it is
        // applied once.
        pull(home.findViewById(R.id.ptr_xinge_mine_assets), "accountIndex.do");
        // All five amounts shown on the tab are masked as ****.
        for (int id : new int[] {R.id.tv_xinge_total_assets, R.id.tv_yesterday_earnings_num, R.id.tv_xinge_accumulated_income_num,
                R.id.tv_xinge_account_balance, R.id.tv_xinge_my_investment_amount}) {
            assertEquals("****", text(home, id));
        }
        // A second tap on the same eye unmasks the amounts.
        tap(home, R.id.iv_xinge_total_assets_visible);
        assertEquals("25,380.50", text(home, R.id.tv_xinge_total_assets));

        Object[][] rows = {{R.id.civ_assets_user, AccountCenterActivity.class}, {R.id.rl_xinge_accumulated_income, AccumulatedIncomeActivity.class},
                {R.id.rl_xinge_account_balance, AccountBalanceActivity.class}, {R.id.rl_xinge_my_investment, HoldAssetActivity.class},
                {R.id.rl_calender, ReturnedCalendarActivity.class}, {R.id.rl_xinge_transaction_record, TradeRecordActivity.class}};
        // Each row must start its own screen. started skips any other queued screens, so one row's
        // screen cannot satisfy the next row's check.
        for (Object[] row : rows) {
            tap(home, (Integer) row[0]);
            started((Class<?>) row[1]);
        }
        tap(home, R.id.iv_assets_msg);
        // The unread system count from the backend answer is passed on as the system_msg extra.
        assertEquals("3", started(MessageCenterActivity.class).getStringExtra("system_msg"));
        tap(home, R.id.rl_xinge_my_red_envelope);
        // With the default account answer, the red packets open at hint type 0.
        assertEquals(0, started(RedPacketActivityXinGe.class).getIntExtra("hintType", -1));
    }

    @Test
    public void redPacketHintErrorAnswersAndForcedLogout() throws Exception {
        // Zero unread counts turn the bell off.
        backend().override("newmsgcount.do", "{\"bizSucc\":true,\"count\":\"0\",\"systemCount\":\"0\",\"activeCount\":\"0\"}");
        HomeActivity home = tab();
        assertEquals(R.mipmap.ic_message_white_off, bell(home));
        PtrFrameLayout ptr = home.findViewById(R.id.ptr_xinge_mine_assets);

        // the red packets open on the first kind there are: activation, then deduction, then rate
        String[][] counts = {{"\"dkNum\":2,\"jxNum\":1}", "1"}, {"\"dkNum\":0,\"jxNum\":1}", "2"}};
        // dkNum 2 with jxNum 1 gives hint type 1, and dkNum 0 with jxNum 1 gives 2, so the first
        // non-zero kind in the order activation, deduction, rate decides.
        for (String[] count : counts) {
            backend().override("accountIndex.do", ACCOUNT + count[0]);
            pull(ptr, "accountIndex.do");
            tap(home, R.id.rl_xinge_my_red_envelope);
            assertEquals(count[1], "" + started(RedPacketActivityXinGe.class).getIntExtra("hintType", -1));
        }

        // an error answer shows its message, except the plain "操作成功"
        AppRunner.answerWithError("accountIndex.do", "SYS", "系统繁忙");
        pull(ptr, "accountIndex.do");
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record lets the null check below see only toasts from the next
        // answer.
        ShadowToast.reset();
        AppRunner.answerWithError("accountIndex.do", "SYS", "操作成功");
        pull(ptr, "accountIndex.do");
        assertNull(ShadowToast.getTextOfLatestToast());

        // a session taken over elsewhere logs out silently and goes back to the home tab
        AppRunner.answerWithError("accountIndex.do", "FORCE_LOG_OUT", "异地登录");
        pull(ptr, "accountIndex.do");
        // Unlike a FORCE_LOG_OUT on the security check, this one clears the user without a dialog
        // or toast and checks the home tab.
        assertEquals("", UserInfoHelper.getUserId(home));
        assertTrue(home.<RadioButton>findViewById(R.id.rb_home_tab_home).isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShows("其他设备登录"));
    }

    @Test
    public void passedCheckOpensTheScreenElseTheStepTheServerAsksFor() throws Exception {
        HomeActivity home = tab();
        tap(home, R.id.tv_account_balance_recharge);
        started(RechargeActivity.class);
        // reqType 4 marks a recharge check and 5 a withdraw check.
        assertEquals("4", lastRequestParams("securityPreCheck.do").get("reqType"));
        tap(home, R.id.tv_account_balance_with_draw);
        started(WithDrawActivity.class);
        assertEquals("5", lastRequestParams("securityPreCheck.do").get("reqType"));

        // pageCode 2 real name, 5 bank card, 6 trade password: that step, then on to recharge or withdraw
        for (int step = 1; step <= 3; step++) {
            // substring picks one character per step: step 1 gives pageCode 2, step 2 gives 5 and
            // step 3 gives 6. Each maps to the OneStepActivity type equal to step, with a jump
            // extra saying where to go after it.
            backend().override("securityPreCheck.do", failure("0256".substring(step, step + 1), ""));
            tap(home, R.id.tv_account_balance_recharge);
            assertStep(started(OneStepActivity.class), step, OneStepActivity.JUMP_RECHARGE);
            tap(home, R.id.tv_account_balance_with_draw);
            assertStep(started(OneStepActivity.class), step, OneStepActivity.JUMP_WITH_DRAW);
        }

        // pageCode 3 means the card is being authorised, which shows a notice dialog and starts no
        // screen.
        backend().override("securityPreCheck.do", failure("3", ""));
        tap(home, R.id.tv_account_balance_with_draw);
        until("the bank-authorisation notice", () -> dialogShows("银行卡认证中，请稍后再试"));

        // pageCode 0 shows the errMsg as a toast.
        backend().override("securityPreCheck.do", failure("0", "卡片状态异常"));
        tap(home, R.id.tv_account_balance_recharge);
        until("the error", () -> "卡片状态异常".equals(ShadowToast.getTextOfLatestToast()));

        backend().override("securityPreCheck.do", "{\"bizSucc\":false,\"errCode\":\"FORCE_LOG_OUT\",\"pageCode\":\"\"}");
        tap(home, R.id.tv_account_balance_recharge);
        until("the two-device notice", () -> dialogShows("您的账号已在其他设备登录，请重新登录"));
        // Confirming the dialog clears the user id and starts HomeActivity again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm));
        assertEquals("", UserInfoHelper.getUserId(home));
        started(HomeActivity.class);
    }

    @Test
    public void detailsByTypeSwitchPopupAndMoneyButtons() throws Exception {
        tap(tab(), R.id.rl_xinge_account_balance);
        AccountBalanceActivity balance = Money.open(AccountBalanceActivity.class);
        shows(balance, "账户余额(元)\n380.50\n可提现(元)\n380.50\n充值\n提现\n余额明细\n支出明细\n收入明细\n申购\n-1,000.00\n新手专享 30天\n");
        until("the three types", () -> types().equals("ALL ALL I O "));

        tap(balance, R.id.ll_account_balance_top);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The popup list has one row per pager page, and the current page's row carries the check
        // mark.
        until("the popup", () -> list.getChildCount() == 3);
        assertEquals("余额明细  ✓\n支出明细\n收入明细\n", AppRunner.texts(list));
        // Tapping the third row moves the pager to page 2 and closes the popup.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, balance.<ViewPager>findViewById(R.id.viewpager_account_balance).getCurrentItem());
        assertFalse(popup.isShowing());

        tap(balance, R.id.tv_account_balance_with_draw);
        started(WithDrawActivity.class);
        assertEquals("5", lastRequestParams("securityPreCheck.do").get("reqType"));
        // pageCode 5 leads to OneStepActivity.TYPE_ADD_BANK, the same type that step 2 asserted
        // above.
        backend().override("securityPreCheck.do", failure("5", ""));
        tap(balance, R.id.tv_account_balance_recharge);
        assertStep(started(OneStepActivity.class), OneStepActivity.TYPE_ADD_BANK, OneStepActivity.JUMP_RECHARGE);
    }

    @Test
    public void recordsFilteredAndPagedByTradeType() throws Exception {
        HomeActivity home = tab();
        tap(home, R.id.rl_xinge_transaction_record);
        TradeRecordActivity records = Money.open(TradeRecordActivity.class);
        shows(records, "新手专享 30天\n申购\n1,000.00\n投资成功\n");
        shows(records, "稳盈 90天\n收益回款\n68.50\n已到账\n");
        // The all filter sends the three trade types joined by commas.
        assertEquals("PURCHASE,REPAYMENT_PERIOD,REPAYMENT_PROFIT", lastRequestParams("getTradeRecord.do").get("type"));
        filter(records, R.id.tv_trade_filter_money_back, "REPAYMENT_PERIOD");
        filter(records, R.id.tv_trade_filter_income_back, "REPAYMENT_PROFIT");
        filter(records, R.id.tv_trade_filter_all, "PURCHASE,REPAYMENT_PERIOD,REPAYMENT_PROFIT");

        // 申购 with more pages: at the end of the list page 2 of that type is added
        backend().override("getTradeRecord.do", page(10, true));
        filter(records, R.id.tv_trade_filter_apply, "PURCHASE");
        // Set before scrolling, so the page-2 request gets the two-row answer with next set to
        // false.
        backend().override("getTradeRecord.do", page(2, false));
        RecyclerView list = records.findViewById(R.id.rv_trade_record_list);
        // Scrolls until the adapter's count reaches 13 after the extra page arrives.
        scrollUntil(list, () -> list.getAdapter().getItemCount() == 13);
        // Page 2 is requested with the chosen type PURCHASE.
        assertEquals("2 PURCHASE", lastRequestParams("getTradeRecord.do").get("pageNum") + " " + lastRequestParams("getTradeRecord.do").get("type"));

        // An empty page for the chosen filter shows the no-records text.
        backend().override("getTradeRecord.do", page(0, false));
        filter(records, R.id.tv_trade_filter_money_back, "REPAYMENT_PERIOD");
        shows(records, "暂无交易记录");
    }

    @Test
    public void purchaseResultOpensTheRecordsWithTheActivatedRedPacketAndBackGoesToTheMineTab() throws Exception {
        AppRunner.signIn("10001", "13800138000", "张三", true);
        HomeActivity home = AppRunner.startHome();
        // The pay-result screen is started with an order number, and its next button opens the
        // trade records.
        OrderResultActivity result = AppRunner.start(OrderResultActivity.getIntent(home, OrderResultActivity.class,
                "order_result_pay", "", "投资已提交", "", "O20261211000009", true));
        tap(result, R.id.btn_order_result_next);
        TradeRecordActivity records = Money.open(TradeRecordActivity.class);

        until("the red packet", () -> dialogShows("恭喜您激活1个红包\n20元抵扣红包已放入您的账户"));
        // The records screen sends the same order number to beActivitedBonus.do and shows the
        // activated red-packet dialog.
        assertEquals("O20261211000009", lastRequestParams("beActivitedBonus.do").get("orderNo"));
        Dialog packet = ShadowDialog.getLatestDialog();
        tap(packet.findViewById(R.id.tv_dialog_activate_red_packet_know));
        assertFalse(packet.isShowing());

        // Back from the records screen goes to HomeActivity with the mine tab checked and finishes
        // the records screen.
        back(records.findViewById(R.id.toolbar_trade_record_toolbar));
        started(HomeActivity.class);
        assertTrue(records.isFinishing());
        assertTrue(home.<RadioButton>findViewById(R.id.rb_home_tab_mine).isChecked());
    }

    private static int bell(HomeActivity home) {
        // Robolectric records which resource a drawable was created from, which tells the on and
        // off bell icons apart.
        return shadowOf(((ImageView) home.findViewById(R.id.iv_assets_msg)).getDrawable()).getCreatedFromResId();
    }

    static String failure(String pageCode, String errMsg) {
        // errMsg and pageCode are placed into the JSON as they are, so they must not contain
        // quotes or backslashes.
        return "{\"bizSucc\":false,\"errCode\":\"CHECK\",\"errMsg\":\"" + errMsg + "\",\"pageCode\":\"" + pageCode + "\"}";
    }

    static void assertStep(Intent intent, int type, int jump) {
        // Both extras go into one string, so a failure shows type and jump together; a missing
        // extra reads as 0.
        assertEquals(type + " " + jump, intent.getIntExtra(OneStepActivity.TYPE, 0) + " " + intent.getIntExtra(OneStepActivity.JUMP, 0));
    }

    /** The types of the balance requests sent, sorted. */
    private static String types() throws Exception {
        StringBuilder types = new StringBuilder();
        // Reads the recorded requests from Backend.start() and keeps the balanceTransPage.do ones.
        // Their type parameters are sorted and joined, each followed by a space.
        Backend.start().requests().stream().filter(r -> r.name.equals("balanceTransPage.do"))
                .map(r -> r.params.get("type")).sorted().forEach(type -> types.append(type).append(' '));
        return types.toString();
    }

    private static void filter(TradeRecordActivity records, int type, String sent) throws Exception {
        tap(records, R.id.tv_trade_record_filter);
        tap(ShadowDialog.getLatestDialog().findViewById(type));
        // The test waits for both the new type in the request and the closed dialog, so the next
        // step does not tap a stale dialog.
        until(sent, () -> sent.equals(lastRequestParams("getTradeRecord.do").get("type")) && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String page(int rows, boolean next) {
        StringBuilder json = new StringBuilder("{\"bizSucc\":true,\"next\":" + next + ",\"listObject\":[");
        for (int i = 0; i < rows; i++) {
            // Rows differ only in one digit of createTime, i from 0 to 9 for a ten-row page. The
            // first row has no leading comma, and rows equal to 0 gives an empty listObject.
            json.append(i > 0 ? "," : "").append("{\"name\":\"稳盈 90天\",\"createTime\":\"17970385" + i + "0000\",\"tradeType\":\"申购\","
                    + "\"amount\":\"1,000.00\",\"state\":\"投资成功\",\"stateColor\":\"#4C7AF3\"}");
        }
        return json.append("]}").toString();
    }
}
