/*
 * Robolectric tests of the home window's four tabs, switched by taps and by events posted on the
 * default EventBus, plus the version update dialog and leaving by a double back. Tab content is
 * checked through the text under fl_home_content. The tests wait with AppRunner.idleUntil because
 * tab screens fill from requests that Backend answers from its data files. startWithVersion
 * overrides the version answer before launching, so the splash caches it and the home window shows
 * updateDialog from it.
 */
package com.dz.financing.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.event.GoToMineEvent;
import com.dz.financing.event.GoToProductListEvent;
import com.dz.financing.event.LogoutEvent;
import com.dz.financing.helper.UserInfoHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home window: its four tabs by tap and by the events other screens post, the update dialog, leaving by back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfoHelper.saveUserIsRedPacket(app, "not_first");
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /**
     * Only text under the tab content frame, so a check sees the tab shown and not the tab bar.
     */
    private static String content(Activity home) {
        return AppRunner.texts(home.findViewById(R.id.fl_home_content));
    }

    /**
     * A tab counts as shown when its radio button is checked.
     */
    private static boolean on(Activity home, int tab) {
        return ((RadioButton) home.findViewById(tab)).isChecked();
    }

    @Test
    public void tabsShowTheirScreensByTap() throws Exception {
        AppRunner.signIn("u1001", "13812345678", "张三", true);
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_product).performClick();
        // The product list loads from productListForType.do, and that request must ask for page 1.
        AppRunner.idleUntil("the product list", 10000, () -> content(home).contains("稳盈宝 3个月"));
        assertEquals("1", Backend.start().last("productListForType.do").params.get("pageNum"));
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        AppRunner.idleUntil("the account", 10000, () -> content(home).contains("25,380.50"));
        home.findViewById(R.id.rb_home_tab_more).performClick();
        AppRunner.idleUntil("the more tab", 10000, () -> content(home).contains("当前版本 1.0"));
        home.findViewById(R.id.rb_home_tab_home).performClick();
        // The more tab's version line must be gone, so the home content replaced it rather than
        // being added beside it.
        AppRunner.idleUntil("the home tab", 10000, () -> content(home).contains("新手专享 30天") && !content(home).contains("当前版本"));
        assertTrue(on(home, R.id.rb_home_tab_home));
    }

    /**
     * A generic message that names its target page by a string, posted in place of a typed event.
     */
    private static BaseEventMsg to(String page) {
        BaseEventMsg msg = new BaseEventMsg();
        msg.setToPage(page);
        return msg;
    }

    @Test
    public void tabsFollowTheEventsOfOtherScreens() throws Exception {
        AppRunner.signIn("u1001", "13812345678", "张三", true);
        HomeActivity home = AppRunner.startHome();
        Object[] events = {new GoToProductListEvent(), new GoToMineEvent(), to("ProductFragment"), to("MineFragmentXinGe"), new LogoutEvent()};
        int[] tabs = {R.id.rb_home_tab_product, R.id.rb_home_tab_mine, R.id.rb_home_tab_product, R.id.rb_home_tab_mine, R.id.rb_home_tab_home};
        // Each check follows its post with no idling, so the tab must switch during the post
        // itself; the logout returns to home.
        for (int i = 0; i < events.length; i++) {
            EventBus.getDefault().post(events[i]);
            assertTrue(on(home, tabs[i]));
        }
        // Home content is awaited only once, after the last event.
        AppRunner.idleUntil("the home tab", 10000, () -> content(home).contains("新手专享 30天"));
    }

    @Test
    public void mineTabAsksASignedOutUserToLogIn() throws Exception {
        // No signIn here, so the user is signed out.
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        // With no stored phone, the mine tab opens phone entry and home stays checked.
        assertEquals(InputPhoneActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(on(home, R.id.rb_home_tab_home));
        // A stored phone while still signed out makes the same request, this time by event, open
        // the password login instead.
        UserInfoHelper.saveUserTel(app, "13812345678");
        EventBus.getDefault().post(new GoToMineEvent());
        assertEquals(InputLoginPwdHasLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(on(home, R.id.rb_home_tab_home));
    }

    private static Intent next() {
        // Takes the next intent the app started, so each call returns the following one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts with this version answer, waiting on the splash until it is cached. */
    private HomeActivity startWithVersion(boolean force) throws Exception {
        // "update" and "forceUpdate" are set opposite: false gives an optional update and true a
        // forced one. The url points at Backend's own base, giving ".../front/app.apk".
        Backend.start().override("andversion.do", "{\"bizSucc\":true,\"errCode\":\"\",\"errMsg\":\"\",\"realName\":\"未登录\",\"cell\":\"\","
                + "\"update\":" + !force + ",\"forceUpdate\":" + force + ",\"version\":\"1.1\",\"msg\":\"1.1版：新增回款日历\","
                + "\"url\":\"" + Backend.start().baseUrl() + "app.apk\"}");
        UserInfoHelper.saveUserIsFirst(app, "first");
        Activity splash = AppRunner.launch();
        // Skips only once getUpdateHome has a value, so the home window starts after the answer is
        // cached.
        AppRunner.idleUntil("the version cached", 10000, () -> UserInfoHelper.getUpdateHome(app) != null);
        splash.findViewById(R.id.tv_ad_jump).performClick();
        return AppRunner.next();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Of all dialogs shown, the update dialog is the one still showing that has tvContent.
            if (dialog.isShowing() && dialog.findViewById(R.id.tvContent) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no update dialog");
    }

    @Test
    public void updateDialogOnHomeTabOpensTheDownload() throws Exception {
        startWithVersion(false);
        Dialog dialog = updateDialog();
        assertEquals("1.1版：新增回款日历", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // An optional update can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());
        // OK starts a VIEW intent for the apk address and closes the dialog.
        dialog.findViewById(R.id.btnOK).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Backend.start().baseUrl() + "app.apk", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        startWithVersion(true);
        Dialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced update hides the normal button row, ignores back, and stays open even after its
        // button starts the download.
        assertEquals(View.GONE, dialog.findViewById(R.id.rlButton).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnForceUpdate).performClick();
        assertEquals(Backend.start().baseUrl() + "app.apk", next().getDataString());
        assertTrue(dialog.isShowing());
    }

    private static void back(Activity activity) {
        // Sends down and up, a full press, unlike the down-only back in GestureTest.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        HomeActivity home = AppRunner.startHome();
        back(home);
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waits on the wall clock just past two seconds, 2100 ms, because the exit window is timed
        // by real time.
        final long later = System.currentTimeMillis() + 2100;
        AppRunner.idleUntil("two seconds", 5000, () -> System.currentTimeMillis() > later);
        // Clears toasts so the next check sees a new warning, not the first one.
        ShadowToast.reset();
        back(home);
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press within the window finishes the home window.
        back(home);
        assertTrue(home.isFinishing());
    }
}
