/*
 * Robolectric tests of the FORCE_LOG_OUT answer, in two forms. In the first, a screen shows the
 * two-device dialog, whose confirm signs out and leads back to home. In the second, the home and
 * mine tabs sign out silently. setUp stores a red-packet flag and signs a user in before each
 * test, and tearDown finishes all activities after it. confirmTwoDevice waits for the dialog,
 * checks its text and taps confirm, and assertSignedOut checks that the stored user id, phone,
 * real name and bank-card flag are cleared. onHomeTab reads the home tab's radio button.
 */
package com.dz.financing.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account signed in on another device: the two-device dialog's logout, and the silent one of the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    /**
     * An answer with bizSucc false, the FORCE_LOG_OUT code and an empty pageCode. The dialog shows
     * its own text, not this errMsg.
     */
    private static final String FORCE_LOG_OUT = "{\"bizSucc\":false,\"errCode\":\"FORCE_LOG_OUT\",\"errMsg\":\"您的账号已在其他设备登录\",\"pageCode\":\"\"}";

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfoHelper.saveUserIsRedPacket(app, "not_first");
        AppRunner.signIn("u1001", "13812345678", "张三", true);
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /** Waits for the two-device dialog and taps its 确定. */
    private static Dialog confirmTwoDevice() {
        // The dialog counts as shown only once the latest dialog has the confirm button, so other
        // dialogs are passed over.
        AppRunner.idleUntil("the two-device dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备登录，请重新登录"));
        dialog.findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        // Confirming must also close the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void assertSignedOut() {
        assertEquals("", UserInfoHelper.getUserId(app));
        assertEquals("", UserInfoHelper.getUserCell(app));
        assertEquals("", UserInfoHelper.getRealName(app));
        assertFalse(UserInfoHelper.getBankCard(app));
    }

    private static boolean onHomeTab(Activity home) {
        return ((RadioButton) home.findViewById(R.id.rb_home_tab_home)).isChecked();
    }

    @Test
    public void twoDeviceDialogLogsOutToHome() throws Exception {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_more).performClick();
        // Waiting for the avatar request means the More tab has loaded before the account-centre
        // answer is overridden.
        AppRunner.idleUntil("the More tab's avatar request", 10000, () -> Backend.start().last("getUserImg.do") != null);
        Backend.start().override("accountCenter.do", FORCE_LOG_OUT);
        home.findViewById(R.id.rl_person_detail).performClick();
        Activity centre = AppRunner.next();
        assertTrue(centre instanceof AccountCenterActivity);
        // reset drops the recorded getUserImg.do. The wait at the end can then only pass on a new
        // avatar request made after the logout.
        Backend.start().reset();

        confirmTwoDevice();
        assertSignedOut();
        // The account centre finishes itself, and the next activity started is home.
        assertTrue(centre.isFinishing());
        assertTrue(AppRunner.next() instanceof HomeActivity);
        // the More tab, told of the logout, asks for the avatar again
        AppRunner.idleUntil("the More tab told", 10000, () -> Backend.start().last("getUserImg.do") != null);
    }

    @Test
    public void twoDeviceDialogOfTheMineTabReturnsToTheHomeTab() throws Exception {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        Backend.start().override("securityPreCheck.do", FORCE_LOG_OUT);
        home.findViewById(R.id.tv_account_balance_recharge).performClick();
        confirmTwoDevice();
        // The recharge click sends the security pre-check with reqType 4.
        assertEquals("4", Backend.start().last("securityPreCheck.do").params.get("reqType"));
        assertSignedOut();
        // HomeActivity is singleTask: the system hands it the new intent
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The test delivers that intent by hand to the same home instance, and the home screen
        // switches back to its home tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, intent);
        ShadowLooper.idleMainLooper();
        assertTrue(onHomeTab(home));
        // The home tab's content shows the first product again.
        assertTrue(AppRunner.texts(home.findViewById(R.id.fl_home_content)).contains("新手专享 30天"));
    }

    @Test
    public void homeAndMineTabsLogOutSilently() throws Exception {
        // The forced logout is set before home starts, so its first message-count request signs
        // out without a dialog.
        Backend.start().override("newmsgcount.do", FORCE_LOG_OUT);
        HomeActivity home = AppRunner.startHome();
        AppRunner.idleUntil("the logout of the home tab", 10000, () -> UserInfoHelper.getUserId(app).isEmpty());
        assertTrue(onHomeTab(home));
        // The silent logout keeps the stored phone number, so the user can sign in again.
        assertEquals("13812345678", UserInfoHelper.getUserTel(app));

        // The test signs in again and resets the backend, so the mine tab's account request is the
        // one that fails.
        AppRunner.signIn("u1001", "13812345678", "张三", true);
        Backend.start().reset();
        Backend.start().override("accountIndex.do", FORCE_LOG_OUT);
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        // The tap first moves to the mine tab. Its silent logout then brings the screen back to
        // the home tab.
        assertFalse(onHomeTab(home));
        AppRunner.idleUntil("the logout of the mine tab", 10000, () -> onHomeTab(home));
        assertEquals("", UserInfoHelper.getUserId(app));
    }
}
