/*
 * Checks the first start of the program. The launcher resolves to AdActivity, whose end opens
 * GuideActivity on a first run. The guide's button opens HomeActivity, whose tab then fills from
 * the Backend's answers.
 */
package com.dz.financing;

import android.app.Activity;
import android.widget.TextView;

import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.AdActivity;
import com.dz.financing.activity.common.GuideActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher, the splash, the guide on a first run, then the home tab with the backend's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Destroys the started screens and resets the Backend, since app statics outlive a test.
     */
    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void firstRunPassesGuideToHomeTabWithBackendData() throws Exception {
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof AdActivity);
        // Nothing is tapped here, so the splash must end on its own while the looper idles.
        AppRunner.idleUntil("the splash to end", 10000, splash::isFinishing);

        Activity guide = AppRunner.next();
        assertTrue(guide instanceof GuideActivity);
        // By the time the guide is shown, the first-run marker is already stored.
        assertEquals("first", UserInfoHelper.getUserIsFirst(guide));
        guide.findViewById(R.id.btn_guide_start).performClick();

        final Activity home = AppRunner.next();
        assertTrue(home instanceof HomeActivity);
        // These text fields fill only after the Backend's answers arrive, so each one is awaited
        // by idling.
        AppRunner.idleUntil("the featured product", 10000,
                () -> "新手专享 30天".equals(((TextView) home.findViewById(R.id.tv_home_product_name)).getText().toString()));
        AppRunner.idleUntil("the four tiles", 10000,
                () -> "邀友好礼".equals(((TextView) home.findViewById(R.id.tv_home_fragment_invitefriendlygift)).getText().toString()));
        String texts = AppRunner.texts(home);
        assertTrue(texts, texts.contains("首页") && texts.contains("产品") && texts.contains("我的") && texts.contains("更多"));
    }
}
