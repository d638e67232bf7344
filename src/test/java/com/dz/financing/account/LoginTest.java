/*
 * Drives the sign-in screens opened from the More tab's profile row through Flow, with the Backend
 * answering each endpoint. A test types and taps as a user would. It then checks which controls
 * are enabled and which screen is started, usually by awaiting its intent without running it, or
 * by running it with openStarted. It also checks which fields the request carried and what
 * UserInfoHelper stores. Answers are changed per endpoint with overrideAnswer or answerWithError.
 * tearDown's finishAll destroys the started screens and resets those overrides before the next
 * test. Whether a phone is remembered decides which screen the row opens.
 */
package com.dz.financing.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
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
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering the phone, and logging in with a password: from the More tab's profile row. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context, which UserInfoHelper reads and writes for every screen in a test.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void enterPhoneShowsProtocolAndRoutesByPassword() throws Exception {
        // With no remembered phone, the profile row opens InputPhoneActivity.
        final InputPhoneActivity phone = Flow.fromProfileRow();
        // The protocol link text is set only after idling, so it is awaited.
        AppRunner.idleUntil("the protocol", 10000, () -> "《用户注册及服务协议》".equals(
                ((TextView) phone.findViewById(R.id.tv_input_phone_protocol)).getText().toString()));
        phone.findViewById(R.id.tv_input_phone_protocol).performClick();
        // The intent is checked, not run.
        assertTrue(AppRunner.awaitStarted(CommonH5Activity.class).getStringExtra("url").endsWith("/register-protocol.html"));

        AppRunner.type(phone, R.id.view_input_phone_tel, "13812345678");
        assertTrue(Flow.enabled(phone, R.id.view_input_phone_next));
        AppRunner.tap(phone, R.id.view_input_phone_next);
        // With the Backend's usual userExist.do answer, the phone goes to password login carrying
        // the number as "tel". The request sent it as "cell", and the number is stored.
        assertEquals("13812345678", AppRunner.awaitStarted(InputLoginPwdNotLoginActivity.class).getStringExtra("tel"));
        assertEquals("13812345678", Backend.start().last("userExist.do").params.get("cell"));
        assertEquals("13812345678", UserInfoHelper.getUserCell(mContext));

        // A user that does not exist and has no password goes to the code screen instead. tap
        // waits out the one-second double-click guard.
        AppRunner.overrideAnswer("userExist.do", "{\"bizSucc\": true, \"existUser\": false, \"existPasswd\": false}");
        AppRunner.tap(phone, R.id.view_input_phone_next);
        assertEquals("13812345678", AppRunner.awaitStarted(InputAuthCodeActivity.class).getStringExtra("tel"));
    }

    @Test
    public void phoneIsElevenDigitsWithAgreementTicked() throws Exception {
        InputPhoneActivity phone = Flow.fromProfileRow();
        EditText tel = (EditText) phone.findViewById(R.id.view_input_phone_tel);
        assertFalse(Flow.enabled(phone, R.id.view_input_phone_next));
        // Keys go through the field's input rules: digits 1 and 3 are kept and A and minus are
        // dropped, leaving "13".
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_MINUS}) {
            tel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            tel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        assertEquals("13", tel.getText().toString());
        AppRunner.type(phone, R.id.view_input_phone_tel, "1381234567");
        // Ten digits leave the button off.
        assertFalse(Flow.enabled(phone, R.id.view_input_phone_next));
        AppRunner.type(phone, R.id.view_input_phone_tel, "138123456789");
        // Twelve typed digits keep only the first eleven.
        assertEquals("13812345678", tel.getText().toString());
        assertTrue(Flow.enabled(phone, R.id.view_input_phone_next));
        phone.findViewById(R.id.cb_input_phone_protocol).performClick();
        // Unticking the agreement turns the button off even with a valid number, and ticking it
        // again turns the button back on.
        assertFalse(Flow.enabled(phone, R.id.view_input_phone_next));
        phone.findViewById(R.id.cb_input_phone_protocol).performClick();
        assertTrue(Flow.enabled(phone, R.id.view_input_phone_next));

        AppRunner.answerWithError("userExist.do", "USER_LOCKED", "该手机号已被冻结");
        AppRunner.tap(phone, R.id.view_input_phone_next);
        AppRunner.waitForToast("该手机号已被冻结");
        // On an error answer the errMsg is toasted and the button is usable again.
        assertTrue(Flow.enabled(phone, R.id.view_input_phone_next));
    }

    @Test
    public void rememberedPhoneLogsInAndTellsMoreTab() throws Exception {
        UserInfoHelper.saveUserTel(mContext, "13812345678");
        // A remembered phone makes the row open the password screen for it, shown with digits 4–7
        // masked.
        InputLoginPwdHasLoginActivity login = Flow.fromProfileRow();
        assertEquals("138****5678", ((TextView) login.findViewById(R.id.tv_input_login_pwd_has_login_tel)).getText().toString());
        // An empty password keeps the login button off.
        assertFalse(Flow.enabled(login, R.id.view_input_login_pwd_has_login_login));
        AppRunner.type(login, R.id.view_input_login_pwd_has_login_pwd, "abc123");
        assertTrue(Flow.enabled(login, R.id.view_input_login_pwd_has_login_login));

        // Waits for the avatar request the screen makes when it opens, and reset then drops it. So
        // the getUserImg.do awaited after login proves a new request was made.
        AppRunner.lastRequestParams("getUserImg.do");
        Backend.start().reset();
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        AppRunner.awaitStarted(HomeActivity.class);
        Map<String, String> sent = AppRunner.lastRequestParams("userLogin.do");
        assertEquals("13812345678", sent.get("cell"));
        // The login sends no check code, the password only in encoded form, and the app's channel.
        assertEquals("", sent.get("checkCode"));
        assertEquals(AppSafeHelper.encode("abc123"), sent.get("loginPwd"));
        assertNotEquals("abc123", sent.get("loginPwd"));
        assertEquals(AnalyticsConfig.getChannel(mContext), sent.get("registerChannel"));
        // The stored session comes from the Backend's login answer: user id, cell, real name, bank
        // card flag and the icon URL under its base URL.
        assertEquals("U10086", UserInfoHelper.getUserId(mContext));
        assertEquals("13812345678", UserInfoHelper.getUserCell(mContext));
        assertEquals("张三", UserInfoHelper.getRealName(mContext));
        assertTrue(UserInfoHelper.getBankCard(mContext));
        assertEquals(Backend.start().baseUrl() + "icon.png", UserInfoHelper.getUserImgUrl(mContext));
        AppRunner.lastRequestParams("getUserImg.do");
        assertTrue(login.isFinishing());
    }

    @Test
    public void rememberedPhoneForgetSwitchAndRefusal() throws Exception {
        UserInfoHelper.saveUserTel(mContext, "13812345678");
        InputLoginPwdHasLoginActivity login = Flow.fromProfileRow();
        // Forget asks nextPage.do with reqType 3. The usual answer leads to the real-name reset
        // screen, and a verify false answer leads to the other one.
        login.findViewById(R.id.tv_input_login_pwd_has_login_forget).performClick();
        assertEquals("13812345678", AppRunner.awaitStarted(FindLoginPwdHasRealNameBeforeActivity.class).getStringExtra("tel"));
        Map<String, String> sent = AppRunner.lastRequestParams("nextPage.do");
        assertEquals("3", sent.get("reqType"));
        assertEquals("13812345678", sent.get("cell"));
        AppRunner.overrideAnswer("nextPage.do", "{\"bizSucc\": true, \"verify\": false}");
        // tap rather than performClick, so the one-second guard has passed since the first click.
        AppRunner.tap(login, R.id.tv_input_login_pwd_has_login_forget);
        AppRunner.awaitStarted(FindLoginPwdNotRealNameBeforeActivity.class);

        AppRunner.tap(login, R.id.tv_input_login_pwd_has_login_switch);
        AppRunner.awaitStarted(InputPhoneActivity.class);

        // A refused login toasts the errMsg, stores no user id and keeps the screen open.
        AppRunner.answerWithError("userLogin.do", "PWD_ERROR", "密码错误，还可尝试4次");
        AppRunner.type(login, R.id.view_input_login_pwd_has_login_pwd, "wrong1");
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        AppRunner.waitForToast("密码错误，还可尝试4次");
        assertEquals("", UserInfoHelper.getUserId(mContext));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedPhoneWithoutNetworkSaysSoAndFreesTheButton() throws Exception {
        UserInfoHelper.saveUserTel(mContext, "13812345678");
        InputLoginPwdHasLoginActivity login = Flow.fromProfileRow();
        AppRunner.type(login, R.id.view_input_login_pwd_has_login_pwd, "abc123");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network is kept so it can be restored. With no network, the login toasts and
        // frees the button without making a session.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        AppRunner.waitForToast("网络不给力，请检查网络设置");
        assertTrue(Flow.enabled(login, R.id.view_input_login_pwd_has_login_login));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is restored, the same typed password logs in.
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        AppRunner.awaitStarted(HomeActivity.class);
        assertEquals("U10086", UserInfoHelper.getUserId(mContext));
    }

    @Test
    public void loginTagsRouteAfterSuccess() throws Exception {
        // tag 1: 忘记手势密码 on the unlock screen; the login clears the gesture
        UserInfoHelper.saveUserTel(mContext, "13812345678");
        // A saved gesture and the first-run marker make the splash's skip open the gesture unlock
        // screen.
        UserInfoHelper.saveUserIsGesture(mContext, "is_gesture");
        UserInfoHelper.saveUserIsFirst(mContext, "first");
        Activity splash = AppRunner.launch();
        splash.findViewById(R.id.tv_ad_jump).performClick();
        Activity gesture = AppRunner.next();
        gesture.findViewById(R.id.text_forget_gesture).performClick();
        InputLoginPwdHasLoginActivity login = AppRunner.openStarted(InputLoginPwdHasLoginActivity.class);
        AppRunner.type(login, R.id.view_input_login_pwd_has_login_pwd, "abc123");
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        AppRunner.awaitStarted(HomeActivity.class);
        // Logging in from that screen's forget link clears the gesture flag.
        assertEquals("", UserInfoHelper.getUserIsGesture(mContext));

        // tag 4: a banner that needs login; the login returns to the home tab without a new screen
        UserInfoHelper.saveUserId(mContext, "");
        HomeActivity home = AppRunner.start(new Intent(mContext, HomeActivity.class));
        // The banner fills from the Backend. Item 1 needs login, so it opens the password screen
        // with tag 4.
        AppRunner.idleUntil("the banner", 10000, () -> ((ViewGroup) home.findViewById(R.id.ad_lv_home)).getChildCount() > 1);
        ((ViewGroup) home.findViewById(R.id.ad_lv_home)).getChildAt(1).performClick();
        Intent intent = AppRunner.awaitStarted(InputLoginPwdHasLoginActivity.class);
        assertEquals(4, intent.getIntExtra("tag", 0));
        login = AppRunner.start(intent);
        AppRunner.type(login, R.id.view_input_login_pwd_has_login_pwd, "abc123");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started intents so the final check sees only what this login starts.
        while (app.getNextStartedActivity() != null) {
            // drop what the splash and the home tab started before
        }
        AppRunner.tap(login, R.id.view_input_login_pwd_has_login_login);
        final Activity done = login;
        AppRunner.idleUntil("the login to close", 10000, done::isFinishing);
        assertEquals("U10086", UserInfoHelper.getUserId(mContext));
        // Tag 4 finishes the login without starting any screen.
        assertNull(app.peekNextStartedActivity());
    }

    @Test
    public void enteredPhoneLogsInWithSixToEighteenCharacters() throws Exception {
        InputPhoneActivity phone = Flow.fromProfileRow();
        AppRunner.type(phone, R.id.view_input_phone_tel, "13812345678");
        AppRunner.tap(phone, R.id.view_input_phone_next);
        InputLoginPwdNotLoginActivity login = AppRunner.openStarted(InputLoginPwdNotLoginActivity.class);
        int button = R.id.view_input_login_pwd_not_login_login;
        // The button stays off for 0, 5 and 19 characters.
        for (String pwd : new String[]{"", "abc12", "abcdefghij123456789"}) {
            AppRunner.type(login, R.id.view_input_login_pwd_not_login_pwd, pwd);
            assertFalse(pwd, Flow.enabled(login, button));
        }
        AppRunner.type(login, R.id.view_input_login_pwd_not_login_pwd, "abcdefghij12345678");
        // 18 and 6 characters, both ends of the range, turn it on.
        assertTrue(Flow.enabled(login, button));
        AppRunner.type(login, R.id.view_input_login_pwd_not_login_pwd, "abc123");
        assertTrue(Flow.enabled(login, button));

        AppRunner.tap(login, button);
        AppRunner.awaitStarted(HomeActivity.class);
        // The password goes out encoded, and the phone is stored as the user's tel.
        assertEquals(AppSafeHelper.encode("abc123"), Backend.start().last("userLogin.do").params.get("loginPwd"));
        assertEquals("U10086", UserInfoHelper.getUserId(mContext));
        assertEquals("13812345678", UserInfoHelper.getUserTel(mContext));
    }
}
