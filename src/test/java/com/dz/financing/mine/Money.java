package com.dz.financing.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.robolectric.Shadows.shadowOf;

/** Steps the mine-tab tests share. */
final class Money {

    private Money() {
    }

    /** The program started by a signed-in user, on the mine tab with the account loaded. */
    static HomeActivity tab() throws Exception {
        AppRunner.signIn("10001", "13800138000", "张三", true);
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        until("the account", () -> "380.50".equals(AppRunner.text(home, R.id.tv_xinge_account_balance)));
        return home;
    }

    /** A tap a second after the last one (NoDoubleClickListener drops quicker ones). */
    static void tap(View view) {
        // advanceBy moves only Robolectric's clock; no real time passes.
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        view.performClick();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The next started screen of this type (passing over others, e.g. a home the splash's last tick queued). */
    static Intent started(Class<?> type) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        until(type.getSimpleName(), () -> {
            // Every started screen ahead of the wanted type is taken off the queue, so later
            // started() calls never see it. Running the loop inside the condition keeps draining
            // as new starts arrive.
            while (app.peekNextStartedActivity() != null
                    && !app.peekNextStartedActivity().getComponent().getClassName().equals(type.getName())) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        return AppRunner.start(started(type));
    }

    /**
     * Runs the main looper's tasks one by one, its clock 5 ms on after each, until the condition holds
     * (a pull's scroller posts itself again at once, so idling all due tasks would never end).
     */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall-clock time, because the shadow clock is moved by this loop
        // itself.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (looper.isIdle()) {
                // With nothing queued, a real 5 ms sleep lets work from other threads reach the
                // looper.
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // The clock moves on every round, so tasks posted with a delay come due.
            ShadowSystemClock.advanceBy(5, TimeUnit.MILLISECONDS);
        }
    }

    static void shows(Activity activity, String text) throws Exception {
        until(text, () -> AppRunner.texts(activity).contains(text));
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, so a dismissed latest dialog does not count.
        return dialog != null && dialog.isShowing() && AppRunner.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Pulls down to refresh and waits until the endpoint's answer is in and the header is back. */
    static void pull(PtrFrameLayout ptr, String name) throws Exception {
        // The count is taken before the refresh starts, so a request made earlier cannot end the
        // wait.
        int before = AppRunner.requestCount(name);
        ptr.autoRefresh();
        // The looper must also be idle, so the UI work for the answer has run before the caller
        // asserts.
        until(name, () -> AppRunner.requestCount(name) > before && !ptr.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Scrolls the list to its end, again while it is not there, until the condition holds. */
    static void scrollUntil(RecyclerView list, Callable<Boolean> condition) throws Exception {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        until("the next page", () -> {
            // A scroll starts only when the list is still and its last item is out of view, so a
            // running scroll is left to finish.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && layout.findLastVisibleItemPosition() + 1 < layout.getItemCount()) {
                list.smoothScrollToPosition(layout.getItemCount() - 1);
            }
            return condition.call();
        });
    }

    /** Taps the toolbar's back arrow. */
    static void back(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
    }
}
