package com.dz.financing.more;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.more.AccountCenterActivity;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;


import static org.robolectric.Shadows.shadowOf;

/** Steps the More-tab tests share: the way in, taps and waits, the stand-in's answers, the picker and the camera. */
final class Steps {

    /**
     * Tests derive other answers by replacing exact parts of this text ("\"update\": false",
     * "false, \"forceUpdate\": false", "\"url\": \"\""); changing its spacing makes those replaces
     * match nothing.
     */
    static final String SIGNED_IN = "{\"bizSucc\": true, \"errCode\": \"\", \"errMsg\": \"\", \"realName\": \"张三\","
            + " \"cell\": \"138****5678\", \"update\": false, \"forceUpdate\": false, \"msg\": \"\", \"url\": \"\"}";

    private Steps() {
    }

    /** The program's start as a returning user, then the More tab. */
    static HomeActivity moreTab() throws IOException {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_more).performClick();
        // Idle so the tab's content is shown and its first requests are sent.
        ShadowLooper.idleMainLooper();
        return home;
    }

    static AccountCenterActivity accountCentre(HomeActivity home) {
        AppRunner.tap(home, R.id.rl_person_detail);
        return AppRunner.openStarted(AccountCenterActivity.class);
    }

    /** Leaves the screen and comes back to it. */
    static void comeBack(Activity activity) {
        // Pause then resume, as leaving and returning would, without stopping the activity; the
        // resume is what sends new requests.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        // Gives up after 10 seconds.
        AppRunner.idleUntil(what, 10000, condition);
    }

    static Uri opened(String action) {
        return AppRunner.awaitStarted(i -> action.equals(i.getAction())).getData();
    }

    /** The width of the picture an ImageView shows. */
    static int width(ImageView view) {
        // 0 for a drawable that is not a bitmap, so a wait on the width passes only once a real
        // picture is shown.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The system picker's answer: the chosen pictures, content Uris whose bytes the resolver serves. */
    static void pick(Activity activity, int... pictures) {
        Intent data = new Intent();
        for (int n : pictures) {
            Uri uri = Uri.parse("content://media/external/images/media/" + n);
            // Bytes are registered before the result is delivered, since the screen reads each Uri
            // when it receives it.
            serve(activity, uri);
            // All pictures go into one ClipData, as a multi-select picker answers; the intent's
            // own data Uri stays unset.
            if (data.getClipData() == null) {
                data.setClipData(new ClipData("pictures", new String[]{"image/png"}, new ClipData.Item(uri)));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        answerLast(activity, data);
    }

    /**
     * The camera app's part: a photo where EXTRA_OUTPUT points (a FileProvider Uri into external
     * storage's xinge/). Robolectric on Java 17 can't close a provider's file descriptor, so the
     * resolver serves that Uri directly. FileProvider keeps its roots across tests, while each test
     * has its own external storage: its cache is emptied first.
     */
    static void shoot(Activity activity, View button) throws Exception {
        // Reflection on FileProvider's private static sCache: if the support library renames that
        // field this throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        button.performClick();
        // Peek, not get: answerLast below must still find this launch to answer it.
        Uri output = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under xinge/ by the Uri's last segment, where the FileProvider Uri
        // points.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "xinge/" + output.getLastPathSegment()))) {
            out.write(png());
        }
        serve(activity, output);
        // The camera answers RESULT_OK with no data; the screen must rely on EXTRA_OUTPUT.
        answerLast(activity, null);
    }

    private static void serve(Activity activity, Uri uri) {
        final byte[] png = png();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
    }

    private static void answerLast(Activity activity, Intent data) {
        // Takes the next started-for-result intent off the queue, so each call answers exactly one
        // launch, in order.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] png() {
        // A 40×40 PNG, encoded fresh each time.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
