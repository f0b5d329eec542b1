/*
 * Each test starts MainActivity, usually with the network on, then taps its rows and reads back
 * what they start, show or toast. The shared server's answers fix the expected notice, download
 * address and picture paths. Tests that need another answer point the address at their own server
 * and shut it down afterwards. Started activities are checked by class and then built from the
 * same intent, and shared text is read from inside the chooser intent.
 */
package com.zensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.view.ActivePlatformActivity;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 9 to 15 and 19: the main screen and its menu rows, fed by the configuration. */
public class MainScreenTest extends AppTest {
    /**
     * Notice text expected from the shared server's configuration.
     */
    private static final String NOTICE = "欢迎使用记牌器，有问题请在建议反馈中告诉我们";
    /**
     * Download address from the shared configuration; both the download offer and the share text
     * carry it.
     */
    private static final String APK_URL = "http://127.0.0.1:18765/app.apk";

    private static MainActivity startMainWithConfiguration() throws InterruptedException {
        network(true);
        MainActivity main = startMain();
        // The notice turning visible marks the configuration as fetched and applied.
        waitFor(() -> main.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The inner intent of the chooser that the activity started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps a row of the main screen and opens the activity that it starts. */
    private static <T extends Activity> T follow(MainActivity main, int row, Class<T> screen)
            throws InterruptedException {
        tap(main.findViewById(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the new screen sees the same extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The picture in the dialog shown last, once Glide has put it there. */
    private static void waitForPicture() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView iv = dialog.findViewById(R.id.iv);
        // Waits until the ImageView holds a BitmapDrawable, that is, a decoded picture.
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void mainScreenShowsVersionNameAndTheFetchedNotice() throws Exception {
        MainActivity main = startMainWithConfiguration();
        // The version label is a fixed prefix followed by the installed version name.
        assertEquals("版本名:1.0", ((TextView) main.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(NOTICE, ((TextView) main.findViewById(R.id.tv_notice)).getText().toString());
        // Exactly one request: the configuration is fetched once at start.
        assertEquals(Collections.singletonList("/configure.json"), requestedPaths());
    }

    @Test
    public void anEmptyNoticeStaysHidden() throws Exception {
        MockWebServer server = answerConfigurationWith("{\"notice\":\"\"}");
        network(true);
        MainActivity main = startMain();
        // After the one request, 20 rounds of 10 ms and a frame give the answer time to be applied
        // before the notice is checked as still GONE.
        waitFor(() -> server.getRequestCount() == 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, main.findViewById(R.id.tv_notice).getVisibility());
        server.shutdown();
    }

    @Test
    public void activePlatformsListsEachPlatformWithItsPicture() throws Exception {
        network(true);
        MainActivity main = startMain();
        ActivePlatformActivity platforms = follow(main, R.id.rl_active_platform, ActivePlatformActivity.class);
        RecyclerView rv = platforms.findViewById(R.id.rv);
        // The adapter is set only when the platform data arrives.
        waitFor(() -> rv.getAdapter() != null);
        // An exact 600 by 1000 px size lays out both rows, so each has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1000);
        assertEquals(2, rv.getAdapter().getItemCount());
        String[] names = {"欢乐斗地主", "跑得快大厅"};
        for (int i = 0; i < 2; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
            ImageView iv = item.findViewById(R.id.iv);
            waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        }
        // containsAll, since the two picture requests need not come in order and other requests
        // share the list.
        assertTrue(requestedPaths().containsAll(List.of("/platform_a.png", "/platform_b.png")));
    }

    @Test
    public void feedbackSendsTheTypedTextAndRefusesAnEmptyOne() throws Exception {
        network(true);
        MainActivity main = startMain();
        FeedBackActivity feedback = follow(main, R.id.rl_feedback, FeedBackActivity.class);
        // An empty field gives the prompt toast and starts nothing.
        tap(feedback.findViewById(R.id.btn_send));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望支持四人玩法");
        tap(feedback.findViewById(R.id.btn_send));
        Intent send = chosen(feedback);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("希望支持四人玩法", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weChatDialogsShowTheirPicturesFromTheConfigurationFetchedOnce() throws Exception {
        MainActivity main = startMainWithConfiguration();
        tap(main.findViewById(R.id.rl_my_wx));
        waitForPicture();
        ShadowDialog.getLatestDialog().dismiss();
        tap(main.findViewById(R.id.rl_wx_group));
        waitForPicture();
        // Exactly these three paths: the second dialog reuses the configuration from start-up
        // instead of fetching it again.
        assertEquals(List.of("/configure.json", "/my_wx.png", "/wx_group.png"), requestedPaths());
    }

    @Test
    public void aHigherVersionOffersTheDownload() throws Exception {
        // The host has no chooser activity of its own; a device's system one answers there.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        // CATEGORY_DEFAULT is needed because startActivity resolves implicit intents only against
        // activities that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName chooserActivity = new ComponentName("android", "ChooserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooserActivity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooserActivity, filter);
        MainActivity main = startMainWithConfiguration();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        // The configured version is higher, so the check offers a dialog whose positive button
        // carries the download label.
        tap(main.findViewById(R.id.rl_check));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("现在下载", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button copies 8888 to the clipboard and opens the download address with
        // ACTION_VIEW through a chooser.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent view = chosen(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(APK_URL), view.getData());

        tap(main.findViewById(R.id.rl_check));
        // The neutral button copies the address itself and toasts that it was copied.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(APK_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制网址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInstalledVersionIsAlreadyTheNewest() throws Exception {
        // With version_number 1, the check ends in the already-newest toast instead of a download
        // dialog.
        MockWebServer server = answerConfigurationWith("{\"version_number\":1}");
        network(true);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.rl_check));
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.shutdown();
    }

    @Test
    public void shareSendsTheConfiguredText() throws Exception {
        MainActivity main = startMainWithConfiguration();
        tap(main.findViewById(R.id.rl_share_app));
        Intent send = chosen(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text is a fixed prefix followed by the configured download address.
        assertEquals("记牌器，出过的牌一目了然：" + APK_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void usageNotesShowTheirPictureWithoutNetwork() throws Exception {
        // The network stays off here, yet the picture still appears.
        MainActivity main = startMain();
        tap(main.findViewById(R.id.rl_use_know));
        waitForPicture();
    }

    @Test
    public void withoutNetworkEachRowToastsItsOwnMessageAndOpensNothing() throws Exception {
        MainActivity main = startMain();
        // Rows and messages pair by index; each toast is read right after its own row's tap.
        int[] rows = {R.id.rl_active_platform, R.id.rl_feedback, R.id.rl_my_wx, R.id.rl_wx_group, R.id.rl_check, R.id.rl_share_app};
        String[] messages = {"没有联网，无法查看活跃平台", "没有联网，无法进行建议反馈", "没有联网，无法获取微信",
                "没有联网，无法加入微信群", "没有联网，无法检测新版本", "没有联网，无法分享"};
        for (int i = 0; i < rows.length; i++) {
            tap(main.findViewById(rows[i]));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // While offline, no row started anything, showed a dialog or made a request.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(requestedPaths().isEmpty());
    }

    @Test
    public void failedRequestsDismissTheProgressAndToastOnlyForTaps() throws Exception {
        configurationUnreachable();
        network(true);
        MainActivity main = startMain();
        // The start-up fetch fails too, but 300 ms later there is still no toast: a failed fetch
        // at start stays silent.
        Thread.sleep(300);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        tap(main.findViewById(R.id.rl_check));
        // A tap shows a ProgressDialog first; the failure dismisses it and toasts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        // Opening the platform list fails the same way, making the second toast and dismissing its
        // own dialog.
        ActivePlatformActivity platforms = Robolectric.buildActivity(ActivePlatformActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An answer that is no configuration fails the tap the same way.
        MockWebServer server = answerConfigurationWith("not json");
        tap(main.findViewById(R.id.rl_check));
        // The count is waited on, not the text, since the failure toast reads the same as before.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.shutdown();
    }
}
