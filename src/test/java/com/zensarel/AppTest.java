/*
 * Base class for the Robolectric tests. Before each test it points the configuration address back
 * at one shared server, forgets earlier requests, turns the network off and paces frames. Its
 * helpers switch the network, tap with spacing and advance the main looper. State lives in static
 * fields, so it carries across tests within one run.
 */
package com.zensarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the tests share: the stand-in configuration server, the network switch, taps and waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started once on first use, then reused by every test in the same JVM.
     */
    private static MockWebServer configServer;
    /**
     * Wall-clock time of the last tap, shared across tests, so the first tap of a test is also
     * spaced from the previous test's last one.
     */
    private static long lastClick;
    /**
     * Paths gathered by requestedPaths; the same list is returned each time, so callers see it
     * grow.
     */
    private static final List<String> paths = new ArrayList<>();

    @Before
    public void pointAtConfigServer() throws Exception {
        if (configServer == null) {
            configServer = ConfigServer.start();
        }
        ConfigServer.pointAt(configServer);
        // Draining before clearing throws away requests still queued from an earlier test, so each
        // test counts only its own.
        requestedPaths();
        paths.clear();
        // Every test starts offline; tests that need the network turn it on themselves.
        network(false);
        // Frames wait for the clock, one vsync apart, as on a device: the floating window relayouts
        // on every layout pass, which Robolectric's default back-to-back frames would never finish.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** The paths the configuration server was asked for since the test began. */
    protected static List<String> requestedPaths() {
        try {
            // A zero timeout returns null as soon as the queue is empty, so the loop never waits.
            for (RecordedRequest r; (r = configServer.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
                paths.add(r.getPath());
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return paths;
    }

    /** Points the configuration address at a server of the test's own that answers body to every request. */
    protected static MockWebServer answerConfigurationWith(String body) throws IOException {
        // The test must shut this server down; the next @Before points the address back at the
        // shared one.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        ConfigServer.pointAt(server);
        return server;
    }

    /** Points the configuration address at a closed port on this machine. */
    protected static void configurationUnreachable() {
        System.setProperty("zensarel.config.url", "http://127.0.0.1:1");
    }

    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off leaves the capabilities empty, so the active network reports no internet capability.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A user's tap: NoDoubleClickTool ignores taps less than 500 ms apart, so taps are spaced. */
    protected static void tap(View view) throws InterruptedException {
        // 510 is the 500 ms guard plus 10 ms. For example, with a last tap at 1000 and a call at
        // 1200, it sleeps 310 ms first.
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastClick = System.currentTimeMillis();
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    /** Runs the main looper through the next frame (a frame lifts the barrier a pending layout sets). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds, for at most 5 s (requests run on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make the 5 s; the real sleep gives background threads time, and idle
        // delivers what they posted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
