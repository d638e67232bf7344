/*
 * Robolectric tests drive the invest screen against the stub backend. investScreen signs a user
 * in, starts home, empties the queue of started intents, then starts InvestActivity with a product
 * code and waits until the product name is filled. amount types into the money field, and next
 * lets the main looper run for a second before it clicks Next. Each test then checks the requests
 * the backend recorded, the activity started, or the toast or dialog shown. tearDown calls
 * AppRunner.finishAll after each test.
 */
package com.dz.financing.product;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.activity.product.InvestActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.dz.financing.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The invest screen (nothing in the app opens it: it is started with its product code, as its intent is built). */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static Activity investScreen() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        AppRunner.startHome();
        // Clearing the queued starts here means expectStarted in the tests sees only intents
        // started by the invest screen itself.
        Products.app().clearNextStartedActivities();
        // The intent carries the product code P20261201. The first test checks that this same code
        // reached initUserOrder.do.
        final Activity invest = AppRunner.start(InvestActivity.getIntent(RuntimeEnvironment.getApplication(), InvestActivity.class, "P20261201"));
        // A filled product name shows that the order-init answer has arrived. The tests need those
        // terms before they can type an amount.
        AppRunner.idleUntil("the order terms", 10000, () -> text(invest, R.id.tv_invest_product_name).length() > 0);
        return invest;
    }

    private static void amount(Activity invest, String amount) {
        ((EditText) invest.findViewById(R.id.et_invest_invest_money)).setText(amount);
    }

    private static void next(Activity invest) {
        // Work posted on the main thread within the next second runs before the click, so Next
        // sees the state left by the last amount typed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        invest.findViewById(R.id.view_invest_next).performClick();
    }

    @Test
    public void investScreenShowsTheOrderAndGoesOnToTheCashier() throws Exception {
        Activity invest = investScreen();
        // last returns the most recent recorded call to that endpoint. Its prodCode must be the
        // code from the intent.
        assertEquals("P20261201", Backend.start().last("initUserOrder.do").params.get("prodCode"));
        String texts = AppRunner.texts(invest);
        // The texts are joined with newlines in screen order, so contains checks both the values
        // and their order.
        assertTrue(texts, texts.contains("新手专享 30天\n起投金额\n100元起投\n投资期限\n30天\n服务费\n0.00元\n"));
        assertTrue(texts, texts.contains("下一步\n投资成功后次日起息，到期后1个工作日内到账"));
        // The hint joins the minimum of 100 and the maximum of 10000 from the order terms.
        assertEquals("100元起投，最多10000元", ((EditText) invest.findViewById(R.id.et_invest_invest_money)).getHint().toString());

        amount(invest, "3000");
        // The figure fits 8.00% over 30 days on a 360-day year: 3000 × 0.08 × 30 / 360 = 20.0.
        assertEquals("20.0", text(invest, R.id.tv_invest_pre_earn));
        assertEquals(View.VISIBLE, invest.findViewById(R.id.rl_invest_pre_earn).getVisibility());
        next(invest);
        // Next starts the confirm screen with the product code and the order key from the stub
        // answer, and the invest screen finishes itself.
        Intent confirm = AppRunner.expectStarted(ConfirmInvestActivity.class);
        assertEquals("P20261201", confirm.getStringExtra(ConfirmInvestActivity.PRODUCT_CODE));
        assertEquals("OK20260301001", confirm.getStringExtra(ConfirmInvestActivity.ORDER_KEY));
        assertTrue(invest.isFinishing());
        // Products.order formats prodCode/action/amount. The pre-check and the dispatch must carry
        // the same order.
        assertEquals("P20261201/PURCHASE/3000", Products.order("orderPreCheck.do"));
        assertEquals("P20261201/PURCHASE/3000", Products.order("tradeDispatch.do"));
    }

    @Test
    public void nextNeedsAnAmountAndTheTickedAgreement() throws Exception {
        Activity invest = investScreen();
        View next = invest.findViewById(R.id.view_invest_next);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) invest.findViewById(R.id.et_invest_invest_money)).getInputType());
        // With the amount still empty, Next starts disabled.
        assertFalse(next.isEnabled());
        // outside the bounds: no expected return, but Next may go on
        amount(invest, "50");
        assertTrue(next.isEnabled());
        // At 50, below the minimum of 100, the expected-return row is hidden.
        assertEquals(View.GONE, invest.findViewById(R.id.rl_invest_pre_earn).getVisibility());
        // The agreement box starts ticked. The first click unticks it and disables Next, and the
        // second click ticks it again.
        invest.findViewById(R.id.cb_invest_protocol).performClick();
        assertFalse(next.isEnabled());
        invest.findViewById(R.id.cb_invest_protocol).performClick();
        assertTrue(next.isEnabled());
        // Clearing the amount disables Next again, even with the box ticked.
        amount(invest, "");
        assertFalse(next.isEnabled());
    }

    @Test
    public void errorAnswersShowTheirMessageAndForcedLogoutLeavesTheSession() throws Exception {
        Activity invest = investScreen();
        amount(invest, "3000");
        // The dispatch answers with an error code and message, and that message is the toast that
        // is waited for.
        AppRunner.answerWithError("tradeDispatch.do", "PROD_SOLD_OUT", "产品已售罄");
        next(invest);
        AppRunner.waitForToast("产品已售罄");
        // After a failed order, Next comes back enabled, so the same screen can try again.
        AppRunner.idleUntil("Next again", 10000, () -> invest.findViewById(R.id.view_invest_next).isEnabled());

        // reset drops the recorded requests: the tradeDispatch.do sent above no longer counts for
        // the null check below.
        Backend.start().reset();
        // A FORCE_LOG_OUT pre-check stops the flow before dispatch. Confirming the two-device
        // dialog clears the user id and starts home.
        AppRunner.answerWithError("orderPreCheck.do", "FORCE_LOG_OUT", "");
        next(invest);
        Products.dialog("您的账号已在其他设备登录，请重新登录").findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        assertEquals("", UserInfoHelper.getUserId(invest));
        assertNull(Backend.start().last("tradeDispatch.do"));
        AppRunner.expectStarted(HomeActivity.class);
    }
}
