package com.dz.financing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.activity.HomeActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens as the program joins them: the launcher, the screens they start, taps and idling. */
public class AppRunner {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The launcher activity as the manifest's MAIN/LAUNCHER intent resolves it, started against the stand-in. */
    public static Activity launch() throws IOException {
        Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * The program started by a returning user: the first-run marker set, the launcher's splash skipped with
     * its 跳过, so HomeActivity (on its home tab) is what the splash opens.
     */
    public static HomeActivity startHome() throws IOException {
        UserInfoHelper.saveUserIsFirst(RuntimeEnvironment.getApplication(), "first");
        Activity splash = launch();
        splash.findViewById(R.id.tv_ad_jump).performClick();
        HomeActivity home = next();
        // The splash's countdown thread may post one last tick after the skip; a slow start may let that
        // tick reach 0 and open home again: let it pass and drop such a start.
        final long tick = System.currentTimeMillis() + 1100;
        idleUntil("the splash's last tick", 5000, () -> System.currentTimeMillis() > tick);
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
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            STARTED.add(controller);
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
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // an activity that already went through part of its end
            }
        }
        STARTED.clear();
        Backend.start().reset();
    }

    /** The activity the app started last, or null when it started none. */
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : AppRunner.<T>start(intent);
    }

    /** Idles the main looper (network answers, timers' posts) until the condition holds; fails after the timeout. */
    public static void idleUntil(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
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

    /** The texts a person sees on the view's shown descendants, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
