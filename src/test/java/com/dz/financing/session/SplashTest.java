/*
 * Robolectric tests of the splash ad on the way to the home window: the countdown on its skip
 * button, the version request, and where the ad picture comes from. Backend answers from its data
 * files. The second test resets it between launches so last() shows whether the picture was
 * fetched again. Waits use AppRunner.idleUntil, or shown for Picasso, which advances the paused
 * main looper.
 */
package com.dz.financing.session;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of a returning user: the splash ad with its countdown, the version check, then the home window. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before every launch, as the other session tests do, so the start goes through the
        // splash ad.
        UserInfoHelper.saveUserIsFirst(app, "first");
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void splashCountsDownToHomeAndCachesVersion() throws Exception {
        Activity splash = AppRunner.launch();
        final List<String> seen = new ArrayList<>();
        ((TextView) splash.findViewById(R.id.tv_ad_jump)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        AppRunner.idleUntil("the splash to end", 10000, splash::isFinishing);
        // one tick a second of a real thread (跳过 3, 2, 1, 0), and 0 goes on
        assertTrue(seen.toString(), seen.toString().contains("跳过 1, 跳过 0"));
        assertTrue(AppRunner.next() instanceof HomeActivity);
        // The version request sends the app's 1.0 under the field name "verison".
        assertEquals("1.0", Backend.start().last("andversion.do").params.get("verison"));
        // The default version data reports no newer version, and that answer is cached for later.
        assertEquals("当前已是最新版本", UserInfoHelper.getUpdateHome(app).msg);
    }

    @Test
    public void splashShowsSavedPictureElseSavedUrlElseDefault() throws Exception {
        Activity splash = AppRunner.launch();
        ImageView pic = splash.findViewById(R.id.iv_ad_pic);
        // Before any picture is saved, the splash shows the default ic_splash_new background.
        assertEquals(R.mipmap.ic_splash_new, shadowOf(pic.getBackground()).getCreatedFromResId());
        // the home tab fetches the ad picture for the next start
        splash.findViewById(R.id.tv_ad_jump).performClick();
        AppRunner.next();
        File saved = new File(app.getCacheDir(), "splash_ad_pic.png");
        // The home tab writes the picture to the cache directory as splash_ad_pic.png and stores
        // its address.
        AppRunner.idleUntil("the ad picture saved", 20000, () -> saved.length() > 0);
        assertEquals(Backend.start().baseUrl() + "splash.png", UserInfoHelper.getSplashAdUrl(app));

        // Clears recorded requests, so last() below sees only this launch's requests.
        Backend.start().reset();
        ImageView fromFile = AppRunner.launch().findViewById(R.id.iv_ad_pic);
        AppRunner.idleUntil("the saved picture", 10000, () -> shown(fromFile));
        // With the file present, the picture comes from it and splash.png is never requested.
        assertNull(Backend.start().last("splash.png"));

        assertTrue(saved.delete());
        // With the file deleted, the splash falls back to the saved address, fetching it again and
        // dropping the default background.
        ImageView fromUrl = AppRunner.launch().findViewById(R.id.iv_ad_pic);
        AppRunner.idleUntil("the picture from the saved address", 10000, () -> shown(fromUrl));
        assertNotNull(Backend.start().last("splash.png"));
        assertNull(fromUrl.getBackground());
    }

    /** Picasso hands its results over in batches after a delay of the (paused) clock. */
    private static boolean shown(ImageView view) {
        // Advances the paused looper 100 ms per poll so Picasso's delayed batch reaches the view.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return view.getDrawable() != null;
    }

    @Test
    public void versionErrorShowsItsMessage() throws Exception {
        // An error answer to the version request surfaces its errMsg as a toast.
        AppRunner.answerWithError("andversion.do", "SYS_ERROR", "版本信息获取失败");
        AppRunner.launch();
        AppRunner.waitForToast("版本信息获取失败");
    }
}
