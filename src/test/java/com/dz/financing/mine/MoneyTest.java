/*
 * Robolectric tests that drive the mine tab's recharge and withdraw screens against a stubbed
 * backend. Each test begins at the tab and uses the static helpers from Money to open screens and
 * tap controls. It then asserts on what the app sent, recorded per endpoint through
 * lastRequestParams, and on the texts, toasts and screens that follow. backend().override swaps
 * one endpoint's canned answer for a test, and answerWithError makes an endpoint refuse with a
 * code and message. The private helpers below open the recharge and withdraw screens, pay by card,
 * check the withdraw toasts and build page JSON for the record lists.
 */
package com.dz.financing.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.common.OrderResultAPIActivity;
import com.dz.financing.activity.common.OrderResultActivity;
import com.dz.financing.activity.mine.RechargeActivity;
import com.dz.financing.activity.mine.RechargeRecordActivity;
import com.dz.financing.activity.mine.WithDrawActivity;
import com.dz.financing.activity.mine.WithdrawRecordActivity;
import com.dz.financing.activity.product.FastPayCodeActivity;
import com.fuiou.pay.FyPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static com.dz.financing.AppRunner.backend;
import static com.dz.financing.AppRunner.lastRequestParams;
import static com.dz.financing.AppRunner.texts;
import static com.dz.financing.AppRunner.type;
import static com.dz.financing.mine.Money.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Money in and out from the mine tab: recharge, withdraw and their records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @After
    public void tearDown() throws Exception {
        // cardPayAsksTheTradePasswordAndReportsWhatTheSdkAnswered turns test payment on partway
        // through, so it is switched off here or the next test would start with the pay SDK
        // already reporting success.
        FyPay.setPayForTest(false);
        // Closes every activity left open so the next test starts from an empty activity stack.
        AppRunner.finishAll();
    }

    @Test
    public void quickPayWithTheSmsCodeReachesTheResultAndTheRecords() throws Exception {
        // The card-limit line and the amount hint come from the default fetchdeposit.do stub,
        // which leaves quick pay on and so leads to the SMS-code path.
        RechargeActivity recharge = recharge(tab());
        shows(recharge, "招商银行单笔限额5万元，单日限额20万元");
        assertEquals("充值金额需大于等于100元", amount(recharge).getHint().toString());
        type(recharge, R.id.view_recharge_money, "1000");
        tap(recharge, R.id.view_recharge_submit);

        // With quick pay, submitting goes through confirmdeposit.do, preSubmit.do and
        // fuiouApiPay.do and then opens the code screen, in place of the trade-password dialog
        // used for card pay.
        FastPayCodeActivity code = Money.open(FastPayCodeActivity.class);
        // Channel and amount are joined into one string so that a failure shows both values at
        // once.
        assertEquals("FUIOU_QUICK 1000", lastRequestParams("confirmdeposit.do").get("payChannel") + " " + lastRequestParams("confirmdeposit.do").get("amount"));
        assertEquals("CZ20261211000001", lastRequestParams("preSubmit.do").get("orderNo"));
        // Comparing the whole map's toString checks the exact set of keys, and their order as the
        // map gives them, not only the order number.
        assertEquals("{userId=10001, orderNo=CZ20261211000001, type=deposit}", lastRequestParams("fuiouApiPay.do").toString());
        shows(code, "验证码已发送至尾号8888的手机");
        // Paying with the code field still empty must be stopped on the device with a toast and no
        // request.
        tap(code, R.id.iv_dialog_fast_pay_pay);
        assertEquals("验证不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_dialog_fast_pay_code)).setText("246810");
        tap(code, R.id.iv_dialog_fast_pay_pay);

        OrderResultActivity result = Money.open(OrderResultActivity.class);
        // The deposit submit carries the typed code together with the serial number from the
        // earlier pay step.
        assertEquals("{payChannel=FUIOU_QUICK, orderNo=CZ20261211000001, amount=1000, checkCode=246810, serialNo=SN20261211000001}",
                lastRequestParams("submitdepositNew.do").toString());
        assertEquals("CZ20261211000001", lastRequestParams("verifyDepositApi.do").get("orderNo"));
        // startsWith is used because the result page shows more text after these lines.
        assertTrue(texts(result).startsWith("充值结果\n充值成功\n资金已到账，可在账户余额中查看\n"));
        tap(result, R.id.btn_order_result_next);
        // The next button on the result page leads to the recharge records, and the amount checked
        // comes from that endpoint's stub.
        shows(Money.open(RechargeRecordActivity.class), "2,000.00");
    }

    @Test
    public void cardPayAsksTheTradePasswordAndReportsWhatTheSdkAnswered() throws Exception {
        // A FUIOU_SDK channel with quickPay false sends the submit down the card path, which asks
        // for the trade password and skips the SMS code.
        backend().override("fetchdeposit.do", "{\"bizSucc\":true,\"payChannel\":\"FUIOU_SDK\",\"bankName\":\"招商银行\","
                + "\"bankAccount\":\"6225 **** **** 1234\",\"lowLimit\":100,\"quickPay\":false,\"contractDatas\":[{\"url\":\"p\"}]}");
        HomeActivity home = tab();
        // Test payment is still off here, so the SDK reports the payment as not done and the
        // result page shows the failure.
        OrderResultActivity unpaid = payByCard(home, "500");
        Map<String, String> verify = lastRequestParams("verifyDepositNew.do");
        // flag 0 records the unpaid outcome, and MCHNTORDERID is the order number without its
        // two-letter prefix.
        assertEquals("0 CZ20261211000001 20261211000001", verify.get("flag") + " " + verify.get("orderNo") + " " + verify.get("MCHNTORDERID"));
        // The two trailing spaces show that checkCode and payToken are sent as empty strings,
        // since a missing value would print as null.
        assertEquals("FUIOU_SDK 500  ", lastRequestParams("submitdeposit.do").get("payChannel") + " " + lastRequestParams("submitdeposit.do").get("amount")
                + " " + lastRequestParams("submitdeposit.do").get("checkCode") + " " + lastRequestParams("submitdeposit.do").get("payToken"));
        String paypwd = lastRequestParams("verifyPass.do").get("paypwd");
        // The password is sent in a changed form: it is not empty and does not contain the digits
        // typed into the dialog.
        assertTrue(paypwd, !paypwd.isEmpty() && !paypwd.contains("135790"));
        shows(unpaid, "充值失败\n支付未完成，资金未到账\n");

        // Once test payment is on, the same flow reports success, and verifyDepositNew.do gets
        // flag 1.
        FyPay.setPayForTest(true);
        payByCard(home, "800");
        assertEquals("1", lastRequestParams("verifyDepositNew.do").get("flag"));
    }

    @Test
    public void cardPayWithoutThePasswordCheckSubmitsTheDepositAtOnce() throws Exception {
        backend().override("fetchdeposit.do", "{\"bizSucc\":true,\"payChannel\":\"FUIOU_SDK\",\"bankName\":\"招商银行\","
                + "\"bankAccount\":\"6225 **** **** 1234\",\"lowLimit\":100,\"quickPay\":false,\"contractDatas\":[{\"url\":\"p\"}]}");
        // The path is relative to the working directory the tests run in.
        String confirm = new String(Files.readAllBytes(Paths.get("stubs/backend/data/preSubmit.do.json")), "UTF-8");
        // The replace only takes effect if the stub spells needVerifyPass with exactly this
        // spacing. If it does not match, the stub is left as it was and the password dialog
        // appears again.
        backend().override("preSubmit.do", confirm.replace("\"needVerifyPass\": true", "\"needVerifyPass\": false"));
        RechargeActivity recharge = recharge(tab());
        type(recharge, R.id.view_recharge_money, "500");
        tap(recharge, R.id.view_recharge_submit);

        OrderResultActivity unpaid = Money.open(OrderResultActivity.class);
        assertEquals("FUIOU_SDK 500", lastRequestParams("submitdeposit.do").get("payChannel") + " " + lastRequestParams("submitdeposit.do").get("amount"));
        // Without the password check the deposit is submitted at once, so no dialog appears and
        // verifyPass.do is never called.
        assertFalse(dialogShows("请输入交易密码"));
        assertEquals(0, AppRunner.requestCount("verifyPass.do"));
        shows(unpaid, "充值失败\n支付未完成，资金未到账\n");
    }

    @Test
    public void amountAndProtocolGateTheButtonAndFailuresAreShown() throws Exception {
        RechargeActivity recharge = recharge(tab());
        View submit = recharge.findViewById(R.id.view_recharge_submit);
        View protocol = recharge.findViewById(R.id.cb_recharge_protocol);
        // The button starts disabled because the amount is empty.
        assertFalse(submit.isEnabled());
        type(recharge, R.id.view_recharge_money, "1234567890");
        // The amount field keeps at most nine characters, so typing ten digits keeps the first
        // nine.
        assertEquals("123456789", amount(recharge).getText().toString());
        assertTrue(submit.isEnabled());
        // Unticking the protocol disables the button even with an amount entered, and ticking it
        // again enables it.
        protocol.performClick();
        assertFalse(submit.isEnabled());
        protocol.performClick();
        assertTrue(submit.isEnabled());
        amount(recharge).setText("");
        assertFalse(submit.isEnabled());

        // 50 is under the hinted minimum, yet the request is still sent. The server's refusal is
        // then shown as a toast and the button is enabled again.
        AppRunner.answerWithError("confirmdeposit.do", "LIMIT", "单笔充值不能低于100元");
        type(recharge, R.id.view_recharge_money, "50");
        tap(submit);
        until("the error", () -> "单笔充值不能低于100元".equals(ShadowToast.getTextOfLatestToast()) && submit.isEnabled());

        // a refused SMS code ends on the recharge failure page with the server's message
        backend().reset();
        // reset drops the confirmdeposit.do error, so the next submit of the same 50 reaches the
        // SMS-code screen. There, only the final deposit submit is refused.
        AppRunner.answerWithError("submitdepositNew.do", "CODE", "验证码错误");
        tap(submit);
        FastPayCodeActivity code = Money.open(FastPayCodeActivity.class);
        ((EditText) code.findViewById(R.id.et_dialog_fast_pay_code)).setText("111111");
        tap(code, R.id.iv_dialog_fast_pay_pay);
        // A refused code ends on OrderResultAPIActivity, which shows the server's message, not on
        // the OrderResultActivity used for success.
        assertTrue(texts(Money.open(OrderResultAPIActivity.class)).startsWith("充值\n充值失败\n验证码错误\n"));
    }

    @Test
    public void withdrawAllReachesTheResultAndTheRecords() throws Exception {
        WithDrawActivity withdraw = withdraw(tab());
        String texts = texts(withdraw);
        // Every check runs against one text of the whole screen with lines joined by newlines. The
        // available amount 380.50 comes from the balancequery.do stub.
        assertTrue(texts, texts.contains("招商银行\n （尾号1234）\n提现到本人名下的银行卡\n本月还可免费提现2次\n可提现金额(元)：\n380.50\n")
                && texts.contains("单笔提现不低于100元，余额不足100元时须一次全部提现\n") && texts.contains("预计1-2个工作日到账\n"));
        tap(withdraw, R.id.tv_explain);
        // The explanation link opens the H5 screen with a URL ending in /withdraw.html.
        assertTrue(started(CommonH5Activity.class).getStringExtra("url").endsWith("/withdraw.html"));

        // Withdraw-all fills in the whole available amount, which is why withdrawapply.do is sent
        // "380.50".
        tap(withdraw, R.id.tv_with_draw_all);
        type(withdraw, R.id.view_with_draw_pwd, "123456");
        tap(withdraw, R.id.view_with_draw_submit);
        OrderResultActivity result = Money.open(OrderResultActivity.class);
        String paypwd = lastRequestParams("withdrawapply.do").get("paypwd");
        assertEquals("380.50", lastRequestParams("withdrawapply.do").get("amount"));
        // As with the recharge password, the trade password is sent changed and never as the
        // digits typed.
        assertTrue(paypwd, !paypwd.isEmpty() && !paypwd.contains("123456"));
        // The confirm step reuses the order number returned by the apply step.
        assertEquals("TX20261211000001", lastRequestParams("withdrawConfirmOri.do").get("orderNo"));
        assertTrue(texts(result).startsWith("提现结果\n提现申请已提交\n"));
        tap(result, R.id.btn_order_result_next);
        shows(Money.open(WithdrawRecordActivity.class), "1,500.00");
    }

    @Test
    public void checksBeforeTheWithdrawal() throws Exception {
        HomeActivity home = tab();
        WithDrawActivity withdraw = withdraw(home);
        // The checks fire in a fixed order: empty amount, empty password, password not six digits,
        // then amount under 100. Each is reached only after the one before it is satisfied.
        submit(withdraw, "请输入提现金额");
        type(withdraw, R.id.view_with_draw_money, "50");
        submit(withdraw, "请输入交易密码");
        type(withdraw, R.id.view_with_draw_pwd, "1234");
        submit(withdraw, "请输入6位交易密码");
        type(withdraw, R.id.view_with_draw_pwd, "123456");
        submit(withdraw, "单笔提现金额不能低于100元");

        // more than is available: a Snackbar, and the amount goes back to what is available
        type(withdraw, R.id.view_with_draw_money, "500");
        // An amount above what is available brings a Snackbar and puts the field back to 380.50,
        // so no toast is involved here.
        shows(withdraw, "提现金额不能大于可提现金额");
        shows(withdraw, "提现金额\n380.50\n");

        AppRunner.answerWithError("withdrawapply.do", "PWD", "交易密码错误，还可输入4次");
        // The server's own message about the wrong password is shown as the toast.
        submit(withdraw, "交易密码错误，还可输入4次");

        // under 100 available only the whole amount may go; with nothing available nothing goes
        String info = new String(Files.readAllBytes(Paths.get("stubs/backend/data/balancequery.do.json")), "UTF-8");
        // Each case is the available amount to fake, the amount to type and the toast expected.
        // For example, 60.00 available with 50 typed must ask for the whole amount, and 0.00
        // available reports that nothing can be withdrawn.
        String[][] cases = {{"60.00", "50", "可提现金额不足100元时需全部提现"}, {"0.00", "0", "暂无可提现金额"}};
        for (String[] each : cases) {
            // Like the preSubmit.do replace, this depends on the stub's exact spacing around
            // availWithdrawAmount.
            backend().override("balancequery.do", info.replace("\"availWithdrawAmount\": \"380.50\"", "\"availWithdrawAmount\": \"" + each[0] + "\""));
            // Reopening from home fetches the balance again, so the overridden amount is the one
            // shown.
            withdraw = withdraw(home);
            shows(withdraw, "可提现金额(元)：\n" + each[0]);
            type(withdraw, R.id.view_with_draw_money, each[1]);
            type(withdraw, R.id.view_with_draw_pwd, "123456");
            submit(withdraw, each[2]);
        }
    }

    @Test
    public void aLonePointAsTheWithdrawAmountIsKept() throws Exception {
        WithDrawActivity withdraw = withdraw(tab());
        // A lone decimal point is kept as typed, and the screen stays open.
        type(withdraw, R.id.view_with_draw_money, ".");
        assertEquals("提现金额\n.\n", texts(withdraw.findViewById(R.id.view_with_draw_money)));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void recordsPageRefreshAndShowTheEmptyView() throws Exception {
        HomeActivity home = tab();
        // Page 1 has ten rows and next set to true, so scrolling to the end asks for page 2.
        backend().override("fetchDepositRds.do", page(1, 10, true));
        tap(home, R.id.tv_account_balance_recharge);
        tap(Money.open(RechargeActivity.class), R.id.tv_recharge_record);
        pageAndRefresh(Money.open(RechargeRecordActivity.class), "fetchDepositRds.do", R.id.rv_recharge_record_list,
                R.id.view_recharge_record_refresh, "暂无充值记录");

        backend().override("withdrawpage.do", page(1, 10, true));
        tap(home, R.id.tv_account_balance_with_draw);
        tap(Money.open(WithDrawActivity.class), R.id.tv_with_draw_record);
        pageAndRefresh(Money.open(WithdrawRecordActivity.class), "withdrawpage.do", R.id.rv_with_draw_record_list,
                R.id.view_with_draw_record_refresh, "暂无提现记录");
    }

    private static RechargeActivity recharge(HomeActivity home) throws Exception {
        // Waiting for the bank line means fetchdeposit.do has answered before the caller types an
        // amount.
        tap(home, R.id.tv_account_balance_recharge);
        RechargeActivity recharge = Money.open(RechargeActivity.class);
        shows(recharge, "招商银行 6225 **** **** 1234");
        return recharge;
    }

    private static OrderResultActivity payByCard(HomeActivity home, String money) throws Exception {
        RechargeActivity recharge = recharge(home);
        type(recharge, R.id.view_recharge_money, money);
        tap(recharge, R.id.view_recharge_submit);
        // The dialog may appear after the request chain finishes, so the helper waits for it. It
        // then types 135790 and confirms.
        until("the password dialog", () -> dialogShows("请输入交易密码"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input_pwd_pwd)).setText("135790");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_input_pwd_confirm));
        return Money.open(OrderResultActivity.class);
    }

    private static EditText amount(RechargeActivity recharge) {
        // The amount field is a composite view, and the text box sits inside it under
        // et_input_content.
        return recharge.findViewById(R.id.view_recharge_money).findViewById(R.id.et_input_content);
    }

    private static WithDrawActivity withdraw(HomeActivity home) throws Exception {
        tap(home, R.id.tv_account_balance_with_draw);
        WithDrawActivity withdraw = Money.open(WithDrawActivity.class);
        // The card tail shows once balancequery.do has answered, so callers get a filled screen.
        shows(withdraw, "（尾号1234）");
        return withdraw;
    }

    private static void submit(WithDrawActivity withdraw, String toast) throws Exception {
        tap(withdraw, R.id.view_with_draw_submit);
        // Waits for the latest toast to match, because the checks and the server errors can show
        // their toast after a delay.
        until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pageAndRefresh(Activity records, String endpoint, int list, int refresh, String empty) throws Exception {
        // "1-1.00" is the first row of page(1, 10, true), which proves page 1 loaded with pageNum
        // 1.
        shows(records, "1-1.00");
        assertEquals("1", lastRequestParams(endpoint).get("pageNum"));

        // at the end of the list the next page is added below
        backend().override(endpoint, page(2, 3, false));
        RecyclerView rv = records.findViewById(list);
        // Scrolling to the end loads the next page, and the wait ends when the adapter's count
        // reaches 14 once page 2's rows are added below page 1.
        scrollUntil(rv, () -> rv.getAdapter().getItemCount() == 14);
        assertEquals("2", lastRequestParams(endpoint).get("pageNum"));

        // pulled down, page 1 comes again; with nothing there the empty view shows
        backend().override(endpoint, "{\"bizSucc\":true,\"next\":false,\"datas\":[]}");
        // Pulling down reloads from pageNum 1. That answer is empty, so the records give way to
        // the empty view text.
        pull(records.findViewById(refresh), endpoint);
        assertEquals("1", lastRequestParams(endpoint).get("pageNum"));
        shows(records, empty);
    }

    /** A page of records with amounts "page-row.00". */
    private static String page(int page, int rows, boolean next) {
        // For example, page(2, 3, false) gives next false and the amounts "2-1.00", "2-2.00" and
        // "2-3.00".
        StringBuilder json = new StringBuilder("{\"bizSucc\":true,\"next\":" + next + ",\"datas\":[");
        for (int i = 1; i <= rows; i++) {
            // A comma goes before every row except the first, which keeps the array valid JSON.
            json.append(i > 1 ? "," : "").append("{\"action\":\"快捷\",\"amount\":\"" + page + "-" + i + ".00\",\"date\":\"2026-12-11\",\"state\":\"成功\"}");
        }
        return json.append("]}").toString();
    }
}
