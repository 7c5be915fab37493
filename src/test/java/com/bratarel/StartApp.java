package com.bratarel;

import android.app.Activity;

import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the backend stand-in up, MCookApp created from the manifest, the launcher
 * activity launched and followed; prints the texts on screen and writes target/screenshots/start.png.
 * Not a test: run with  mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.restart();
        Activity shown = AppHost.launch();
        System.out.println("== " + shown.getClass().getSimpleName());
        for (String text : AppHost.texts(shown)) {
            System.out.println("   " + text);
        }
        System.out.println("== screenshot: " + AppHost.screenshot(shown, "start"));
    }
}
