/*
 * Drives MainActivity through the capture consent and checks that it starts MediaProjectionService
 * with the screen size and the result code. It then runs that service under Robolectric. A capture
 * is requested by posting "getBitmap" on the default EventBus. The shadow keeps the single virtual
 * display a projection may create in a static field, which the tests inspect and stopService
 * clears.
 */
package com.zensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Job 17: the capture consent, the foreground service and a "getBitmap" capture. */
@Config(shadows = ScreenCaptureTest.ShadowOneDisplayProjection.class)
public class ScreenCaptureTest extends AppTest {
    /**
     * Each test assigns this, because stopService destroys it after every test.
     */
    private ServiceController<MediaProjectionService> service;

    @After
    public void stopService() {
        service.destroy();
        // The display is static, so without this reset the next test's first createVirtualDisplay
        // would throw SecurityException.
        ShadowOneDisplayProjection.display = null;
    }

    /** As on Android 14, a projection makes one virtual display only. */
    @Implements(MediaProjection.class)
    public static class ShadowOneDisplayProjection {
        static VirtualDisplay display;
        @RealObject private MediaProjection projection;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // A second call throws, so the service has to reuse one display for repeated captures
            // rather than create another.
            if (display != null) {
                throw new SecurityException("the projection has made its virtual display");
            }
            // The @Direct reflector runs the framework's own createVirtualDisplay and bypasses
            // this shadow; calling the method normally would re-enter the shadow and recurse.
            display = reflector(Projection.class, projection)
                    .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            return display;
        }

        @ForType(MediaProjection.class)
        interface Projection {
            @Direct
            VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                    Surface surface, VirtualDisplay.Callback callback, Handler handler);
        }
    }

    @Test
    public void consentStartsTheForegroundServiceAndGetBitmapMirrorsTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = startMain();
        // Reports request 25 as returned OK. With overlays allowed, MainActivity must then start
        // the consent activity under request code 26.
        shadowOf(main).callOnActivityResult(25, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(26, consent.requestCode);

        // The system's consent result carries the projection's binder.
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
        // Consent makes the activity start the service itself. The intent carries the system
        // display metrics' size and the consent's result code under "code".
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaProjectionService.class.getName(), start.getComponent().getClassName());
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        assertEquals(width, start.getIntExtra("width", 0));
        assertEquals(height, start.getIntExtra("height", 0));
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));

        // Builds the service with the activity's intent, then calls onStartCommand with flags 0
        // and start id 1.
        service = Robolectric.buildService(MediaProjectionService.class, start).create().startCommand(0, 1);
        // The service must be in the foreground with id 27, and its notification channel must
        // exist by that id.
        assertEquals(27, shadowOf(service.get()).getLastForegroundNotificationId());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("自动记牌"));

        // The checks below read the display straight after post, so the service must handle this
        // event before post returns.
        EventBus.getDefault().post("getBitmap");
        Display[] displays = ((DisplayManager) main.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
        // get() throws if no display is named "screen", which fails the test when the service made
        // none.
        Display screen = Arrays.stream(displays).filter(d -> d.getName().equals("screen")).findFirst().get();
        Point size = new Point();
        screen.getRealSize(size);
        assertEquals(new Point(width, height), size);

        // A second event mirrors into its own reader through the same projection and display.
        Surface first = ShadowOneDisplayProjection.display.getSurface();
        EventBus.getDefault().post("getBitmap");
        // A new surface on the unchanged static display shows that the service swapped in its
        // reader's surface instead of creating a display, which the shadow would refuse.
        assertNotSame(first, ShadowOneDisplayProjection.display.getSurface());
        assertTrue(ShadowOneDisplayProjection.display.getSurface().isValid());
    }

    @Test
    public void getBitmapWithoutStartIntentOrDataToastsAnError() {
        // With no start intent and no startCommand, the service has no projection data when the
        // first event arrives.
        service = Robolectric.buildService(MediaProjectionService.class).create();
        EventBus.getDefault().post("getBitmap");
        assertEquals("发生错误", ShadowToast.getTextOfLatestToast());
        // This start command's intent carries none of the width, height or code extras, so capture
        // is still impossible.
        service.startCommand(0, 1);
        EventBus.getDefault().post("getBitmap");
        // A count of two means each event gave its own error toast and nothing else toasted.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
