package com.dz.financing;

import android.app.Activity;

import com.dz.financing.activity.common.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program as its host does: the launcher activity against the backend stand-in, the splash
 * left to run out (on a first run the guide's button tapped), then prints the screen it reaches and
 * writes target/app-start.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final Activity splash = AppRunner.launch();
        System.out.println("started: " + splash.getClass().getName());
        AppRunner.idleUntil("the splash to end", 15000, splash::isFinishing);
        Activity screen = AppRunner.next();
        if (screen instanceof GuideActivity) {
            System.out.println("first run: " + screen.getClass().getName());
            screen.findViewById(R.id.btn_guide_start).performClick();
            screen = AppRunner.next();
        }
        final long settle = System.currentTimeMillis() + 3000;
        AppRunner.idleUntil("the screen to settle", 5000, () -> System.currentTimeMillis() > settle);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println(AppRunner.texts(screen.getWindow().getDecorView()));
        File png = new File("target/app-start.png");
        AppRunner.screenshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
