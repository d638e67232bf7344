package com.dz.financing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.activity.HomeActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens as the program joins them: the launcher, the screens they start, taps and idling. */
public class AppRunner {

    /**
     * Static, so it outlives a test; finishAll destroys every entry and empties it.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The launcher activity as the manifest's MAIN/LAUNCHER intent resolves it, started against the stand-in. */
    public static Activity launch() throws IOException {
        // Backend runs before the launcher is created so the first requests reach it.
        Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN/LAUNCHER in this package. get(0) throws when the
        // manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The intent gets an explicit component, which start() needs to load the class.
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * The program started by a returning user: the first-run marker set, the launcher's splash skipped with
     * its 跳过, so HomeActivity (on its home tab) is what the splash opens.
     */
    public static HomeActivity startHome() throws IOException {
        // With the marker already stored, the splash opens HomeActivity instead of the guide.
        UserInfoHelper.saveUserIsFirst(RuntimeEnvironment.getApplication(), "first");
        Activity splash = launch();
        splash.findViewById(R.id.tv_ad_jump).performClick();
        HomeActivity home = next();
        // The splash's countdown thread may post one last tick after the skip; a slow start may let that
        // tick reach 0 and open home again: let it pass and drop such a start.
        final long tick = System.currentTimeMillis() + 1100;
        idleUntil("the splash's last tick", 5000, () -> System.currentTimeMillis() > tick);
        // Drops any extra HomeActivity start from the last tick, so later next() or expectStarted
        // calls see only starts caused by the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Stores the session a login leaves behind, as the login screens save it. */
    public static void signIn(String userId, String cell, String realName, boolean bankCard) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoHelper.saveUserId(context, userId);
        UserInfoHelper.saveUserTel(context, cell);
        UserInfoHelper.saveUserCell(context, cell);
        UserInfoHelper.saveRealName(context, realName);
        UserInfoHelper.saveBankCard(context, bankCard);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // An intent without a component throws NullPointerException here. An unknown class
            // becomes IllegalStateException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            STARTED.add(controller);
            // setup() takes the activity through create, start, post-create and resume, and makes
            // it visible.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Destroys every activity started here (they unregister from EventBus and AppManager) and drops the
     * backend's overrides and recorded requests: call it after each test, since app statics outlive a test.
     */
    public static void finishAll() throws IOException {
        for (ActivityController<?> controller : STARTED) {
            try {
                // Activities already destroyed are skipped. Failures are swallowed so one
                // controller cannot stop the rest from being torn down.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // an activity that already went through part of its end
            }
        }
        STARTED.clear();
        // Backend.start() also brings up the backend if this test never used it, then clears its
        // state for the next test.
        Backend.start().reset();
    }

    /** The activity the app started last, or null when it started none. */
    public static <T extends Activity> T next() {
        // getNextStartedActivity takes the intent off ShadowApplication's queue, so the same start
        // is not returned twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : AppRunner.<T>start(intent);
    }

    /** The screen as Android recreates it (a rotation): its state saved, a new instance made from it and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreated(T screen) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == screen) {
                // recreate() swaps the instance the controller holds, so finishAll later destroys
                // the new one.
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " was not started here");
    }

    /** Idles the main looper (network answers, timers' posts) until the condition holds; fails after the timeout. */
    public static void idleUntil(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            // The condition is checked before any idling, so one that already holds returns at
            // once.
            while (!condition.call()) {
                // The timeout is wall-clock time. The 20 ms sleep gives background threads
                // (network, countdowns) time to post to the main looper.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Swipes the list towards its last item, again whenever it comes to rest short of it (a smooth scroll that
     * starts before a layout stops early), with the clock moving, until the condition holds.
     */
    public static void scrollToEnd(final RecyclerView list, String what, final Callable<Boolean> condition) {
        final LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        idleUntil(what, 10000, () -> {
            // Scrolls only once the list rests short of its end. With 20 items and item 7 last
            // visible, it scrolls to 19.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && layout.findLastVisibleItemPosition() + 1 < layout.getItemCount()) {
                list.smoothScrollToPosition(layout.getItemCount() - 1);
            }
            // Each check moves the looper clock 16 ms so the smooth scroll makes progress.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The texts a person sees on the view's shown descendants, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews, so their texts count too. Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap after the double-tap guard's second has passed (NoDoubleClickListener drops quicker ones). */
    public static void tap(View view) {
        // Moves the looper clock by 1 s, not wall time, so the guard sees the tap as a new one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    /** A tap on the view with this id, looked up once the guard's second has passed (a tab's page may show only then). */
    public static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    /** Types into a TextView / EditText, or into the field of an InputView / InputWithCountDownView. */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.et_input_content))).setText(text);
    }

    /** The text of the TextView with this id, or null when the activity has no such view. */
    public static String text(Activity activity, int id) {
        // A view with this id that is not a TextView throws ClassCastException.
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The texts a person sees on the activity's window, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Idles the main looper until the latest toast shows this text. */
    public static void waitForToast(final String text) {
        // Only the latest toast is compared; an earlier toast with this text that has since been
        // replaced does not match.
        idleUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next started screen the test wants and returns its intent; others started meanwhile are passed over. */
    public static Intent awaitStarted(final Predicate<Intent> wanted) {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        idleUntil("a screen to start", 10000, () -> {
            // Every non-matching start is taken off the queue and lost to later awaits.
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (wanted.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // A one-element array because the lambda can only capture an effectively final holder.
        return found[0];
    }

    /** Waits for the app to start a screen of this class and returns its intent (the screen itself is not run). */
    public static Intent awaitStarted(final Class<?> screen) {
        // Implicit intents without a component never match.
        return awaitStarted(i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /** Waits for the app to start a screen of this class and runs it. */
    public static <T extends Activity> T openStarted(Class<T> screen) {
        return start(awaitStarted(screen));
    }

    /** Waits for the app to start a screen, checks that it is of this class and returns its intent (the screen is not run). */
    public static Intent expectStarted(Class<?> screen) {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek does not take the intent off the queue. The first pending start must be this class
        // or the assertion fails; unlike awaitStarted, nothing is skipped.
        idleUntil(screen.getSimpleName() + " started", 10000, () -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The backend stand-in, started if it is not yet. */
    public static Backend backend() {
        try {
            return Backend.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String baseUrl() {
        return backend().baseUrl();
    }

    /** The query and form fields of the last request for the endpoint, once it came. */
    public static Map<String, String> lastRequestParams(final String endpoint) {
        final Backend backend = backend();
        // Any matching request since the last reset counts, including one made earlier in the same
        // test.
        idleUntil(endpoint, 10000, () -> backend.last(endpoint) != null);
        return backend.last(endpoint).params;
    }

    /** One query or form field of the last request for the endpoint, once it came. */
    public static String lastRequestParam(String endpoint, String field) {
        return lastRequestParams(endpoint).get(field);
    }

    /** How many requests the stand-in received for the endpoint. */
    public static int requestCount(String endpoint) {
        int count = 0;
        for (Backend.Request request : backend().requests()) {
            // Counts every request with this name recorded since the last reset.
            count += request.name.equals(endpoint) ? 1 : 0;
        }
        return count;
    }

    /** Overrides the stand-in's answer for the endpoint. */
    public static void overrideAnswer(String endpoint, String json) {
        backend().override(endpoint, json);
    }

    /** Answers the endpoint with bizSucc false and this error. */
    public static void answerWithError(String endpoint, String errCode, String errMsg) {
        // errCode and errMsg go into the JSON as they are, so they must not contain quotes or
        // backslashes.
        overrideAnswer(endpoint, "{\"bizSucc\": false, \"errCode\": \"" + errCode + "\", \"errMsg\": \"" + errMsg + "\"}");
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a window not yet laid out has; 1×1 is
        // the smallest size it accepts.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file must have a parent directory or getParentFile returns null. mkdirs' result is
        // not checked; a failure surfaces when the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
