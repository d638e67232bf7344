package com.dz.financing;

import android.app.Activity;

import com.dz.financing.activity.common.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as its host does: the launcher activity against the backend stand-in, the splash
 * left to run out (on a first run the guide's button tapped), then prints the screen it reaches and
 * writes target/app-start.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The fixed 360×640 dp qualifiers keep the screenshot the same size on every run.
     */
    @Test
    public void start() throws Exception {
        final Activity splash = AppRunner.launch();
        System.out.println("started: " + splash.getClass().getName());
        // 15 s of wall time for the splash to finish on its own, with no skip tapped.
        AppRunner.idleUntil("the splash to end", 15000, splash::isFinishing);
        Activity screen = AppRunner.next();
        // The guide shows only when no first-run marker is stored yet; its button opens the next
        // screen.
        if (screen instanceof GuideActivity) {
            System.out.println("first run: " + screen.getClass().getName());
            screen.findViewById(R.id.btn_guide_start).performClick();
            screen = AppRunner.next();
        }
        // the answers and the pictures arrive while the clock moves
        for (long settle = System.currentTimeMillis() + 3000; System.currentTimeMillis() < settle; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println(AppRunner.texts(screen.getWindow().getDecorView()));
        // The relative path resolves against the working directory; under Maven that is the
        // project directory.
        File png = new File("target/app-start.png");
        AppRunner.screenshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
