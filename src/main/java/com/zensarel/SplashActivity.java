/*
 * Shows the launch screen and then moves to MainActivity. When the network is available, it loads
 * a splash ad into the window's decor view, and the load-fail, not-ready, show-error and close
 * callbacks each start MainActivity and finish. Offline, a weakly referenced runnable starts
 * MainActivity after 500 ms. The back key is ignored while this screen is up. onDestroy cancels
 * the pending runnable and destroys the ad.
 */
package com.zensarel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.splashscreen.SplashScreen;

import com.zensarel.tool.SystemTool;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

public class SplashActivity extends PortraitActivity implements WindSplashADListener {
    private WindSplashAD splashAd;// 开屏广告实例
    private ViewGroup adContainer;// 开屏广告容器
    /**
     * Set only on the offline path; kept so onDestroy can cancel the delayed start.
     */
    private StartUpHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle the splash screen transition.
        SplashScreen.installSplashScreen(this);
        // The network check chooses between the ad path and the timed fallback.
        if (SystemTool.getInstance().isNetworkAvailable(this)) {
            // 获取广告所在容器
            adContainer = (ViewGroup) getWindow().getDecorView();
            WindSplashAdRequest splashAdRequest = new WindSplashAdRequest("YOUR_SPLASH_PLACEMENT_ID", null, null);
            // 设置开屏最大超时时间
            splashAdRequest.setFetchDelay(4);
            // 关闭广告自动隐藏
            splashAdRequest.setDisableAutoHideAd(true);
            // 创建实例
            splashAd = new WindSplashAD(splashAdRequest, this);
            // 加载开屏广告，加载成功后在 onSplashAdLoadSuccess 中展示
            splashAd.loadAd();
        }else{
            // Created on the main thread, so the runnable runs on the main looper after 500 ms.
            handler=new StartUpHandler(this);
            handler.postDelayed(new StartUpRunnable(this),500);
        }
    }
    /**
     * Posts the delayed start and lets onDestroy cancel it. The weak reference means a queued
     * message never keeps a finished activity reachable.
     */
    private static class StartUpHandler extends Handler {
        private WeakReference<SplashActivity> weakReference;

        public StartUpHandler(SplashActivity activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    /**
     * Holds the activity weakly, so a pending post does nothing once the activity has been
     * collected.
     */
    private static class StartUpRunnable implements Runnable {
        private WeakReference<SplashActivity> weakReference;

        public StartUpRunnable(SplashActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (weakReference != null) {
                SplashActivity activity = weakReference.get();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // 移除handler中的回调
        if (handler != null) {
            try {
                // A null token removes every callback and message, so a pending StartUpRunnable
                // cannot open MainActivity after the splash is destroyed.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        // 广告对象销毁，释放内存
        if (splashAd != null) {
            splashAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSplashAdShow(final String s) {
        Log.e("TAG", "开屏广告展示");
    }

    @Override
    public void onSplashAdLoadSuccess(String s) {
        Log.e("TAG", "开屏广告加载成功");
        // If the ad loaded but cannot be shown, the app goes straight on instead of waiting.
        if (splashAd.isReady()) {
            //开屏加载成功后直接展示
            splashAd.show(adContainer);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String s) {
        // The error is logged only when present; navigation happens either way.
        if (windAdError != null) {
            Log.e("TAG", "开屏广告加载失败：" + windAdError.getErrorCode() + windAdError.getMessage());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String s) {
        Log.e("TAG", "开屏广告展示错误");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onSplashAdClick(final String s) {
        Log.e("TAG", "点击开屏广告");
    }

    @Override
    public void onSplashAdClose(String s) {
        Log.e("TAG", "开屏广告关闭");
        // Closing a shown ad is the normal exit from this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onSplashAdSkip(String s) {
        // Only logs; moving on is left to the other callbacks.
        Log.e("TAG", "开屏广告跳过");
    }
}
