/*
 * Drives the login-password screens under Robolectric: SMS registration that sets a first
 * password, recovering a forgotten password with or without real-name data, and changing it from
 * the account centre, plus input checks, offline taps, a failed phone lookup and a forced logout.
 * Each test starts or reaches a screen through AppRunner or Flow, types and taps as a user would,
 * then checks the request fields read back through AppRunner.lastRequestParams or
 * Backend.start().last, and the toasts, dialogs and view texts shown. Canned or error answers are
 * installed before the tap that sends the request they should answer. setPassword and tapOffline
 * hold steps several tests share.
 */
package com.dz.financing.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.FindLoginPwdHasRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.FindLoginPwdNotRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.InputAuthCodeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdNotLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdHasRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdNotRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.SetLoginPwdActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering by SMS with a first password, finding a forgotten password, changing it from the account centre. */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdTest {

    /**
     * The masked form checked later, 138****5678, keeps this number's first three and last four
     * digits.
     */
    private static final String TEL = "13812345678";
    /**
     * Application context used to build intents and to read or save user data through
     * UserInfoHelper.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test so screens started by one test are finished before the next
        // begins.
        AppRunner.finishAll();
    }

    /**
     * The countdown TextView is looked up inside the compound input view with the given id,
     * because several compound views on one screen reuse the same inner id.
     */
    private static TextView countDown(Activity activity, int id) {
        return (TextView) activity.findViewById(id).findViewById(R.id.view_input_with_count_down_count_down);
    }

    /**
     * Reads the EditText inside a compound input view; used for the masked phone and to see how
     * much of a typed value was kept.
     */
    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id).findViewById(R.id.et_input_content)).getText().toString();
    }

    /** Types the new password twice, confirms, and returns what loginPwdSet.do received. */
    private static Map<String, String> setPassword(Activity screen, int first, int second, int confirm) throws Exception {
        // The same value goes into both fields so the match check passes and the request is really
        // sent.
        AppRunner.type(screen, first, "newpwd88");
        AppRunner.type(screen, second, "newpwd88");
        AppRunner.tap(screen, confirm);
        Map<String, String> sent = AppRunner.lastRequestParams("loginPwdSet.do");
        // Both password fields must arrive as AppSafeHelper.encode of the typed text, never as the
        // plain text; the whole map is returned so callers can check reqType and cell.
        assertEquals(AppSafeHelper.encode("newpwd88"), sent.get("passwd"));
        assertEquals(AppSafeHelper.encode("newpwd88"), sent.get("repasswd"));
        return sent;
    }

    @Test
    public void smsRegistrationSetsFirstPasswordThenHome() throws Exception {
        // The type this assignment expects shows where the profile row leads: with no user saved
        // it is the phone entry screen.
        InputPhoneActivity phone = Flow.fromProfileRow();
        // An answer with existUser false sends the phone screen down the registration path, to the
        // SMS code screen.
        AppRunner.overrideAnswer("userExist.do", "{\"bizSucc\": true, \"existUser\": false, \"existPasswd\": false}");
        AppRunner.type(phone, R.id.view_input_phone_tel, TEL);
        AppRunner.tap(phone, R.id.view_input_phone_next);
        InputAuthCodeActivity code = AppRunner.openStarted(InputAuthCodeActivity.class);
        assertEquals("已向13812345678发送短信，请在输入框中填写验证码完成注册",
                ((TextView) code.findViewById(R.id.tv_input_auth_code_hint)).getText().toString());
        Map<String, String> sms = AppRunner.lastRequestParams("smsLogin.do");
        assertEquals(TEL, sms.get("cell"));
        assertEquals("LOGIN_VERIFY", sms.get("smsType"));
        // stimeForVal is read back from the same request, so the smsSign check (encode of TEL
        // followed by that value) holds whatever time the app used.
        assertEquals(AppSafeHelper.encode(TEL + sms.get("stimeForVal")), sms.get("smsSign"));
        AppRunner.waitForToast("验证码发送成功，请注意查收!");
        TextView resend = countDown(code, R.id.view_input_auth_code_code);
        assertTrue(resend.getText().toString().endsWith("秒后重发"));
        assertFalse(resend.isEnabled());
        // Moving the main looper on 60 seconds ends the countdown; the resend button then shows
        // its default text and is enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("发送验证码", resend.getText().toString());
        assertTrue(resend.isEnabled());

        // The confirm button stays off until a code has been typed.
        assertFalse(Flow.enabled(code, R.id.view_input_auth_code_confirm));
        AppRunner.type(code, R.id.view_input_auth_code_code, "2468");
        AppRunner.tap(code, R.id.view_input_auth_code_confirm);
        Intent next = AppRunner.awaitStarted(SetLoginPwdActivity.class);
        // The FIRST_IN tag tells the password screen this is the first password after
        // registration.
        assertEquals("FIRST_IN", next.getStringExtra("tag"));
        Map<String, String> login = AppRunner.lastRequestParams("userLogin.do");
        assertEquals("2468", login.get("checkCode"));
        // SMS login sends the code and an empty loginPwd.
        assertEquals("", login.get("loginPwd"));
        // After the code login, UserInfoHelper returns the user id U10086 for the session.
        assertEquals("U10086", UserInfoHelper.getUserId(mContext));

        SetLoginPwdActivity set = AppRunner.start(next);
        Map<String, String> sent = setPassword(set, R.id.view_set_login_pwd_pwd_first, R.id.view_set_login_pwd_second,
                R.id.view_set_login_pwd_confirm);
        // reqType 1 with the phone number is the first-password case; recovery sends 3 and a
        // change from the account centre sends 2 with an empty cell.
        assertEquals("1", sent.get("reqType"));
        assertEquals(TEL, sent.get("cell"));
        AppRunner.awaitStarted(HomeActivity.class);
    }

    @Test
    public void codeAndPasswordEntriesAreChecked() throws Exception {
        // The code screen is opened directly through its getIntent factory with TEL, skipping the
        // phone step.
        InputAuthCodeActivity code = AppRunner.start(InputAuthCodeActivity.getIntent(mContext, InputAuthCodeActivity.class, TEL));
        AppRunner.type(code, R.id.view_input_auth_code_code, "1234567");
        // Seven digits typed, six kept: the code field stops at six characters.
        assertEquals("123456", field(code, R.id.view_input_auth_code_code));
        AppRunner.type(code, R.id.view_input_auth_code_code, "");
        assertFalse(Flow.enabled(code, R.id.view_input_auth_code_confirm));
        // The error answer is installed before the countdown runs out and the resend is tapped, so
        // the resent request gets it and its message comes up as a toast.
        AppRunner.answerWithError("smsLogin.do", "SMS_LIMIT", "今日验证码发送次数已达上限");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        countDown(code, R.id.view_input_auth_code_code).performClick();
        AppRunner.waitForToast("今日验证码发送次数已达上限");

        // getIntent arguments are the reqType "1", the phone and the FIRST_IN tag, the same values
        // the registration flow passes.
        SetLoginPwdActivity set = AppRunner.start(SetLoginPwdActivity.getIntent(mContext, SetLoginPwdActivity.class, "1", TEL, "FIRST_IN"));
        int first = R.id.view_set_login_pwd_pwd_first;
        int second = R.id.view_set_login_pwd_second;
        int confirm = R.id.view_set_login_pwd_confirm;
        assertFalse(Flow.enabled(set, confirm));
        // Five characters in the first field keep confirm disabled even with six in the second.
        AppRunner.type(set, first, "abc12");
        AppRunner.type(set, second, "abc123");
        assertFalse(Flow.enabled(set, confirm));
        // Nineteen characters keep confirm disabled as well.
        AppRunner.type(set, first, "abcdefghij123456789");
        assertFalse(Flow.enabled(set, confirm));
        // Six characters in each field enable confirm although they differ: the match check
        // happens only on the tap.
        AppRunner.type(set, first, "abc124");
        assertTrue(Flow.enabled(set, confirm));
        AppRunner.tap(set, confirm);
        AppRunner.waitForToast("两次密码不一致，请重新输入！");
        // A mismatch is caught on the screen, so no loginPwdSet.do request was made.
        assertNull(Backend.start().last("loginPwdSet.do"));

        // A server rejection shows its message as a toast and leaves confirm enabled for another
        // try.
        AppRunner.answerWithError("loginPwdSet.do", "PWD_WEAK", "密码过于简单");
        AppRunner.type(set, first, "abc123");
        AppRunner.tap(set, confirm);
        AppRunner.waitForToast("密码过于简单");
        assertTrue(Flow.enabled(set, confirm));
    }

    @Test
    public void findPasswordRealNamedThenBackToLogin() throws Exception {
        // A saved phone makes the profile row lead to the password login screen instead of phone
        // entry.
        UserInfoHelper.saveUserTel(mContext, TEL);
        InputLoginPwdHasLoginActivity login = Flow.fromProfileRow();
        login.findViewById(R.id.tv_input_login_pwd_has_login_forget).performClick();
        FindLoginPwdHasRealNameBeforeActivity find = AppRunner.openStarted(FindLoginPwdHasRealNameBeforeActivity.class);
        assertEquals("138****5678", field(find, R.id.view_pwd_has_real_name_before_title_tel));
        // The link under the phone opens a help dialog, checked by its title text.
        find.findViewById(R.id.tv_pwd_has_real_name_before_title_not_receive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("收不到验证码？"));

        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_name, "张三");
        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_id, "110101199001011234");
        TextView send = countDown(find, R.id.view_pwd_has_real_name_before_title_auth_code);
        send.performClick();
        AppRunner.waitForToast("验证码发送成功，请注意查收!");
        assertFalse(send.isEnabled());
        Map<String, String> sms = AppRunner.lastRequestParams("smsPwdSend.do");
        // reqType 4 marks recovery for a real-named user and travels with name, id number and
        // phone.
        assertEquals("4", sms.get("reqType"));
        assertEquals("张三", sms.get("userName"));
        assertEquals("110101199001011234", sms.get("certNo"));
        assertEquals(TEL, sms.get("cell"));

        int next = R.id.view_pwd_has_real_name_before_title_next;
        // Name, id and a sent code are not enough: next stays disabled until a code is typed.
        assertFalse(Flow.enabled(find, next));
        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_auth_code, "1357");
        assertTrue(Flow.enabled(find, next));
        AppRunner.tap(find, next);
        Intent intent = AppRunner.awaitStarted(SetLoginPwdActivity.class);
        // type 3 on the set-password intent marks recovery.
        assertEquals("3", intent.getStringExtra("type"));
        Map<String, String> verify = AppRunner.lastRequestParams("smsVerify.do");
        assertEquals("1357", verify.get("checkCode"));
        assertEquals("张三", verify.get("userName"));
        assertEquals("4", verify.get("reqType"));

        SetLoginPwdActivity set = AppRunner.start(intent);
        assertEquals("3", setPassword(set, R.id.view_set_login_pwd_pwd_first, R.id.view_set_login_pwd_second,
                R.id.view_set_login_pwd_confirm).get("reqType"));
        // Once the new password is accepted the set screen finishes while the login screen stays
        // open, so recovery returns to login and not to home.
        AppRunner.idleUntil("the set screen to close", 10000, set::isFinishing);
        assertFalse(login.isFinishing());
    }

    @Test
    public void findPasswordNotRealNamedCountsDownBeforeSending() throws Exception {
        // The not-real-named recovery screen is started directly with the phone.
        FindLoginPwdNotRealNameBeforeActivity find = AppRunner.start(FindLoginPwdNotRealNameBeforeActivity.getIntent(
                mContext, FindLoginPwdNotRealNameBeforeActivity.class, TEL));
        AppRunner.answerWithError("smsPwdSend.do", "SMS_BUSY", "短信发送过于频繁");
        TextView send = countDown(find, R.id.view_pwd_not_real_name_before_code);
        send.performClick();
        AppRunner.waitForToast("短信发送过于频繁");
        // Even when sending fails, the button stays disabled: the countdown starts on the tap,
        // before the answer.
        assertFalse(send.isEnabled());
        Map<String, String> sms = AppRunner.lastRequestParams("smsPwdSend.do");
        // reqType 6 marks recovery without real-name data, with an empty userName.
        assertEquals("6", sms.get("reqType"));
        assertEquals("", sms.get("userName"));

        AppRunner.type(find, R.id.view_pwd_not_real_name_before_code, "1357");
        AppRunner.tap(find, R.id.view_pwd_not_real_name_before_next);
        assertEquals("3", AppRunner.awaitStarted(SetLoginPwdActivity.class).getStringExtra("type"));
        // The verification request carries the same reqType 6.
        assertEquals("6", Backend.start().last("smsVerify.do").params.get("reqType"));
    }

    @Test
    public void changePasswordFromAccountCentre() throws Exception {
        // Signs in with a name and true as the last argument; the not-real-named test passes an
        // empty name and false.
        AppRunner.signIn("U10086", TEL, "张三", true);
        final AccountCenterActivity centre = Flow.fromProfileRow();
        // Waiting for 修改 on the password row shows the account answer has loaded and reports a
        // password already set.
        AppRunner.idleUntil("the account", 10000, () -> "修改".equals(
                ((TextView) centre.findViewById(R.id.tv_account_center_login_pwd)).getText().toString()));
        centre.findViewById(R.id.ll_account_center_login_pwd).performClick();
        final ModifyLoginPwdHasRealNameBeforeActivity check = AppRunner.openStarted(ModifyLoginPwdHasRealNameBeforeActivity.class);
        AppRunner.idleUntil("the bound phone", 10000,
                () -> "138****5678".equals(field(check, R.id.view_pwd_has_real_name_before_title_tel)));
        // Opening the check screen asks nextPage.do with reqType 1 for the bound phone it shows
        // masked.
        assertEquals("1", Backend.start().last("nextPage.do").params.get("reqType"));

        AppRunner.type(check, R.id.view_pwd_has_real_name_before_title_name, "张三");
        AppRunner.type(check, R.id.view_pwd_has_real_name_before_title_id, "110101199001011234");
        countDown(check, R.id.view_pwd_has_real_name_before_title_auth_code).performClick();
        Map<String, String> sms = AppRunner.lastRequestParams("smsPwdSend.do");
        // reqType 1 marks a change by a real-named user, against 4 for recovery by one.
        assertEquals("1", sms.get("reqType"));
        assertEquals(TEL, sms.get("cell"));
        AppRunner.type(check, R.id.view_pwd_has_real_name_before_title_auth_code, "1357");
        AppRunner.tap(check, R.id.view_pwd_has_real_name_before_title_next);
        ModifyLoginPwdActivity modify = AppRunner.openStarted(ModifyLoginPwdActivity.class);
        assertEquals("1", Backend.start().last("smsVerify.do").params.get("reqType"));

        Map<String, String> sent = setPassword(modify, R.id.view_modify_login_pwd_pwd_first,
                R.id.view_modify_login_pwd_second, R.id.view_modify_login_pwd_confirm);
        // The change sends reqType 2 with an empty cell, unlike the phone-based first-password and
        // recovery requests.
        assertEquals("2", sent.get("reqType"));
        assertEquals("", sent.get("cell"));
        AppRunner.idleUntil("the change to close", 10000, modify::isFinishing);
    }

    @Test
    public void withoutNetworkTheButtonsComeBackAfterTheTap() throws Exception {
        // A null active network makes ConnectivityManager report no connection for the rest of
        // this test.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity login = AppRunner.start(InputLoginPwdNotLoginActivity.getIntent(mContext, InputLoginPwdNotLoginActivity.class, TEL));
        AppRunner.type(login, R.id.view_input_login_pwd_not_login_pwd, "abc123");
        // Each screen is filled so its button is enabled before the offline tap.
        tapOffline(login, R.id.view_input_login_pwd_not_login_login);

        Activity find = AppRunner.start(FindLoginPwdHasRealNameBeforeActivity.getIntent(mContext, FindLoginPwdHasRealNameBeforeActivity.class, TEL));
        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_name, "张三");
        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_id, "110101199001011234");
        AppRunner.type(find, R.id.view_pwd_has_real_name_before_title_auth_code, "1357");
        tapOffline(find, R.id.view_pwd_has_real_name_before_title_next);

        Activity modify = AppRunner.start(new Intent(mContext, ModifyLoginPwdActivity.class));
        AppRunner.type(modify, R.id.view_modify_login_pwd_pwd_first, "newpwd88");
        AppRunner.type(modify, R.id.view_modify_login_pwd_second, "newpwd88");
        tapOffline(modify, R.id.view_modify_login_pwd_confirm);
    }

    /** Taps the enabled button with no network: it says so and can be tapped again. */
    private static void tapOffline(Activity screen, int button) {
        assertTrue(Flow.enabled(screen, button));
        ShadowToast.reset();
        AppRunner.tap(screen, button);
        AppRunner.waitForToast("网络不给力，请检查网络设置");
        assertTrue(Flow.enabled(screen, button));
    }

    @Test
    public void failedPhoneLookupSaysSoOnBothChangeScreens() throws Exception {
        AppRunner.signIn("U10086", TEL, "张三", true);
        // nextPage.do answers with HTTP status 500 and an empty body.
        Backend.start().override("nextPage.do", 500, "");
        AppRunner.start(new Intent(mContext, ModifyLoginPwdNotRealNameBeforeActivity.class));
        AppRunner.waitForToast("服务器开小差了，请稍后再试");
        AppRunner.start(new Intent(mContext, ModifyLoginPwdHasRealNameBeforeActivity.class));
        // Both screens show the same text, so the toast count of 2 is what proves the second
        // screen reported its own failure.
        AppRunner.idleUntil("the second toast", 10000, () -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务器开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordNotRealNamedAndForcedLogout() throws Exception {
        // Signed in without a name and with false as the last argument.
        AppRunner.signIn("U10086", TEL, "", false);
        // realNameState false routes the password row to the not-real-named check screen;
        // loginPwdState true keeps the row a change rather than a first set.
        AppRunner.overrideAnswer("accountCenter.do", "{\"bizSucc\": true, \"realNameState\": false, \"cell\": \"138****5678\", \"loginPwdState\": true}");
        final AccountCenterActivity centre = Flow.fromProfileRow();
        AppRunner.idleUntil("the account", 10000, () -> "未实名认证".equals(
                ((TextView) centre.findViewById(R.id.tv_account_center_name)).getText().toString()));
        centre.findViewById(R.id.ll_account_center_login_pwd).performClick();
        final ModifyLoginPwdNotRealNameBeforeActivity check = AppRunner.openStarted(ModifyLoginPwdNotRealNameBeforeActivity.class);
        AppRunner.idleUntil("the bound phone", 10000,
                () -> "138****5678".equals(field(check, R.id.view_pwd_not_real_name_before_tel)));
        countDown(check, R.id.view_pwd_not_real_name_before_code).performClick();
        // reqType 5 marks a change by a user without real-name data, against 6 for recovery by
        // one.
        assertEquals("5", AppRunner.lastRequestParams("smsPwdSend.do").get("reqType"));

        // FORCE_LOG_OUT on verification brings up the two-device dialog; confirming it must clear
        // the user id, open home and finish the check screen.
        AppRunner.answerWithError("smsVerify.do", "FORCE_LOG_OUT", "账号已在其他设备登录");
        AppRunner.type(check, R.id.view_pwd_not_real_name_before_code, "1357");
        AppRunner.tap(check, R.id.view_pwd_not_real_name_before_next);
        AppRunner.idleUntil("the two-device dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        AppRunner.awaitStarted(HomeActivity.class);
        assertEquals("", UserInfoHelper.getUserId(mContext));
        assertTrue(check.isFinishing());
    }
}
