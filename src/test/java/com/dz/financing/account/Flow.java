package com.dz.financing.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Steps the login and password tests share: the way in from the start, typing, tapping and waiting. */
final class Flow {

    private Flow() {
    }

    /** The program's start, the More tab, its profile row: the screen that row opens. */
    static <T extends Activity> T fromProfileRow() throws IOException {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_more).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.rl_person_detail).performClick();
        return AppRunner.next();
    }

    /** Types into an EditText, or into the field of an InputView / InputWithCountDownView. */
    static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.et_input_content))).setText(text);
    }

    /** A tap after the double-tap guard's second has passed. */
    static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** Waits for the app to start the screen and returns its intent (the screen itself is not run). */
    static Intent started(final Class<? extends Activity> screen) {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppRunner.idleUntil(screen.getSimpleName(), 10000, () -> app.peekNextStartedActivity() != null
                && screen.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
        return app.getNextStartedActivity();
    }

    /** Waits for the app to start the screen and runs it. */
    static <T extends Activity> T open(Class<T> screen) {
        return AppRunner.start(started(screen));
    }

    static void toast(final String text) {
        AppRunner.idleUntil("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The fields of the last request for the endpoint, once it came. */
    static Map<String, String> sent(final String name) throws IOException {
        final Backend backend = Backend.start();
        AppRunner.idleUntil(name, 10000, () -> backend.last(name) != null);
        return backend.last(name).params;
    }

    static void answer(String name, String json) throws IOException {
        Backend.start().override(name, json);
    }

    static String fail(String errCode, String errMsg) {
        return "{\"bizSucc\": false, \"errCode\": \"" + errCode + "\", \"errMsg\": \"" + errMsg + "\"}";
    }
}
