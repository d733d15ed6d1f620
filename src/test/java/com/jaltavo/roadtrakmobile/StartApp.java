package com.jaltavo.roadtrakmobile;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, lets the splash run,
 * prints the screen reached and its texts, and saves a PNG of it (target/screen.png).
 * Not a test: Surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.launch();
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
        AppDriver.screenshot(screen, "target/screen.png");
        System.out.println("Saved target/screen.png");
    }
}
