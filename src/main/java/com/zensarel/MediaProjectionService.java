/*
 * Runs as a foreground service that, when a "getBitmap" string arrives on EventBus, turns the
 * projection grant from its start intent into a screen mirror and posts one captured Bitmap back
 * on EventBus. onStartCommand must store an intent carrying the "code" and "data" extras before
 * any event, or the event only shows an error toast. The MediaProjection and its VirtualDisplay
 * are created on the first successful event and reused. Each event makes a fresh ImageReader, and
 * its listener detaches the display after one frame. onDestroy unregisters from EventBus, releases
 * the display and stops the projection.
 */
package com.zensarel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zensarel.tool.ToastTool;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaProjectionService extends Service {
    /**
     * Intent from the latest onStartCommand, read again on every event for the result code, grant
     * data and capture size; null until a start command arrives.
     */
    private Intent intent;
    /**
     * Built from the grant on the first successful event and kept for the service's life; stopped
     * in onDestroy.
     */
    private MediaProjection mediaProjection;
    /**
     * Created once and then retargeted with setSurface; null means no capture has run yet.
     */
    private VirtualDisplay virtualDisplay;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "录屏服务onCreate");
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Enters the foreground in onCreate, before any capture event can reach the service
        // (Android O and later only).
        notification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the stored extras. A restart with a null intent leaves this
        // null, and later events then report an error instead of capturing.
        this.intent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    //创建通知渠道并以前台服务运行
    private void notification() {
        // Any failure here is sent to the crash reporter, and the service goes on running without
        // a foreground notification.
        try {
            // Below Android O nothing is built, so the service never calls startForeground there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Tapping the notification opens the app's launcher activity.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Apps targeting Android 12 and later must give PendingIntent a mutability
                    // flag, so the immutable one is chosen there.
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                }
                // The builder uses the channel id "自动记牌", which must match the channel registered
                // below before startForeground posts the notification.
                Notification notification =
                        new NotificationCompat.Builder(this, "自动记牌")
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("混动记牌器")
                                .setContentText("自动记牌")
                                .setContentIntent(pendingIntent)
                                .build();
                NotificationChannel notificationChannel = new NotificationChannel("自动记牌", "自动记牌", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("自动记牌");
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                // The notification id must be non-zero for startForeground; 27 also identifies
                // this notification to the system.
                startForeground(27, notification);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Runs on the main thread for every String posted to the default bus; only "getBitmap"
     * triggers a capture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        Log.e("TAG", "123");
        if (message.equals("getBitmap")) {
            Log.e("TAG", "getBitmap");
            if (intent == null) {
                ToastTool.getInstance().show(this, "发生错误");
                return;
            }
            // The result code and the data intent together form the grant from the screen-capture
            // consent screen; -1 is used when the code is missing.
            int code = intent.getIntExtra("code", -1);
            Intent data = intent.getParcelableExtra("data");
            if (data == null) {
                ToastTool.getInstance().show(this, "发生错误");
                CrashReport.postCatchedException(new CustomException("MediaProjectionService data is null"));
                return;
            }
            // Capture size falls back to 1080 x 1920 when the starter put no size extras.
            int width = intent.getIntExtra("width", 1080);
            int height = intent.getIntExtra("height", 1920);
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // The grant is turned into a projection only once, and later events reuse that
            // projection.
            if (mediaProjection == null) {
                mediaProjection = mediaProjectionManager.getMediaProjection(code, data);
                // From Android 14 createVirtualDisplay throws unless a callback is registered first.
                if (mediaProjection != null) {
                    mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
                }
            }
            // Covers getMediaProjection returning null for a refused or unusable grant.
            if (mediaProjection == null) {
                ToastTool.getInstance().show(this, "发生错误");
                CrashReport.postCatchedException(new CustomException("MediaProjection is null"));
                return;
            }
            // RGBA_8888 gives 4 bytes per pixel, the layout image2Bitmap copies straight into an
            // ARGB_8888 bitmap. Up to 2 images can be held at once.
            ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            // AUTO_MIRROR copies the default display's content into the reader's surface at this
            // app's screen density. A projection makes one virtual display only (Android 14), so
            // later events point that display at their new reader.
            if (virtualDisplay == null) {
                virtualDisplay = mediaProjection.createVirtualDisplay("screen", width, height,
                        getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        imageReader.getSurface(), null, null);
            } else {
                virtualDisplay.setSurface(imageReader.getSurface());
            }
            // With a null handler the callback runs on this thread's looper, which is the main
            // thread here. Detaching the display after the first frame makes each event produce a
            // single capture.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // Null when no new frame is waiting; a later callback brings it.
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    // image2Bitmap copies the raw RGBA_8888 plane with its row padding and closes
                    // the image; the screenshot goes out on EventBus.
                    EventBus.getDefault().post(image2Bitmap(image));
                    //虚拟屏的开关
                    virtualDisplay.setSurface(null);
                    // The frame has already been copied and closed by image2Bitmap, so the reader
                    // can be closed; the next event builds a new one.
                    reader.close();
                }
            }, null);
        }
    }


	/*
	其他获取图片的方法
	*/

    //获取截图的方法
    private Bitmap screenShot(MediaProjection mediaProjection, int width, int height) {
        // Builds its own reader and display on every call and reads whatever frame the reader
        // holds right away. With no frame yet, acquireLatestImage gives null and image2Bitmap
        // reports the error and returns null.
        ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen", width, height, getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer bBuffer = planes[0].getBuffer();
                int length = bBuffer.remaining();
                byte[] bytes = new byte[length];
                bBuffer.get(bytes);
                // Image.close must follow, or the reader stops delivering frames once its 2 slots
                // are full.
                BitmapFactory.decodeByteArray(bytes, 0, length);
                //记得把image.close() 不然加载一次后就不会再加载
                image.close();
                //虚拟屏的开关
                virtualDisplay.release();
            }
        }, null);
        // Released right after the synchronous read, so the listener above only runs if a frame
        // arrived before this.
        Image image = imageReader.acquireLatestImage();
        virtualDisplay.release();
        return image2Bitmap(image);
    }

    //将image转为bitmap
    private Bitmap image2Bitmap(Image image) {
        if (image == null) {
            ToastTool.getInstance().show(this, "发生错误");
            CrashReport.postCatchedException(new CustomException("image is null"));
            return null;
        }
        // Rows in the plane can be longer than width times pixelStride. For example, width 1080,
        // pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32, so the bitmap is 1080
        // + 32 / 4 = 1088 pixels wide.
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * width;
        // The padding columns stay on the right of the bitmap, so its width can exceed the
        // captured width and nothing is cropped here.
        Bitmap bitmap = Bitmap.createBitmap(width + (rowPadding / pixelStride), height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Closing here returns the slot to the reader, so callers must not touch the image after
        // this call.
        image.close();
        return bitmap;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the platform has no such resource.
     */
    private int getStatusBarHeight() {
        int resourceId = 0;
        try {
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return resourceId;
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering first keeps new capture events from arriving while the display and
            // projection are torn down.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // The capture ends with the service.
            if (virtualDisplay != null) {
                // The display is released before the projection that owns it is stopped.
                virtualDisplay.release();
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        // Outside the try block, so the superclass teardown runs even when releasing fails.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
