/*
 * Runs either as a plain program through main, which hands the class to JUnit, or as a Robolectric
 * test. The single method opens the launcher activity, then the activity that one starts. It then
 * polls the main looper until the notice shows, prints three labels and draws the whole window
 * into a PNG.
 */
package com.zensarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric, as the host, launches the manifest's launcher activity with
 * network on and the configuration address on the stand-in server, follows it to the main screen,
 * prints what that screen shows and saves a picture of it to target/main.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    public static void main(String[] args) {
        // Exit code 0 when every test passed, 1 otherwise.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MockWebServer server = ConfigServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AppTest.network(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The splash ran its start-up during setup; the intent it started names the screen to open
        // next.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        TextView notice = main.findViewById(R.id.tv_notice);
        // At most 100 rounds of 50 ms, about 5 s; if the notice never shows, the loop simply ends
        // and the notice is printed as it stands.
        for (int i = 0; i < 100 && notice.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("notice: " + notice.getText());
        System.out.println("button: " + ((TextView) main.findViewById(R.id.btn)).getText());
        System.out.println("version: " + ((TextView) main.findViewById(R.id.tv_version_name)).getText());
        View decor = main.getWindow().getDecorView();
        // The decor view has a nonzero size because the qualifiers give the screen 360 by 640 dp;
        // a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/main.png");
        server.shutdown();
    }
}
