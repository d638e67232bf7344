package com.dz.financing.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps shared by the assets and coupons tests: the signed-in mine tab, waits, the forced-logout dialog. */
final class Mine {

    private Mine() {
    }

    /** The program started by a signed-in user, on the mine tab once its account overview has loaded. */
    static HomeActivity open() throws IOException {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        final HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        // The view can still be absent right after the tab click, so it is null-checked before its
        // text is read. The total is compared as shown, with the grouping comma and two decimals.
        until("the account overview", () -> home.findViewById(R.id.tv_xinge_total_assets) != null
                && "25,380.50".equals(((TextView) home.findViewById(R.id.tv_xinge_total_assets)).getText().toString()));
        return home;
    }

    /** Taps the view and returns the screen it opened. */
    static <T extends Activity> T tap(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppRunner.next();
    }

    /** A screen started as the app starts it, for a signed-in user, against the stand-in. */
    static <T extends Activity> T start(Class<T> type, Intent intent) throws IOException {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        Backend.start();
        return AppRunner.start(intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    static void waitFor(final Activity activity, final String text) {
        try {
            until(text, () -> AppRunner.texts(activity).contains(text));
        } catch (AssertionError e) {
            // Rethrown with every text on the screen, so a failure shows what was there and not
            // only what was missing. The timeout stays attached as the cause.
            throw new AssertionError("\"" + text + "\" not in:\n" + AppRunner.texts(activity), e);
        }
    }

    /** Idles the main looper, letting the clock run so layout frames come, until the condition holds. */
    static void until(String what, final Callable<Boolean> condition) {
        AppRunner.idleUntil(what, 10000, () -> {
            // Each poll moves the clock 20 ms while idling. Without that, tasks posted with a
            // delay, such as layout frames, would never come due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    static void toast(final String text) {
        until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The two-device dialog shows; its 确定 signs the user out and opens HomeActivity. */
    static void confirmForcedLogout() {
        // The text is matched as well as the null check, because an earlier dialog can still be
        // the latest one until this one is created.
        until("the two-device dialog", () -> ShadowDialog.getLatestDialog() != null
                && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号已在其他设备登录"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_two_device_confirm).performClick();
        // An empty user id is what sign-out leaves behind.
        assertEquals("", UserInfoHelper.getUserId(RuntimeEnvironment.getApplication()));
        assertTrue(AppRunner.next() instanceof HomeActivity);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
