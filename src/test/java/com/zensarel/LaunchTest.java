/*
 * Starts the launcher activity that the manifest names and checks how it hands over to
 * MainActivity with and without network.
 */
package com.zensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    /**
     * First checks that the launch intent names SplashActivity, then builds that activity with the
     * intent.
     */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zensarel");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void withNetworkTheAdStandInAnswersAndMainOpens() {
        network(true);
        Activity splash = launch();
        // With network on, setup alone is enough: portrait is requested, MainActivity is started
        // and the splash finishes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkMainOpensAfter500msAndBackIsIgnored() {
        Activity splash = launch();
        // Back on the splash is swallowed: it does not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Clock advances add up from setup: nothing has started at 480 ms, and MainActivity has at
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
