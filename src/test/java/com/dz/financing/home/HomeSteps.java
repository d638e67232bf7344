package com.dz.financing.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of the home tab, its pages and the message centre share. */
public final class HomeSteps {

    /**
     * Idles the main looper with the clock moving (Picasso hands its images over in timed batches) until
     * the condition holds. With step, a few tasks at a time, 10 ms apart: pull-to-refresh's scroll re-posts
     * itself without delay, which idling at a standing clock never ends.
     */
    public static void waitFor(String what, Callable<Boolean> condition, boolean step) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            for (int i = 0; step && i < 20 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (step) {
                ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(step ? 2 : 20);
        }
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, false);
    }

    /** The program started to its home tab, with its tiles and featured product shown. */
    public static HomeActivity startHome() throws Exception {
        final HomeActivity home = AppRunner.startHome();
        waitFor("the home tab's data", () -> text(home, R.id.tv_home_product_name).length() > 0
                && "邀友好礼".equals(text(home, R.id.tv_home_fragment_invitefriendlygift)));
        return home;
    }

    /** Taps the view once the click guard's second has passed. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The intent of the screen the app started last, left unstarted, checked to be of that screen. */
    public static Intent opened(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String shown(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    public static String base() throws Exception {
        return Backend.start().baseUrl();
    }

    /** Answers the endpoint with bizSucc false and this error. */
    public static void fail(String name, String code, String message) throws Exception {
        Backend.start().override(name, "{\"bizSucc\":false,\"errCode\":\"" + code + "\",\"errMsg\":\"" + message + "\"}");
    }

    /** How many requests the stand-in received for the endpoint. */
    public static int count(String name) throws Exception {
        int n = 0;
        for (Backend.Request request : Backend.start().requests()) {
            n += request.name.equals(name) ? 1 : 0;
        }
        return n;
    }

    public static String param(String name, String key) throws Exception {
        return Backend.start().last(name).params.get(key);
    }
}
