/*
 * Robolectric tests of the product detail screen, reached through Products.detail, which opens the
 * product tab, taps a row and waits until the title and start date are shown. signedInDetail signs
 * in first. The two amount overloads write and read the amount field, and invest clicks the invest
 * button. The tests check the requests the stub backend recorded, the intents started, and the
 * toasts and dialogs shown. Some tests override the detail, pre-check or dispatch answers, either
 * through answer, which builds a detail JSON with a chosen balance and amount left, or through
 * answerWithError.
 */
package com.dz.financing.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.product.BidRecordActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

import static com.dz.financing.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The product detail: what it shows, the expected return, 全投, the login gate and the way to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static Activity signedInDetail() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        // Row 0 of the first list page is product P20261201, which the later assertions name.
        return Products.detail(0);
    }

    private static void amount(Activity detail, String amount) {
        ((EditText) detail.findViewById(R.id.edit_product_detail_xinge_investNum)).setText(amount);
    }

    /**
     * Reads back the field's text, so the 全投 tests can see what the button filled in.
     */
    private static String amount(Activity detail) {
        return text(detail, R.id.edit_product_detail_xinge_investNum);
    }

    private static void invest(Activity detail) {
        detail.findViewById(R.id.lv_product_detail_xinge_invest).performClick();
    }

    @Test
    public void detailShowsTheProductAndInvestsThroughToTheCashier() throws Exception {
        Activity detail = signedInDetail();
        // The detail request sends the code under prodCore, while initUserOrder.do uses prodCode.
        assertEquals("P20261201", Backend.start().last("queryProdDetail.do").params.get("prodCore"));
        // Opening the detail also starts an order for the product, with action PURCHASE.
        Map<String, String> init = AppRunner.lastRequestParams("initUserOrder.do");
        assertEquals("P20261201", init.get("prodCode"));
        assertEquals("PURCHASE", init.get("action"));
        String texts = AppRunner.texts(detail);
        // The stub's base rate of 8.00% is shown with an extra 1.00%. Then come the 100000.00
        // total, the 35000.00 left, the new-user limit of 10000 and the multiples of 100.
        assertTrue(texts, texts.contains("新手专享 30天\n8.00%\n+\n1.00%\n预期年化收益率\n30天\n投资期限\n100000.00\n项目总额(元)\n剩余金额35000.00元\n"
                + "新手限额：\n10000元\n100元整数倍起投\n"));
        assertTrue(texts, texts.contains("预期收益(元) 0.00\n我已阅读并同意\n《投资服务协议》\n和\n《风险提示书》\n项目详情\n安全保障\n投资记录\n立即投资"));
        // The hint shows the signed-in user's balance of 1250.00 from the detail answer.
        assertEquals("可用余额: 1250.00元", ((EditText) detail.findViewById(R.id.edit_product_detail_xinge_investNum)).getHint().toString());

        // The image opens a popup window. It is dismissed so it stays out of the later clicks.
        detail.findViewById(R.id.iv_img).performClick();
        assertTrue(Products.app().getLatestPopupWindow().isShowing());
        Products.app().getLatestPopupWindow().dismiss();
        detail.findViewById(R.id.tv_product_detail_xinge_risk_warning).performClick();
        // The risk warning link opens the H5 screen at the backend's base URL plus risk.html.
        assertEquals(Backend.start().baseUrl() + "risk.html", AppRunner.expectStarted(CommonH5Activity.class).getStringExtra(CommonH5Activity.URL));
        RecyclerView attachments = detail.findViewById(R.id.rv_product_detail_xinge);
        // Attachment row 1 opens safety.html, and row 2 opens the purchase records, as the next
        // test shows.
        attachments.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(Backend.start().baseUrl() + "safety.html", AppRunner.expectStarted(CommonH5Activity.class).getStringExtra(CommonH5Activity.URL));

        amount(detail, "3000");
        // 3000 gives the same 20.0 as on the invest screen: 3000 × 0.08 × 30 / 360.
        assertEquals("预期收益(元) 20.0", text(detail, R.id.tv_product_detail_xinge_expected_return));
        invest(detail);
        Intent confirm = AppRunner.expectStarted(ConfirmInvestActivity.class);
        assertEquals("P20261201", confirm.getStringExtra(ConfirmInvestActivity.PRODUCT_CODE));
        assertEquals("OK20260301001", confirm.getStringExtra(ConfirmInvestActivity.ORDER_KEY));
        assertEquals("P20261201/PURCHASE/3000", Products.order("orderPreCheck.do"));
        assertEquals("P20261201/PURCHASE/3000", Products.order("tradeDispatch.do"));
        // Only the key chanel is checked, under that name, not its value.
        assertTrue(Backend.start().last("tradeDispatch.do").params.containsKey("chanel"));
    }

    @Test
    public void purchaseRecordsOpenFromTheLastAttachment() throws Exception {
        Activity detail = signedInDetail();
        RecyclerView attachments = detail.findViewById(R.id.rv_product_detail_xinge);
        attachments.getLayoutManager().findViewByPosition(2).performClick();
        // AppRunner.next returns the activity started by the click on attachment row 2.
        final Activity records = AppRunner.next();
        assertTrue(records instanceof BidRecordActivity);
        final RecyclerView rows = records.findViewById(R.id.rv_bid_record_list);
        // The rows come from purchaseRecord.do. Once the adapter has items, idling the main looper
        // binds them before their texts are read.
        AppRunner.idleUntil("the purchase records", 10000, () -> rows.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals("P20261201", Backend.start().last("purchaseRecord.do").params.get("prodCode"));
        // The records start at page 1.
        assertEquals("1", Backend.start().last("purchaseRecord.do").params.get("pageNum"));
        String texts = AppRunner.texts(rows);
        // Phone numbers are masked with four stars and the rows keep the stub's order.
        assertTrue(texts, texts.startsWith("138****5678\n5000.00元\n2026-03-01 10:12\n139****0021\n1200.00元\n2026-03-01 09:47\n"));
        assertTrue(texts, texts.contains("177****9108\n2000.00元\n2026-02-28 11:02"));
    }

    @Test
    public void expectedReturnOnlyWithinTheMinimumAndMaximum() throws Exception {
        Activity detail = signedInDetail();
        // 99 is below the minimum of 100, so it gives 0.00. 100 gives 100 × 0.08 × 30 / 360 ≈
        // 0.67. 10000 is the maximum and gives 66.67. 10001 is over it, and an empty field also
        // falls back to 0.00.
        String[][] cases = {{"99", "0.00"}, {"100", "0.67"}, {"10000", "66.67"}, {"10001", "0.00"}, {"", "0.00"}};
        for (String[] c : cases) {
            amount(detail, c[0]);
            // The amount is the assertion message, so a failure names the case.
            assertEquals(c[0], "预期收益(元) " + c[1], text(detail, R.id.tv_product_detail_xinge_expected_return));
        }
    }

    @Test
    public void investAllFillsWhatTheBalanceTheProductAndTheMaximumAllow() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        Activity home = Products.productTab();
        // balance 1250 rounded down to the minimum's multiple (100)
        assertEquals("1200", investAll(home));
        // a balance over the maximum (10000): the product's 5000 left when that is less, else the maximum
        answer("20000.00", "5000.00");
        // With a balance of 20000.00 and 5000.00 left, the field takes the left value's own text,
        // decimals included.
        assertEquals("5000.00", investAll(home));
        answer("20000.00", "35000.00");
        // With 35000.00 left, the maximum of 10000 is the smaller and is filled in without
        // decimals.
        assertEquals("10000", investAll(home));
        // A balance of 50.00 is below the minimum of 100, so nothing is filled in and a toast
        // explains why.
        answer("50.00", "35000.00");
        assertEquals("", investAll(home));
        assertEquals("当前账户余额不足该产品最小可投金额！", ShadowToast.getTextOfLatestToast());
    }

    /** The product opened again from the list, its 全投 tapped: the amount it filled in. */
    private static String investAll(Activity home) {
        // The detail is opened again from the list on each call, so the answer overridden just
        // before is the one fetched. It is finished afterwards so the next call opens a fresh
        // screen.
        Activity detail = Products.detail(home, 0);
        detail.findViewById(R.id.tv_product_detail_invest_all).performClick();
        String amount = amount(detail);
        detail.finish();
        return amount;
    }

    /** The product's detail answered with this balance and amount left. */
    private static void answer(String balance, String left) throws Exception {
        // Only the fields the detail reads are given, and the attachment list is left empty. The
        // code, name and 8.00 rate match the first product, so only the balance and the amount
        // left change.
        Backend.start().override("queryProdDetail.do", "{\"bizSucc\": true, \"code\": \"P20261201\", \"name\": \"新手专享 30天\", \"nhsy\": \"8.00\","
                + " \"period\": \"30\", \"periodUnit\": \"D\", \"percentInt\": \"65\", \"saleState\": \"SALE\", \"attachment\": [],"
                + " \"userAmount\": \"" + balance + "\", \"avaiableAmount\": \"" + left + "\"}");
    }

    @Test
    public void loginGateAndNoReturnWhenLoggedOut() throws Exception {
        // A saved phone number without a user id counts as logged out but known.
        UserInfoHelper.saveUserTel(RuntimeEnvironment.getApplication(), "13800138000");
        Activity detail = Products.detail(0);
        amount(detail, "3000");
        // Logged out, 3000 still shows 0.00, although it is within the bounds.
        assertEquals("预期收益(元) 0.00", text(detail, R.id.tv_product_detail_xinge_expected_return));
        invest(detail);
        // A known phone number leads to the login-password screen, and no phone number leads to
        // the phone-input screen. Both get tag 3.
        assertEquals(3, AppRunner.expectStarted(InputLoginPwdHasLoginActivity.class).getIntExtra("tag", 0));
        UserInfoHelper.saveUserTel(RuntimeEnvironment.getApplication(), "");
        invest(detail);
        assertEquals(3, AppRunner.expectStarted(InputPhoneActivity.class).getIntExtra("tag", 0));
        // The login gate stops the flow before any order pre-check.
        assertNull(Backend.start().last("orderPreCheck.do"));
    }

    @Test
    public void emptyAmountUntickedAgreementAndTheDispatchRoutes() throws Exception {
        Activity detail = signedInDetail();
        EditText amount = detail.findViewById(R.id.edit_product_detail_xinge_investNum);
        // Focus is cleared first, so isFocused below shows that the click moved focus to the empty
        // field.
        amount.clearFocus();
        invest(detail);
        assertTrue(amount.isFocused());
        assertNull(Backend.start().last("orderPreCheck.do"));

        // Unticking the agreement disables the invest button, and ticking it again re-enables it.
        detail.findViewById(R.id.cb_product_detail_xinge).performClick();
        assertFalse(detail.findViewById(R.id.lv_product_detail_xinge_invest).isEnabled());
        detail.findViewById(R.id.cb_product_detail_xinge).performClick();
        assertTrue(detail.findViewById(R.id.lv_product_detail_xinge_invest).isEnabled());

        amount(detail, "3000");
        // Each pair maps a dispatch pageCode to the OneStepActivity TYPE it must start: 2 to 1, 5
        // to 2, 6 to 3. JUMP is 4 in each case.
        String[][] routes = {{"2", "1"}, {"5", "2"}, {"6", "3"}};
        for (String[] route : routes) {
            Backend.start().override("tradeDispatch.do", "{\"bizSucc\": true, \"pageCode\": \"" + route[0] + "\"}");
            invest(detail);
            Intent step = AppRunner.expectStarted(OneStepActivity.class);
            // The pageCode is the assertion message, so a failure names the route.
            assertEquals(route[0], Integer.parseInt(route[1]), step.getIntExtra(OneStepActivity.TYPE, 0));
            assertEquals(4, step.getIntExtra(OneStepActivity.JUMP, 0));
            assertEquals("P20261201", step.getStringExtra(OneStepActivity.PRODUCT_CODE));
        }
        // pageCode 3 starts no step screen. It shows a dialog that the bank card is still under
        // verification.
        Backend.start().override("tradeDispatch.do", "{\"bizSucc\": true, \"pageCode\": \"3\"}");
        invest(detail);
        Products.dialog("银行卡认证中，请稍后再试");
    }

    @Test
    public void errorAnswersShowTheirMessageAndForcedLogoutLeavesTheSession() throws Exception {
        // The detail answers 500 with an empty body, so no title ever shows. open and the
        // start-date wait are used instead of Products.detail.
        Backend.start().override("queryProdDetail.do", 500, "");
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        final Activity detail = Products.open(Products.productTab(), 0);
        // The start date comes from the order-init answer, which still succeeds.
        AppRunner.idleUntil("the order terms", 10000, () -> text(detail, R.id.tv_product_detail_xinge_begin_date).length() > 0);
        detail.findViewById(R.id.tv_product_detail_invest_all).performClick();
        // With no detail answer there is no balance. 全投 then shows this toast instead of the
        // below-minimum one.
        assertEquals("当前账户余额不足！", ShadowToast.getTextOfLatestToast());

        amount(detail, "3000");
        // A failed pre-check shows its message and no dispatch is sent.
        AppRunner.answerWithError("orderPreCheck.do", "PROD_LIMIT", "超出产品单笔限额");
        invest(detail);
        AppRunner.waitForToast("超出产品单笔限额");
        assertNull(Backend.start().last("tradeDispatch.do"));

        // The pre-check is made to succeed, so the flow reaches the dispatch that answers
        // FORCE_LOG_OUT.
        Backend.start().override("orderPreCheck.do", "{\"bizSucc\": true}");
        AppRunner.answerWithError("tradeDispatch.do", "FORCE_LOG_OUT", "");
        invest(detail);
        Products.dialog("您的账号已在其他设备登录，请重新登录").findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        assertEquals("", UserInfoHelper.getUserId(detail));
        // Confirming the dialog clears the user id, finishes the detail screen and starts home.
        assertTrue(detail.isFinishing());
        AppRunner.expectStarted(HomeActivity.class);
    }
}
