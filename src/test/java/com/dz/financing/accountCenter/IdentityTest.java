/*
 * Drives the identity screens under Robolectric against the backend that AppRunner wires up. Each
 * test signs a user in with a chosen real-name and card state and starts the home screen. It then
 * taps through to the real-name, add-card, trade-password or one-step screen, types into fields,
 * and waits until the screen finishes or a panel shows. Assertions read the parameters of the last
 * request sent to an endpoint, the user info stored through UserInfoHelper, and the next activity
 * the app started. backend().override and AppRunner.answerWithError change an endpoint's answer,
 * and each test does this before the tap that calls that endpoint.
 */
package com.dz.financing.accountCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.AddBankActivity;
import com.dz.financing.activity.accountCenter.ModifyTradePwdActivity;
import com.dz.financing.activity.accountCenter.ModifyTradePwdBeforeActivity;
import com.dz.financing.activity.accountCenter.OneStepActivity;
import com.dz.financing.activity.accountCenter.RealNameActivity;
import com.dz.financing.activity.accountCenter.SetTradePwdActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.mine.WithDrawActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.activity.product.ConfirmInvestActivity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static com.dz.financing.AppRunner.backend;
import static com.dz.financing.AppRunner.lastRequestParams;
import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.type;
import static com.dz.financing.AppRunner.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name, bank card and trade password, from the screens that lead to them. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    /**
     * Shared inputs: CARD is typed first as its 8-digit prefix and then in full, and TEL is the
     * 11-digit phone passed to signIn, typed into phone fields and compared with the cell request
     * parameter.
     */
    private static final String ID = "110101199003070012";
    private static final String CARD = "6214830112345678";
    private static final String TEL = "13812345678";

    /**
     * Runs after every test, pass or fail, ending the activities the test opened through
     * AppRunner.finishAll.
     */
    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /**
     * Application context, used to read what UserInfoHelper stored and to load string resources.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home tab of a signed-in user. */
    private static HomeActivity home(String realName, boolean bankCard) throws Exception {
        // An empty realName gives a user without a real name, and bankCard false gives one without
        // a bound card. The tests choose these to steer the newcomer tile: ("", false) opens
        // RealNameActivity, while ("张三", false) opens AddBankActivity.
        AppRunner.signIn("u1001", TEL, realName, bankCard);
        return AppRunner.startHome();
    }

    private static void waitFor(String what, Callable<Boolean> condition) {
        // Lets the app run for up to 5000 ms until condition holds; what names the thing being
        // waited for.
        AppRunner.idleUntil(what, 5000, condition);
    }

    private static boolean shown(Activity activity, int id) {
        // findViewById must find the id in this screen's layout, or isShown throws a
        // NullPointerException. isShown is false when the view or any ancestor is not visible, so
        // a hidden panel reports false.
        return activity.findViewById(id).isShown();
    }

    private static Class<?> nextScreen() {
        // getNextStartedActivity removes the intent from the shadow queue, unlike
        // peekNextStartedActivity. The method returns null when no start is queued, so
        // assertNull(nextScreen()) checks that nothing else opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Needs an intent with an explicit component, or getComponent() is null and this
            // throws. The checked ClassNotFoundException is rethrown unchecked so callers need no
            // throws clause.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealNameActivity realNameFromTile(HomeActivity home) {
        // Only opens the real-name screen for a user signed in without a real name; callers pass
        // home("", false).
        tap(home, R.id.ll_home_fragment_newerwelfare);
        return AppRunner.next();
    }

    private static AccountCenterActivity accountCentre(HomeActivity home) {
        tap(home, R.id.rb_home_tab_more);
        tap(home, R.id.rl_person_detail);
        final AccountCenterActivity centre = AppRunner.next();
        // The name row fills only once the account-centre data has arrived, so callers tap its
        // rows only after this wait.
        waitFor("the account centre", () -> ((TextView) centre.findViewById(R.id.tv_account_center_name)).length() > 0);
        return centre;
    }

    /** Fills the card panel (AddBankActivity's or OneStep's ids) and waits for the bank to show. */
    private static void fillCard(final Activity screen, int card, final int bankName, int tel, int sms, int code) {
        // The 8-digit prefix alone is enough for the bank lookup, which shows the bank name before
        // the full number is typed.
        type(screen, card, CARD.substring(0, 8));
        waitFor("the bank", () -> shown(screen, bankName));
        // The full number replaces the prefix in the same field.
        type(screen, card, CARD);
        type(screen, tel, TEL);
        // The success toast marks the code request as answered, and only then is the code typed.
        tap(screen, sms);
        waitForToast("验证码发送成功，请注意查收!");
        type(screen, code, "246810");
    }

    @Test
    public void realNameFromNewcomerTileGoesOnToAddBank() throws Exception {
        // With no real name on record, the newcomer tile leads to the real-name screen.
        final RealNameActivity real = realNameFromTile(home("", false));
        assertTrue(AppRunner.texts(real.getWindow().getDecorView()).contains("实名认证"));
        type(real, R.id.view_real_name_name, "张三");
        type(real, R.id.view_real_name_id_card, ID);
        tap(real, R.id.view_real_name_next);
        // The screen finishing marks a successful realNameIdentify.do answer.
        waitFor("real name", real::isFinishing);

        assertEquals("张三", lastRequestParams("realNameIdentify.do").get("realName"));
        assertEquals(ID, lastRequestParams("realNameIdentify.do").get("certNo"));
        assertEquals("张三", UserInfoHelper.getRealName(app()));
        AddBankActivity bank = AppRunner.next();
        // The default of -1 makes a missing TYPE extra fail the check, not pass as 0.
        assertEquals(0, bank.getIntent().getIntExtra("TYPE", -1));
    }

    @Test
    public void bindCardFromNewcomerTile() throws Exception {
        HomeActivity home = home("张三", false);
        tap(home, R.id.ll_home_fragment_newerwelfare);
        final AddBankActivity bank = AppRunner.next();
        // Tapping the limit link only works once its text has loaded, hence the wait.
        waitFor("the limit link", () -> "查看各银行单笔及单日限额".equals(
                ((TextView) bank.findViewById(R.id.tv_add_bank_limit)).getText().toString()));
        tap(bank, R.id.tv_add_bank_limit);
        // The shadow queue is read directly so the intent's url extra can be checked, not just its
        // class.
        Intent limit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonH5Activity.class, classOf(limit));
        assertEquals(backend().baseUrl() + "bankLimit.html", limit.getStringExtra(CommonH5Activity.URL));

        fillCard(bank, R.id.view_add_bank_bank_number, R.id.tv_add_bank_bank_name, R.id.view_add_bank_tel,
                R.id.view_input_with_count_down_count_down, R.id.view_add_bank_auth_code);
        String texts = AppRunner.texts(bank);
        assertTrue(texts, texts.contains("招商银行") && texts.contains("秒后重发"));
        assertTrue(shown(bank, R.id.iv_add_bank_bank_icon));
        assertEquals(TEL, lastRequestParams("smsBandCard.do").get("cell"));
        String lookedUp = lastRequestParams("cardBinVerify.do").get("bankAcc");
        // The number sent for the lookup must differ from the typed 8-digit prefix.
        assertNotEquals(CARD.substring(0, 8), lookedUp);

        tap(bank, R.id.view_add_bank_submit);
        waitFor("the bind", bank::isFinishing);
        Map<String, String> bind = lastRequestParams("ubindCard.do");
        assertEquals("CMB", bind.get("bankCode"));
        assertEquals("246810", bind.get("code"));
        // The bound card number must be sent non-empty and not as the plain typed digits.
        assertFalse(bind.get("bankAcc").isEmpty() || bind.get("bankAcc").equals(CARD));
        assertTrue(UserInfoHelper.getBankCard(app()));
        // Binding from the tile finishes the card screen without opening any further screen.
        assertNull(nextScreen());
    }

    @Test
    public void realNameFromAccountCentreLeadsThroughCardToTradePassword() throws Exception {
        // Starts from the account centre with neither real name nor card; the card screen must
        // then lead on to the trade password.
        final AddBankActivity bank = cardAfterRealName();
        fillCard(bank, R.id.view_add_bank_bank_number, R.id.tv_add_bank_bank_name, R.id.view_add_bank_tel,
                R.id.view_input_with_count_down_count_down, R.id.view_add_bank_auth_code);
        tap(bank, R.id.view_add_bank_submit);
        waitFor("the bind", bank::isFinishing);

        // In this flow, the card screen opens SetTradePwdActivity after a successful bind.
        final SetTradePwdActivity pwd = AppRunner.next();
        assertTrue(AppRunner.texts(pwd.getWindow().getDecorView()).contains("设置交易密码"));
        type(pwd, R.id.view_set_trade_pwd_pwd_first, "pay123");
        type(pwd, R.id.view_set_trade_pwd_second, "pay123");
        tap(pwd, R.id.view_set_trade_pwd_confirm);
        waitFor("the trade password", pwd::isFinishing);
        Map<String, String> set = lastRequestParams("payPwdSet.do");
        // reqType "1" marks a first-time set, while the reset flow sends "2". passwd must not be
        // the plain entry, and the two identical entries must give identical rePasswd and passwd
        // values.
        assertEquals("1", set.get("reqType"));
        assertNotEquals("pay123", set.get("passwd"));
        assertEquals(set.get("passwd"), set.get("rePasswd"));
    }

    @Test
    public void recreatedAddBankStillGoesOnToTradePassword() throws Exception {
        // A card screen passed through AppRunner.recreated must still know it came from the
        // real-name step and open SetTradePwdActivity.
        final AddBankActivity bank = AppRunner.recreated(cardAfterRealName());
        fillCard(bank, R.id.view_add_bank_bank_number, R.id.tv_add_bank_bank_name, R.id.view_add_bank_tel,
                R.id.view_input_with_count_down_count_down, R.id.view_add_bank_auth_code);
        tap(bank, R.id.view_add_bank_submit);
        waitFor("the bind", bank::isFinishing);
        assertEquals(SetTradePwdActivity.class, nextScreen());
    }

    /** A user with neither real name nor card: the account centre's name row, the real name given, the card screen it opens. */
    private static AddBankActivity cardAfterRealName() throws Exception {
        // Makes accountCenter.do report no real name, no card and no pay password, so the name row
        // opens the real-name screen.
        backend().override("accountCenter.do", "{\"bizSucc\":true,\"errCode\":\"\",\"errMsg\":\"\",\"realNameState\":false,"
                + "\"cell\":\"138****5678\",\"bindCardState\":false,\"cardStateStr\":\"未绑定\",\"payPwdState\":false,\"loginPwdState\":true}");
        AccountCenterActivity centre = accountCentre(home("", false));
        tap(centre, R.id.ll_account_center_name);
        final RealNameActivity real = AppRunner.next();
        type(real, R.id.view_real_name_name, "李四");
        type(real, R.id.view_real_name_id_card, ID);
        tap(real, R.id.view_real_name_next);
        waitFor("real name", real::isFinishing);
        return AppRunner.next();
    }

    @Test
    public void resetTradePasswordFromAccountCentre() throws Exception {
        // A user with both a real name and a card, who resets the trade password from the account
        // centre.
        AccountCenterActivity centre = accountCentre(home("张三", true));
        tap(centre, R.id.ll_account_center_trade_pwd);
        final ModifyTradePwdBeforeActivity before = AppRunner.next();
        // The masked phone appears only after nextPage.do answers, and that request carries
        // reqType "2".
        waitFor("the bound phone", () -> AppRunner.texts(before).contains("138****5678"));
        assertEquals("2", lastRequestParams("nextPage.do").get("reqType"));
        type(before, R.id.view_pwd_has_real_name_before_title_name, "张三");
        type(before, R.id.view_pwd_has_real_name_before_title_id, ID);
        // Tapping the countdown sends smsPwdSend.do; its cell and reqType are checked once the
        // success toast shows.
        tap(before, R.id.view_input_with_count_down_count_down);
        waitForToast("验证码发送成功，请注意查收!");
        assertEquals(TEL, lastRequestParams("smsPwdSend.do").get("cell"));
        assertEquals("2", lastRequestParams("smsPwdSend.do").get("reqType"));
        type(before, R.id.view_pwd_has_real_name_before_title_auth_code, "135790");
        tap(before, R.id.view_pwd_has_real_name_before_title_next);
        waitFor("the code check", before::isFinishing);
        // The code check carries both the typed code and the typed name.
        assertEquals("135790", lastRequestParams("smsVerify.do").get("checkCode"));
        assertEquals("张三", lastRequestParams("smsVerify.do").get("userName"));

        final ModifyTradePwdActivity modify = AppRunner.next();
        type(modify, R.id.view_modify_trade_pwd_pwd_first, "new4567");
        type(modify, R.id.view_modify_trade_pwd_second, "new4567");
        tap(modify, R.id.view_modify_trade_pwd_confirm);
        waitFor("the new trade password", modify::isFinishing);
        // The new password goes out as a reset (reqType "2"), and never as the plain text.
        assertEquals("2", lastRequestParams("payPwdSet.do").get("reqType"));
        assertNotEquals("new4567", lastRequestParams("payPwdSet.do").get("passwd"));
    }

    @Test
    public void oneStepFromPurchaseRunsThreeStepsThenConfirm() throws Exception {
        // The pre-check passes, and tradeDispatch.do answers pageCode "2", which the test expects
        // to open OneStepActivity at its real-name step.
        backend().override("orderPreCheck.do", "{\"bizSucc\":true,\"errCode\":\"\",\"errMsg\":\"\"}");
        backend().override("tradeDispatch.do", "{\"bizSucc\":true,\"errCode\":\"\",\"errMsg\":\"\",\"pageCode\":\"2\"}");
        HomeActivity home = home("", false);
        // The invest button needs the recommended product, so this waits for prodRecommend.do to
        // be requested.
        waitFor("the featured product", () -> backend().last("prodRecommend.do") != null);
        tap(home, R.id.btn_home_invest);
        ProductDetailActivityXinGe detail = AppRunner.next();
        ((EditText) detail.findViewById(R.id.edit_product_detail_xinge_investNum)).setText("1000");
        tap(detail, R.id.lv_product_detail_xinge_invest);
        // Uses peek so the intent stays queued for AppRunner.next to take.
        waitFor("the dispatch", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final OneStepActivity one = AppRunner.next();
        String texts = AppRunner.texts(one);
        assertTrue(texts, texts.contains("身份信息确认") && texts.contains("监管部门规定，购买理财产品需提供实名信息以确保投资安全。"));

        type(one, R.id.view_one_step_real_name, "王五");
        type(one, R.id.view_one_step_real_id_card, ID);
        tap(one, R.id.view_one_step_real_name_next);
        waitFor("the card step", () -> shown(one, R.id.ll_one_step_add_bank));
        assertTrue(AppRunner.texts(one.getWindow().getDecorView()).contains("您的实名信息已认证"));
        // Ten digits, one short of TEL, must be refused by a toast with no smsBandCard.do request
        // sent.
        type(one, R.id.view_one_step_add_bank_tel, "1381234567");
        tap(one, R.id.view_input_with_count_down_count_down);
        assertEquals("手机号码不符合规格", ShadowToast.getTextOfLatestToast());
        assertNull(backend().last("smsBandCard.do"));
        fillCard(one, R.id.view_one_step_add_bank_number, R.id.tv_one_step_bank_name, R.id.view_one_step_add_bank_tel,
                R.id.view_input_with_count_down_count_down, R.id.view_one_step_add_bank_auth_code);
        tap(one, R.id.view_one_step_add_bank_submit);
        waitFor("the password step", () -> shown(one, R.id.ll_one_step_set_trade_pwd));
        assertTrue(AppRunner.texts(one.getWindow().getDecorView()).contains("设置交易密码，保证投资安全。"));

        // Changes the answer for the dispatch sent after the password step: pageCode "7" with an
        // orderKey should open ConfirmInvestActivity.
        backend().override("tradeDispatch.do", "{\"bizSucc\":true,\"errCode\":\"\",\"errMsg\":\"\",\"pageCode\":\"7\",\"orderKey\":\"OK1001\"}");
        type(one, R.id.view_one_step_set_trade_pwd_first, "pay123");
        type(one, R.id.view_one_step_set_trade_pwd_second, "pay123");
        tap(one, R.id.view_one_step_set_trade_pwd_confirm);
        waitFor("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmInvestActivity.class, classOf(confirm));
        // The one screen sent the amount, the real name and a first-time password set.
        assertEquals("1000", lastRequestParams("tradeDispatch.do").get("amount"));
        assertEquals("王五", lastRequestParams("realNameIdentify.do").get("realName"));
        assertEquals("1", lastRequestParams("payPwdSet.do").get("reqType"));
    }

    @Test
    public void realNameNeedsBothFieldsAndShowsFailedAnswers() throws Exception {
        final RealNameActivity real = realNameFromTile(home("", false));
        View next = real.findViewById(R.id.view_real_name_next);
        // next stays disabled until both the name and the ID number are typed.
        assertFalse(next.isEnabled());
        type(real, R.id.view_real_name_name, "张三");
        assertFalse(next.isEnabled());
        type(real, R.id.view_real_name_id_card, ID);
        assertTrue(next.isEnabled());

        // Only the next realNameIdentify.do answers with this error. The test expects its errMsg
        // as a toast, the screen kept open, and no real name stored.
        AppRunner.answerWithError("realNameIdentify.do", "ID_ERROR", "姓名与身份证号不匹配");
        tap(real, R.id.view_real_name_next);
        waitForToast("姓名与身份证号不匹配");
        assertFalse(real.isFinishing());
        assertEquals("", UserInfoHelper.getRealName(app()));

        // a server that takes the request and never answers: the client's read timeout ends it
        MockWebServer silent = new MockWebServer();
        // NO_RESPONSE accepts the request and never writes a reply, so only the client's read
        // timeout can end the call.
        silent.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // Port 0 lets the system pick a free port on the loopback address.
        silent.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // Points the backend base URL at the silent server before the tap, so this tap's
            // request goes there.
            System.setProperty(Backend.BASE_URL_PROPERTY, silent.url("/front/").toString());
            tap(real, R.id.view_real_name_next);
            // Backend.start runs only after the request arrives or 5 seconds pass, so the tap is
            // sent while the property still points at the silent server.
            silent.takeRequest(5, TimeUnit.SECONDS);
            Backend.start();
            String timeout = app().getString(R.string.toast_net_timeout);
            // Waits up to 30000 ms, well above the 5000 ms used elsewhere, to leave room for the
            // read timeout.
            AppRunner.idleUntil("the timeout", 30000, () -> timeout.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            silent.shutdown();
        }
        // After a timeout the button must be usable again and the screen still open.
        assertTrue(next.isEnabled());
        assertFalse(real.isFinishing());
    }

    @Test
    public void bankCardChecksAndFailedAnswers() throws Exception {
        HomeActivity home = home("张三", false);
        tap(home, R.id.ll_home_fragment_newerwelfare);
        final AddBankActivity bank = AppRunner.next();
        View submit = bank.findViewById(R.id.view_add_bank_submit);
        assertFalse(submit.isEnabled());
        type(bank, R.id.view_add_bank_tel, "1381234567");
        tap(bank, R.id.view_input_with_count_down_count_down);
        // Runs the main looper for a second so any request the tap posted would have been sent
        // before the null check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(backend().last("smsBandCard.do"));

        fillCard(bank, R.id.view_add_bank_bank_number, R.id.tv_add_bank_bank_name, R.id.view_add_bank_tel,
                R.id.view_input_with_count_down_count_down, R.id.view_add_bank_auth_code);
        assertTrue(submit.isEnabled());
        // Clearing the card number must hide the bank name and icon and disable submit again.
        type(bank, R.id.view_add_bank_bank_number, "");
        assertFalse(shown(bank, R.id.tv_add_bank_bank_name) || shown(bank, R.id.iv_add_bank_bank_icon));
        assertFalse(submit.isEnabled());
        type(bank, R.id.view_add_bank_bank_number, CARD);
        waitFor("the bank again", () -> shown(bank, R.id.tv_add_bank_bank_name));

        // A failed bind shows errMsg as a toast, keeps the screen open, and leaves no card stored.
        AppRunner.answerWithError("ubindCard.do", "CODE_ERROR", "短信验证码错误");
        tap(bank, R.id.view_add_bank_submit);
        waitForToast("短信验证码错误");
        assertFalse(bank.isFinishing());
        assertFalse(UserInfoHelper.getBankCard(app()));

        // FORCE_LOG_OUT with an empty message must bring up the two-device dialog. Confirming it
        // clears the user id, opens HomeActivity and finishes the card screen.
        AppRunner.answerWithError("ubindCard.do", "FORCE_LOG_OUT", "");
        tap(bank, R.id.view_add_bank_submit);
        waitFor("the two-device dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        assertEquals("", UserInfoHelper.getUserId(app()));
        assertEquals(HomeActivity.class, nextScreen());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void oneStepTradePasswordRulesFromWithdraw() throws Exception {
        // bizSucc false with pageCode "6" is expected to send withdrawal to the one-step screen's
        // trade-password panel alone.
        backend().override("securityPreCheck.do", "{\"bizSucc\":false,\"errCode\":\"\",\"errMsg\":\"\",\"pageCode\":\"6\"}");
        HomeActivity home = home("张三", true);
        tap(home, R.id.rb_home_tab_mine);
        tap(home, R.id.tv_account_balance_with_draw);
        waitFor("the check", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final OneStepActivity one = AppRunner.next();
        assertTrue(shown(one, R.id.ll_one_step_set_trade_pwd) && !shown(one, R.id.ll_one_step_real_name));
        assertEquals("5", lastRequestParams("securityPreCheck.do").get("reqType"));
        View confirm = one.findViewById(R.id.view_one_step_set_trade_pwd_confirm);
        // Each row holds the first entry, the second entry and the expected button state. The
        // lengths are 5 (off), 6 (on), 19 (off) and 18 (on). The last row shows that a mismatched
        // second entry still enables the button, so the match is checked only on tap.
        String[][] entries = {{"pay12", "pay12", "off"}, {"pay123", "pay123", "on"},
                {"pay1234567890123456", "pay1234567890123456", "off"}, {"pay123456789012345", "pay123", "on"}};
        for (String[] entry : entries) {
            type(one, R.id.view_one_step_set_trade_pwd_first, entry[0]);
            type(one, R.id.view_one_step_set_trade_pwd_second, entry[1]);
            // The first entry doubles as the failure message.
            assertEquals(entry[0], entry[2].equals("on"), confirm.isEnabled());
        }
        // The last row's mismatched entries are still in place, so the tap must give the mismatch
        // toast and send no payPwdSet.do.
        tap(one, R.id.view_one_step_set_trade_pwd_confirm);
        assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull(backend().last("payPwdSet.do"));

        // Making the second entry match the 18-character first lets the set go through and open
        // WithDrawActivity.
        type(one, R.id.view_one_step_set_trade_pwd_second, "pay123456789012345");
        tap(one, R.id.view_one_step_set_trade_pwd_confirm);
        waitFor("the trade password", one::isFinishing);
        assertEquals(WithDrawActivity.class, nextScreen());
    }

    @Test
    public void resetTradePasswordNeedsTheBoundPhone() throws Exception {
        // Set before the account centre opens, so the nextPage.do request made by the reset screen
        // gets this error.
        AppRunner.answerWithError("nextPage.do", "NO_CELL", "未查询到绑定手机号");
        AccountCenterActivity centre = accountCentre(home("张三", true));
        tap(centre, R.id.ll_account_center_trade_pwd);
        ModifyTradePwdBeforeActivity before = AppRunner.next();
        waitForToast("未查询到绑定手机号");
        type(before, R.id.view_pwd_has_real_name_before_title_name, "张三");
        type(before, R.id.view_pwd_has_real_name_before_title_id, ID);
        type(before, R.id.view_pwd_has_real_name_before_title_auth_code, "135790");
        // Without a bound phone from nextPage.do, next stays disabled even with the name, ID and
        // code all typed.
        assertFalse(before.findViewById(R.id.view_pwd_has_real_name_before_title_next).isEnabled());
    }
}
