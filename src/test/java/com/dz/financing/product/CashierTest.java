/*
 * Walks the investment cashier under Robolectric from the home tab, as a user reaches it, then
 * checks what it shows and the requests it sends for balance, card with SMS code, and payment SDK
 * paths, red packets, coupons and the result page. open() reaches the cashier; mark() takes the
 * request count before an action, and sent() and find() look only at later requests, so a test
 * reads just what that action caused. data() loads an endpoint's usual JSON answer so a test can
 * change it with string replacements and install it through override. opened() and next() wait for
 * the next started intent, check its class name, and next() starts it through AppRunner, since
 * Robolectric records started intents without launching them.
 */
package com.dz.financing.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.mine.TradeRecordActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.helper.UserInfoHelper;
import com.fuiou.pay.FyPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Backend;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cashier a product's dispatch answer opens, reached from the start as a person does: what it shows, how it
 * splits the payment, its red packets and coupons, paying from the balance, by card with an SMS code or through the
 * payment SDK, and the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h880dp")
public class CashierTest {

    /**
     * Set by each open(); static so the last test can check the home tab after the result page's
     * continue.
     */
    private static HomeActivity home;

    @After
    public void tearDown() throws Exception {
        // Turns the SDK test payment back off, so only the test that sets it sees a paid SDK
        // result.
        FyPay.setPayForTest(false);
        AppRunner.finishAll();
    }

    @Test
    public void cashierShowsOrderBestCouponAndToolsAndNeedsTheAgreement() throws Exception {
        ConfirmInvestActivity cashier = open();
        Map<String, String> init = AppRunner.lastRequestParams("initCashierDeduction.do");
        // The first load sends the order key with initType defaultCoupon.
        assertEquals("OK20260301001 defaultCoupon", init.get("orderKey") + " " + init.get("initType"));
        String texts = texts(cashier);
        for (String shown : new String[]{"新手专享 30天", "1000.00 元", "6.58 元", "0.82 元", "已复投 2 次",
                "激活红包", "激活条件：", "单笔投资满1000元可用", "激活红包20元", "1200.00", "支付1000.0 元", "招商银行(1234)"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        CheckBox balance = cashier.findViewById(R.id.cb_confirm_invest_account);
        CheckBox card = cashier.findViewById(R.id.cb_confirm_invest_bank);
        // A balance of 1200.00 covers the 1000 order, so only the balance is ticked at first.
        assertTrue(balance.isChecked() && !card.isChecked());

        // the balance covers the order: the card row swaps it for the card
        tap(cashier.findViewById(R.id.rl_confirm_invest_bank));
        assertTrue(!balance.isChecked() && card.isChecked());
        // With the card alone it pays the whole 1000.0.
        assertEquals("支付1000.0 元", ((TextView) cashier.findViewById(R.id.tv_confirm_invest_bank_money)).getText().toString());

        ((CheckBox) cashier.findViewById(R.id.cb_confirm_invest)).setChecked(false);
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        assertEquals("请阅读勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.start().last("tradePreCheck.do"));
    }

    @Test
    public void balanceAndCardShareTheAmountAndADeductionLowersIt() throws Exception {
        ConfirmInvestActivity cashier = open();
        CheckBox balance = cashier.findViewById(R.id.cb_confirm_invest_account);
        CheckBox card = cashier.findViewById(R.id.cb_confirm_invest_bank);
        TextView cardMoney = cashier.findViewById(R.id.tv_confirm_invest_bank_money);
        // The usual answer is read once and each override below is derived from it.
        String answer = data("initCashierDeduction.do");

        // unticking the coupon reloads the cashier without it, here with a smaller balance
        Backend.start().override("initCashierDeduction.do", answer.replace("1200.00", "600.00"));
        // The mark is taken before the tap so sent() reads the reload this tap causes.
        int mark = mark();
        tap(cashier.findViewById(R.id.cb_confirm_invest_coupon));
        assertEquals("noCoupon", sent("initCashierDeduction.do", mark).get("initType"));
        // A 600.00 balance leaves 400.0 for the card (1000 minus 600), and both are ticked.
        await(cashier, "支付400.0 元");
        assertTrue(texts(cashier).contains("支付600.0 元"));
        assertTrue(balance.isChecked() && card.isChecked());

        // With a balance of 0.00 the balance is unticked and the card pays the whole 1000.0.
        Backend.start().override("initCashierDeduction.do", answer.replace("1200.00", "0.00"));
        tap(cashier.findViewById(R.id.cb_confirm_invest_coupon));
        TextView balanceTitle = cashier.findViewById(R.id.tv_confirm_invest_account_balance);
        AppRunner.idleUntil("no balance", 10000, () -> "0.00".equals(balanceTitle.getText().toString()));
        assertTrue(!balance.isChecked() && card.isChecked());
        assertEquals("支付1000.0 元", cardMoney.getText().toString());

        // The 20.00 cash packet is swapped for a 50.00 deduction packet: 1000 minus 50 leaves
        // 950.0, which the 1200.00 balance covers alone.
        Backend.start().override("initCashierDeduction.do", answer.replace("\"cash\", \"amount\": \"20.00\"", "\"deduction\", \"amount\": \"50.00\"")
                .replace("激活红包20元", "抵扣红包50元"));
        tap(cashier.findViewById(R.id.cb_confirm_invest_coupon));
        await(cashier, "支付950.0 元");
        assertTrue(texts(cashier).contains("抵扣红包\n") && texts(cashier).contains("使用条件："));
        assertTrue(balance.isChecked() && !card.isChecked());
        mark = mark();
        password(cashier);
        String tools = sent("tradePreCheck.do", mark).get("toolsInfo");
        // The balance tool's payAmount is sent as the number 950 and the bonus tool's as the
        // string 50.00, and the assertions match each form.
        assertTrue(tools, tools.contains("\"payAmount\":950,\"toolAccountNo\":\"A8000123\",\"toolType\":\"BALANCE\""));
        assertTrue(tools, tools.contains("\"toolType\":\"BONUS\",\"channelApiId\":\"-1\",\"payAmount\":\"50.00\""));
    }

    @Test
    public void redPacketChosenClearedOrLeftUnchangedReloadsTheCashier() throws Exception {
        ConfirmInvestActivity cashier = open();
        Activity select = redPackets(cashier);
        Map<String, String> asked = AppRunner.lastRequestParams("getCashierCoupons.do");
        // The picker is asked about the preselected packet C1001 and the 1000.00 amount.
        assertEquals("C1001 1000.00", asked.get("couponNo") + " " + asked.get("amount"));
        ViewGroup segments = select.findViewById(R.id.segment_control_red_packet);
        // Segment counts come from the answer: 2 activation, 1 deduction, 0 add-rate.
        assertEquals("激活红包(2)抵扣红包(1)加息券(0)", ((TextView) segments.getChildAt(0)).getText() + ""
                + ((TextView) segments.getChildAt(1)).getText() + ((TextView) segments.getChildAt(2)).getText());
        tap(segments.getChildAt(2));
        await(select, "还没有加息券哦！");
        tap(select.findViewById(R.id.tv_use_des_red_packet));
        // The instructions link here opens a page ending in couponDesc.html.
        assertTrue(opened("CommonH5Activity").getStringExtra(CommonH5Activity.URL).endsWith("couponDesc.html"));
        tap(segments.getChildAt(0));
        await(select, "邀友奖励红包");

        // another red packet goes back at once and the cashier reloads with it
        tap(row(select, R.id.rv_my_red_packet, 1, R.id.ll_red_packet_item));
        Map<String, String> reload = returned(cashier, select);
        // The reload sends initType coupon with the second row's number, C1002.
        assertEquals("coupon C1002", reload.get("initType") + " " + reload.get("coupons"));

        // the chosen one tapped again is cleared; leaving then reloads without a red packet
        select = redPackets(cashier);
        tap(row(select, R.id.rv_my_red_packet, 0, R.id.ll_red_packet_item));
        assertFalse(select.isFinishing());
        // Tapping the chosen row unticks it and keeps the picker open.
        assertFalse(((CheckBox) row(select, R.id.rv_my_red_packet, 0, R.id.chb_item)).isChecked());
        select.onBackPressed();
        // Leaving with nothing chosen reloads with noCoupon.
        assertEquals("noCoupon", returned(cashier, select).get("initType"));

        // leaving without a change reloads with the default
        select = redPackets(cashier);
        select.onBackPressed();
        // Leaving without any change reloads with defaultCoupon.
        assertEquals("defaultCoupon", returned(cashier, select).get("initType"));
    }

    @Test
    public void redPacketPickedInAnotherTabGoesBackToTheCashier() throws Exception {
        ConfirmInvestActivity cashier = open();
        Activity select = redPackets(cashier); // the first tab's first row is chosen
        tap(((ViewGroup) select.findViewById(R.id.segment_control_red_packet)).getChildAt(1));
        await(select, "投资抵扣红包");
        tap(row(select, R.id.rv_my_red_packet, 0, R.id.ll_red_packet_item));
        Map<String, String> reload = returned(cashier, select);
        // The deduction tab's first row, D2001, replaces the preselected activation packet.
        assertEquals("coupon D2001", reload.get("initType") + " " + reload.get("coupons"));
    }

    @Test
    public void redPacketWithIconFlagButNoIconUrlStillListsInTheChooser() throws Exception {
        // Blanks every iconUrl value in the usual answer; the chooser must still list the packets.
        Backend.start().override("getCashierCoupons.do", data("getCashierCoupons.do").replaceAll("\"iconUrl\": \"[^\"]*\"", "\"iconUrl\": \"\""));
        Activity select = redPackets(open());
        assertTrue(texts(select).contains("邀友奖励红包"));
    }

    private static Activity redPackets(Activity cashier) {
        // Taps the cashier's red packet text, starts the picker and waits for its first packet
        // before returning it.
        tap(cashier.findViewById(R.id.tv_confirm_invest_red_packet));
        Activity select = next("SelectRedPacketActivityXinGe");
        await(select, "新手注册红包");
        return select;
    }

    /** The result the picker finished with, handed to the cashier; the cashier's reload. */
    private static Map<String, String> returned(Activity cashier, Activity select) throws Exception {
        // Robolectric does not deliver a finished activity's result to its caller, so the picker's
        // result code and intent are handed to the cashier with receiveResult; the mark is taken
        // first so the reload this causes is the one read.
        assertTrue(select.isFinishing());
        int mark = mark();
        shadowOf(cashier).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return sent("initCashierDeduction.do", mark);
    }

    /** A view of a list row, after the list has laid out. */
    private static View row(Activity activity, int list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so one second
        // of main-looper time comes first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void chosenCouponsOneOfEachKindReloadTheCashier() throws Exception {
        ConfirmInvestActivity cashier = open();
        tap(cashier.findViewById(R.id.rl_confirm_invest_coupon));
        Activity choose = next("ChooseCouponActivity");
        await(choose, "来源：邀友奖励");
        Map<String, String> asked = AppRunner.lastRequestParams("enableCouponDeductionTicket.do");
        // The coupon chooser is asked with the 1000.00 amount and the product's fund code.
        assertEquals("1000.00 P20261201", asked.get("amount") + " " + asked.get("fundCode"));
        // the cashier is covered, as Android pauses it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cashier);

        tap(coupon(choose, 1, R.id.ll_item_choose_coupon)); // the other add-rate coupon replaces the preselected one
        tap(coupon(choose, 2, R.id.ll_item_choose_coupon_deduction));
        tap(coupon(choose, 3, R.id.ll_item_choose_coupon_deduction)); // the other deduction replaces the first
        // Rows 0 and 1 are add-rate coupons, rows 2 and 3 deductions: at most one of each kind
        // stays ticked, so only 1 and 3 remain.
        assertEquals("false true false true", ((CheckBox) coupon(choose, 0, R.id.cb_item_choose_coupon_add)).isChecked()
                + " " + ((CheckBox) coupon(choose, 1, R.id.cb_item_choose_coupon_add)).isChecked()
                + " " + ((CheckBox) coupon(choose, 2, R.id.cb_item_choose_coupon_deduction)).isChecked()
                + " " + ((CheckBox) coupon(choose, 3, R.id.cb_item_choose_coupon_deduction)).isChecked());
        TextView confirm = choose.findViewById(R.id.btn_choose_coupon_confirm);
        assertEquals("确定", confirm.getText().toString());
        tap(coupon(choose, 1, R.id.ll_item_choose_coupon));
        tap(coupon(choose, 3, R.id.ll_item_choose_coupon_deduction));
        // With both unticked the button reads 确定(未选择).
        assertEquals("确定(未选择)", confirm.getText().toString());
        tap(coupon(choose, 1, R.id.ll_item_choose_coupon));
        tap(coupon(choose, 2, R.id.ll_item_choose_coupon_deduction));

        int mark = mark();
        tap(confirm);
        assertTrue(choose.isFinishing());
        Map<String, String> reload = sent("initCashierDeduction.do", mark);
        // Coupons are sent comma-joined, add-rate first: J3002 then D2001.
        assertEquals("coupon J3002,D2001", reload.get("initType") + " " + reload.get("coupons"));
        // Resuming the cashier matches the pause above before it is used again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cashier);

        // unticking the preselected coupon leaves none chosen: the cashier reloads without one
        tap(cashier.findViewById(R.id.rl_confirm_invest_coupon));
        choose = next("ChooseCouponActivity");
        await(choose, "来源：邀友奖励");
        // Row 0 is the preselected coupon; tapping it leaves nothing chosen.
        tap(coupon(choose, 0, R.id.ll_item_choose_coupon));
        mark = mark();
        tap(choose.findViewById(R.id.btn_choose_coupon_confirm));
        reload = sent("initCashierDeduction.do", mark);
        // The trailing space shows coupons is sent as an empty string, not left out.
        assertEquals("noCoupon ", reload.get("initType") + " " + reload.get("coupons"));
    }

    private static View coupon(Activity choose, int position, int id) {
        // A view of a coupon row, through row() so the list has laid out first.
        return row(choose, R.id.rv_choose_coupon_list, position, id);
    }

    @Test
    public void noRedPacketErrorAnswerAndForcedLogout() throws Exception {
        // The regex empties the couponBeanList array; the bracket class stops at the first closing
        // bracket, the array's own end.
        Backend.start().override("initCashierDeduction.do", data("initCashierDeduction.do").replaceAll("\"couponBeanList\": \\[[^]]*]", "\"couponBeanList\": []"));
        ConfirmInvestActivity cashier = open();
        assertTrue(texts(cashier).contains("暂无红包"));
        tap(cashier.findViewById(R.id.tv_confirm_invest_red_packet));
        assertEquals("暂无可用红包！", ShadowToast.getTextOfLatestToast());
        // With no packet the text reads 暂无红包 and a tap only toasts: nothing is started.
        assertNull(shadowOf(cashier).peekNextStartedActivity());

        // A wrong trade password shows the answer's message and stops before tradePreCheck.do.
        AppRunner.answerWithError("verifyPass.do", "PWD_ERROR", "交易密码错误，还可输入2次");
        Dialog pwd = password(cashier);
        AppRunner.waitForToast("交易密码错误，还可输入2次");
        assertNull(Backend.start().last("tradePreCheck.do"));

        AppRunner.answerWithError("verifyPass.do", "FORCE_LOG_OUT", "");
        password(cashier);
        // Waits for a dialog other than the password one that has the two-device confirm view.
        AppRunner.idleUntil("the two-device dialog", 10000, () -> ShadowDialog.getLatestDialog() != pwd && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        Dialog twoDevices = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(twoDevices.getWindow().getDecorView()).contains("您的账号已在其他设备登录"));
        tap(twoDevices.findViewById(R.id.tv_dialog_two_device_confirm));
        opened("HomeActivity");
        // Confirming the two-device dialog clears the user id, opens home and finishes the
        // cashier.
        assertEquals("", UserInfoHelper.getUserId(cashier));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void balancePaysAfterTheTradePassword() throws Exception {
        ConfirmInvestActivity cashier = open();
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(pwd.getWindow().getDecorView()).contains("请输入交易密码"));
        // The forgot link opens the trade password screen and dismisses the dialog.
        tap(pwd.findViewById(R.id.tv_dialog_input_pwd_forget));
        opened("ModifyTradePwdBeforeActivity");
        assertFalse(pwd.isShowing());

        int mark = mark();
        password(cashier);
        Activity result = next("OrderResultActivity");
        String paypwd = sent("verifyPass.do", mark).get("paypwd");
        // The password is sent non-empty and not as the typed 123456.
        assertTrue(paypwd.length() > 0 && !paypwd.contains("123456"));
        Map<String, String> check = sent("tradePreCheck.do", mark);
        // The balance pays the whole 1000 through channel 0.
        assertEquals("[{\"channelApiId\":\"0\",\"payAmount\":1000,\"toolAccountNo\":\"A8000123\",\"toolType\":\"BALANCE\"}]", check.get("toolsInfo"));
        assertEquals("GK20260301001 C1001 NEW", check.get("generateKey") + " " + check.get("couponNo") + " " + check.get("appCounponsType"));
        // submitTrade.do carries a key different from the one sent to tradePreCheck.do.
        assertEquals("GK20260301002", sent("submitTrade.do", mark).get("generateKey"));
        Map<String, String> asked = sent("tradeResultApi.do", mark);
        // The result is asked for with flag 1 and type 0 for the same order key.
        assertEquals("OK20260301001 1 0", asked.get("orderKey") + " " + asked.get("flag") + " " + asked.get("type"));
        assertTrue(texts(result).contains("交易处理中\n投资成功\n预计2026-03-02开始计息\n"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void recreatedResultPageShowsTheSameTexts() throws Exception {
        // AppRunner.recreated is checked against the first result page's texts, so they must
        // survive recreation.
        password(open());
        Activity result = next("OrderResultActivity");
        assertTrue(texts(result).contains("交易处理中\n投资成功\n预计2026-03-02开始计息\n"));
        assertTrue(texts(AppRunner.recreated(result)).contains("交易处理中\n投资成功\n预计2026-03-02开始计息\n"));
    }

    @Test
    public void quickCardPayTakesTheSmsCode() throws Exception {
        // quick true sends a card payment to the SMS code screen instead of the payment SDK.
        Backend.start().override("initCashierDeduction.do", data("initCashierDeduction.do").replace("\"quick\": false", "\"quick\": true"));
        ConfirmInvestActivity cashier = open();
        tap(cashier.findViewById(R.id.rl_confirm_invest_bank));
        int mark = mark();
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        Activity code = next("FastPayCodeActivity");
        // The card tool pays the whole 1000 on channel 12 with the masked card number.
        assertEquals("[{\"channelApiId\":\"12\",\"payAmount\":1000,\"toolAccountNo\":\"6222****1234\",\"toolType\":\"CARD\"}]",
                sent("tradePreCheckNew.do", mark).get("toolsInfo"));
        // The SMS code is requested through fuiouApiPay.do with type express.
        Map<String, String> pay = sent("fuiouApiPay.do", mark);
        assertEquals("U1001 OK20260301001 express", pay.get("userId") + " " + pay.get("orderNo") + " " + pay.get("type"));
        assertTrue(texts(code).contains("验证码已发送至尾号8888的手机"));

        tap(code.findViewById(R.id.iv_dialog_fast_pay_pay));
        // An empty code is refused with a toast and no submitTradeNew.do request.
        assertEquals("验证不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(find("submitTradeNew.do", mark));

        ((TextView) code.findViewById(R.id.et_dialog_fast_pay_code)).setText("246810");
        tap(code.findViewById(R.id.iv_dialog_fast_pay_pay));
        Activity result = next("OrderResultActivity");
        Map<String, String> submit = sent("submitTradeNew.do", mark);
        // The submit carries the generated key, the typed code and the serial number.
        assertEquals("GK20260301002 246810 SN20261211000001", submit.get("generateKey") + " " + submit.get("checkCode") + " " + submit.get("serialNo"));
        assertTrue(texts(result).contains("交易处理中"));
        assertTrue(code.isFinishing());
    }

    @Test
    public void failedQuickPaymentOfTheCardShareShowsTheMessage() throws Exception {
        // With quick on and a 600.00 balance the card pays only its share, so the code is asked
        // through fuiouApiPayUnion.do.
        Backend.start().override("initCashierDeduction.do", data("initCashierDeduction.do")
                .replace("\"quick\": false", "\"quick\": true").replace("1200.00", "600.00"));
        AppRunner.answerWithError("submitTradeNew.do", "PAY_FAIL", "银行卡余额不足");
        ConfirmInvestActivity cashier = open();
        int mark = mark();
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        Activity code = next("FastPayCodeActivity");
        // The card share sent is 400.0, the 1000 order minus the 600 balance.
        assertEquals("400.0", sent("fuiouApiPayUnion.do", mark).get("amount"));
        ((TextView) code.findViewById(R.id.et_dialog_fast_pay_code)).setText("246810");
        tap(code.findViewById(R.id.iv_dialog_fast_pay_pay));
        Activity failed = next("OrderResultAPIActivity");
        // The button text is removed before comparing the failure page's texts.
        assertEquals("支付\n交易失败\n银行卡余额不足\n", texts(failed).replace("确定\n", ""));
    }

    @Test
    public void unpaidSdkPaymentShowsTheFailurePage() throws Exception {
        // With quick off, the card path goes through the payment SDK; without the test payment
        // set, it comes back unpaid.
        ConfirmInvestActivity cashier = open();
        tap(cashier.findViewById(R.id.rl_confirm_invest_bank));
        int mark = mark();
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        Activity result = next("OrderResultActivity");
        assertTrue(sent("tradePreCheck.do", mark).get("toolsInfo").contains("\"toolType\":\"CARD\""));
        Map<String, String> reported = sent("tradeResultNew.do", mark);
        // The unpaid SDK result is reported with flag 0, type 1 and the merchant order id.
        assertEquals("0 1 2026030100001", reported.get("flag") + " " + reported.get("type") + " " + reported.get("MCHNTORDERID"));
        assertTrue(reported.get("msg").startsWith("未支付"));
        String texts = texts(result);
        assertTrue(texts, texts.contains("交易失败") && texts.contains("银行卡支付未完成，资金未扣除，请重新投资"));

        tap(result.findViewById(R.id.btn_order_result_error_confirm));
        // Confirming the failure opens the trade records without an order id and finishes the
        // result page.
        assertNull(opened("TradeRecordActivity").getStringExtra(TradeRecordActivity.ORDER_ID));
        assertTrue(result.isFinishing());
    }

    @Test
    public void paidSdkPaymentResultPageInviteContinueAndRecords() throws Exception {
        // Makes the payment SDK report a paid result for this test.
        FyPay.setPayForTest(true);
        Backend.start().override("tradeResultNew.do", "{\"bizSucc\": true, \"errCode\": \"\", \"name\": \"投资成功\", \"value\": \"预计2026-03-02开始计息\"}");
        String inviteUrl = Backend.start().baseUrl() + "invite.html";
        Backend.start().override("getRecommendLinks.do", "{\"bizSucc\": true, \"errCode\": \"\", \"obj\": \"" + inviteUrl + "\"}");
        ConfirmInvestActivity cashier = open();
        tap(cashier.findViewById(R.id.rl_confirm_invest_bank));
        int mark = mark();
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        Intent paid = opened("OrderResultActivity");
        // A paid SDK result is reported with flag 1.
        assertEquals("1", sent("tradeResultNew.do", mark).get("flag"));

        // 交易处理中 with the invite dialog; open goes to the invite page and arms nothing
        Activity result = AppRunner.start(paid);
        assertTrue(texts(result).contains("交易处理中"));
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        tap(invite.findViewById(R.id.iv_dialog_invite_open));
        assertEquals(inviteUrl, opened("CommonH5Activity").getStringExtra(CommonH5Activity.URL));
        // Six seconds pass with nothing started, so opening the invite page stops the trade
        // records from opening later.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(result.findViewById(R.id.iv_success_share));
        // Sharing shows a new dialog, not the invite one.
        assertTrue(ShadowDialog.getLatestDialog() != invite && ShadowDialog.getLatestDialog().isShowing());
        tap(result.findViewById(R.id.btn_order_result_next));
        // Next opens the trade records for this order.
        assertEquals("OK20260301001", opened("TradeRecordActivity").getStringExtra(TradeRecordActivity.ORDER_ID));

        // closed: the trade records open after 5 seconds
        result = AppRunner.start(paid);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_invite_close));
        // Nothing opens after 4 seconds and the trade records open after 1 more: a 5-second delay
        // from closing the invite.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        opened("TradeRecordActivity");
        assertTrue(result.isFinishing());

        // closed, then continue: the product tab, and no trade records later
        result = AppRunner.start(paid);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_invite_close));
        tap(result.findViewById(R.id.iv_success_continue));
        assertTrue(result.isFinishing());
        // Continue finishes the result page and selects the product tab of home.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_home_tab_product)).isChecked());
        // Six further seconds start nothing: continue stops the delayed trade records.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Signed in, home tab, the featured product's 立即投资, 1000 元, 立即投资: the cashier of dispatch answer 7. */
    private static ConfirmInvestActivity open() throws IOException {
        // Signs in, starts home and waits for the featured product before tapping its invest
        // button.
        AppRunner.signIn("U1001", "13800138000", "张三", true);
        home = AppRunner.startHome();
        AppRunner.idleUntil("the featured product", 10000, () -> texts(home).contains("新手专享 30天"));
        tap(home.findViewById(R.id.btn_home_invest));
        Activity detail = next("ProductDetailActivityXinGe");
        await(detail, "投资服务协议");
        ((EditText) detail.findViewById(R.id.edit_product_detail_xinge_investNum)).setText("1000");
        tap(detail.findViewById(R.id.lv_product_detail_xinge_invest));
        ConfirmInvestActivity cashier = next("ConfirmInvestActivity");
        // The cashier counts as ready once its 30-day term text shows.
        await(cashier, "投资期限：30天");
        return cashier;
    }

    /** 确认支付 from the balance and a trade password typed into the dialog; the dialog. */
    private static Dialog password(Activity cashier) {
        tap(cashier.findViewById(R.id.view_confirm_invest_confirm));
        // The latest dialog after confirm is the trade password dialog; 123456 is typed and
        // confirmed.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((TextView) pwd.findViewById(R.id.et_dialog_input_pwd_pwd)).setText("123456");
        tap(pwd.findViewById(R.id.tv_dialog_input_pwd_confirm));
        return pwd;
    }

    /** The intent of the screen the app opens next, which must be the named one; not started. */
    private static Intent opened(String simpleName) {
        // Starting a screen can come after some main-looper work, so this waits for a started
        // intent first.
        AppRunner.idleUntil(simpleName, 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getShortClassName can hold a package prefix; everything up to the last dot is stripped
        // before comparing.
        assertEquals(simpleName, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    private static <T extends Activity> T next(String simpleName) {
        // Starts the checked intent, since Robolectric only records it.
        return AppRunner.start(opened(simpleName));
    }

    private static void await(Activity activity, String text) {
        // Waits up to 10 seconds until the activity's texts contain the given text.
        AppRunner.idleUntil(text, 10000, () -> texts(activity).contains(text));
    }

    /** How many requests the stand-in has had: a mark to look for later ones. */
    private static int mark() throws IOException {
        // The index the next request will take in requests().
        return Backend.start().requests().size();
    }

    /** The fields of the endpoint's first request after the mark, once it has come. */
    private static Map<String, String> sent(String name, int mark) throws IOException {
        // Waits up to 10 seconds for the request, then returns its fields.
        AppRunner.idleUntil(name, 10000, () -> find(name, mark) != null);
        return find(name, mark).params;
    }

    private static Backend.Request find(String name, int mark) throws IOException {
        List<Backend.Request> all = Backend.start().requests();
        // Searching from the mark skips earlier requests to the same endpoint, and the first match
        // after it is returned; null when none came.
        for (int i = mark; i < all.size(); i++) {
            if (all.get(i).name.equals(name)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The stand-in's usual answer for an endpoint, to derive an override from. */
    private static String data(String name) throws IOException {
        // Reads stubs/backend/data/<name>.json from the working directory as UTF-8 and replaces
        // {{base}} with the Backend's base URL, so links in the answer point at it.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/data", name + ".json")), "UTF-8")
                .replace("{{base}}", Backend.start().baseUrl());
    }
}
