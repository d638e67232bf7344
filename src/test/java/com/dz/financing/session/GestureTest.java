/*
 * Robolectric tests of the gesture lock that drive the real screens with clicks, back keys and
 * synthetic touch strokes. setUp signs a user in, turns the gesture flag on and stores the pattern
 * "14789", so a start through the splash lands on the verify screen. draw turns point indices into
 * a down, move and up sequence over the pattern pad. After each stroke the tests check the tip
 * text, toasts, started intents and the stored flag. Where a stroke after a wrong one must count,
 * the test first idles the main looper 1.3 s.
 */
package com.dz.financing.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.common.GestureEditActivity;
import com.dz.financing.activity.common.GestureVerifyActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.helper.PreferenceHelper;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: unlocking at the start, and turning it on and off from the account centre. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** The stored gesture "14789": down the left column, then along the bottom row. */
    private static final int[] RIGHT = {0, 3, 6, 7, 8};
    /**
     * Three points along the top row, which never match the stored pattern, so the screens reject
     * this stroke.
     */
    private static final int[] WRONG = {0, 1, 2};

    /**
     * The application context, read again before each test; the stored flag and pattern are
     * checked and cleared through it.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone signed in here is the one the verify screen shows masked: 13812345678 becomes
        // 138****5678.
        AppRunner.signIn("u1001", "13812345678", "张三", true);
        // The same first-start value SplashTest stores before launching, so each start here passes
        // through the splash with its skip button.
        UserInfoHelper.saveUserIsFirst(app, "first");
        UserInfoHelper.saveUserIsRedPacket(app, "not_first");
        // With this flag set, skipping the splash leads to the verify screen; a right cancel later
        // empties it to "".
        UserInfoHelper.saveUserIsGesture(app, "is_gesture");
        // Digits 1-9 name the points; draw's indices 0-8 are one less, so RIGHT {0,3,6,7,8} draws
        // this "14789".
        PreferenceHelper.saveData(app, GestureVerifyActivity.USER_GESTURE_INFO, GestureVerifyActivity.USER_GESTURE, "14789");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so screens from one test do not carry into the next.
        AppRunner.finishAll();
    }

    /** Draws through the points (0-8, row by row) on the screen's pattern, as a finger would. */
    private static void draw(Activity screen, int... points) {
        // The pad is the first child of the first child of gesture_container; these casts rely on
        // that layout nesting.
        View pad = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        // Touches are in window coordinates, so the pad's window offset is added to every point.
        pad.getLocationInWindow(at);
        // Rows are spaced by the same width-based cell as columns.
        float cell = pad.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs points.length + 1 times, the extra pass repeating the last point as ACTION_UP; for
        // WRONG {0,1,2} that is DOWN at 0, MOVE at 1, MOVE at 2, UP at 2.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event aims at its cell's centre: point 7 is column 7%3=1 and row 7/3=2, so it
            // lands 1.5 cells right and 2.5 cells down of the pad's corner.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    at[0] + cell * (point % 3 + 0.5f), at[1] + cell * (point / 3 + 0.5f), 0));
        }
    }

    /**
     * The tip line above the pad, where prompts and errors appear instead of toasts.
     */
    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    private static Activity unlockScreen() throws Exception {
        // Starts the app and presses skip on the splash; with the flag set, the next screen must
        // be the verify screen.
        AppRunner.launch().findViewById(R.id.tv_ad_jump).performClick();
        Activity screen = AppRunner.next();
        assertTrue(screen instanceof GestureVerifyActivity);
        return screen;
    }

    /** 更多 → the account centre. */
    private static Activity accountCentre(HomeActivity home) {
        home.findViewById(R.id.rb_home_tab_more).performClick();
        // Lets the more tab's switch run before its row is looked up in the home window.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.rl_person_detail).performClick();
        Activity centre = AppRunner.next();
        assertTrue(centre instanceof AccountCenterActivity);
        return centre;
    }

    @Test
    public void rightGestureUnlocksToHome() throws Exception {
        Activity screen = unlockScreen();
        String texts = AppRunner.texts(screen);
        // The greeting uses the masked phone from setUp, above the unlock prompt.
        assertTrue(texts, texts.contains("138****5678 欢迎回来!\n请输入手势密码解锁"));
        draw(screen, RIGHT);
        // A right stroke answers with a toast rather than the tip, and the screen finishes before
        // the home window opens.
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(AppRunner.next() instanceof HomeActivity);
    }

    @Test
    public void wrongGestureShakesForgotLogsInBackLeaves() throws Exception {
        Activity screen = unlockScreen();
        draw(screen, WRONG);
        assertEquals("密码错误", tip(screen));
        // A wrong stroke also starts an animation on the tip.
        assertNotNull(screen.findViewById(R.id.text_tip).getAnimation());
        // the wrong lines stay 1.3 s, and the pad takes no gesture meanwhile
        draw(screen, RIGHT);
        // No toast at all, so the right stroke drawn during the lock was ignored.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Lets the 1.3 s pass so the pad accepts strokes for the rest of the test.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);

        screen.findViewById(R.id.text_forget_gesture).performClick();
        // "Forgot" starts the password login with tag 1 while the verify screen stays open.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(InputLoginPwdHasLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("tag", 0));
        assertFalse(screen.isFinishing());

        // Only ACTION_DOWN is sent; that alone finishes the verify screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelFromTheAccountCentreClearsTheGestureWhenRight() throws Exception {
        draw(unlockScreen(), RIGHT);
        // After the right stroke, the next screen is the home window.
        Activity centre = accountCentre(AppRunner.next());
        centre.findViewById(R.id.ll_account_center_gesture).performClick();
        Activity screen = AppRunner.next();
        // With the flag on, the gesture row opens the verify screen in cancel mode: top bar shown
        // and a cancel prompt.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_layout).getVisibility());
        assertEquals("请验证手势密码以便取消", tip(screen));
        draw(screen, WRONG);
        assertEquals("密码错误", tip(screen));
        // A wrong stroke in cancel mode leaves the flag as it was.
        assertEquals("is_gesture", UserInfoHelper.getUserIsGesture(app));
        // Without this wait the next stroke would fall inside the lock and be ignored, as the test
        // above shows.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        draw(screen, RIGHT);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // A right stroke in cancel mode empties the flag.
        assertEquals("", UserInfoHelper.getUserIsGesture(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheCancelScreenReturnsToTheAccountCentreKeepingHome() throws Exception {
        draw(unlockScreen(), RIGHT);
        HomeActivity home = AppRunner.next();
        accountCentre(home).findViewById(R.id.ll_account_center_gesture).performClick();
        Activity screen = AppRunner.next();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // Back closes only the cancel screen; the home window under the account centre stays, and
        // so does the flag.
        assertFalse(home.isFinishing());
        assertEquals("is_gesture", UserInfoHelper.getUserIsGesture(app));
    }

    @Test
    public void setFromTheAccountCentreLocksTheNextStartUntilCancelled() throws Exception {
        UserInfoHelper.saveUserIsGesture(app, "");
        // Removes both the flag and the stored pattern so the row offers "set"; startHome opens
        // the home window without the splash.
        app.getSharedPreferences(GestureVerifyActivity.USER_GESTURE_INFO, Context.MODE_PRIVATE).edit().remove(GestureVerifyActivity.USER_GESTURE).commit();
        Activity centre = accountCentre(AppRunner.startHome());
        assertEquals("设置手势密码", AppRunner.text(centre, R.id.tv_account_center_gesture));
        centre.findViewById(R.id.ll_account_center_gesture).performClick();
        Activity screen = AppRunner.next();
        assertTrue(screen instanceof GestureEditActivity);
        assertEquals("请绘制手势密码", tip(screen));
        // Setting needs two equal strokes: RIGHT asks again, and WRONG does not match and starts
        // over. The next RIGHT is therefore a first stroke again, and only the fourth stroke,
        // matching the third, succeeds.
        draw(screen, RIGHT);
        assertEquals("请再次绘制手势密码", tip(screen));
        draw(screen, WRONG);
        assertEquals("与上一次绘制不一致，请重新绘制", tip(screen));
        draw(screen, RIGHT);
        assertEquals("请再次绘制手势密码", tip(screen));
        draw(screen, RIGHT);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Ends every screen so the next launch is a fresh start that must ask for the pattern just
        // saved.
        AppRunner.finishAll();

        // the next start asks for the gesture, and the cancel row then clears it
        draw(unlockScreen(), RIGHT);
        centre = accountCentre(AppRunner.next());
        assertEquals("取消手势密码", AppRunner.text(centre, R.id.tv_account_center_gesture));
        centre.findViewById(R.id.ll_account_center_gesture).performClick();
        // The cancel stroke must match the pattern saved above, which is RIGHT.
        draw(AppRunner.next(), RIGHT);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserInfoHelper.getUserIsGesture(app));
    }
}
