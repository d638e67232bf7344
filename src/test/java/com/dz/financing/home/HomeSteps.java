package com.dz.financing.home;

import android.os.Looper;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
        // The deadline runs on the wall clock, not on the shadow clock that the loop advances
        // itself.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // At most 20 tasks per round, so a task that re-posts itself cannot hold the loop, and
            // the condition is checked again each round.
            for (int i = 0; step && i < 20 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            if (step) {
                ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
            } else {
                // Runs everything that falls due within the next 100 ms of looper time.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // A real pause lets background threads deliver their results to the main looper.
            Thread.sleep(step ? 2 : 20);
        }
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, false);
    }

    /** The program started to its home tab, with its tiles and featured product shown. */
    public static HomeActivity startHome() throws Exception {
        final HomeActivity home = AppRunner.startHome();
        // Both are waited for because either one can show before the other.
        waitFor("the home tab's data", () -> AppRunner.text(home, R.id.tv_home_product_name).length() > 0
                && "邀友好礼".equals(AppRunner.text(home, R.id.tv_home_fragment_invitefriendlygift)));
        return home;
    }


}
