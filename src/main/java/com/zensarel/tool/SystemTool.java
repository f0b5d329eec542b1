/*
 * Holder-class singleton with two stateless helpers. One reports whether the active network claims
 * internet capability. The other opens a URL through a system app chooser and reports failures to
 * Bugly and to the user through ToastTool.
 */
package com.zensarel.tool;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.TextUtils;

import com.zensarel.CustomException;
import com.tencent.bugly.crashreport.CrashReport;

/*
    手机系统工具类
*/
public class SystemTool {

    private SystemTool() {

    }

    public static SystemTool getInstance() {
        return SystemToolInstance.instance;
    }

    private static class SystemToolInstance {
        private final static SystemTool instance = new SystemTool();
    }

    /*
        检查网络
    */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (networkCapabilities != null) {
            // The INTERNET capability means the network is set up for internet access, not that a
            // connection was verified.
            result = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return result;
    }

    /*
        跳转浏览器
    */
    public void jumpBrowser(Context context, String url) {
        // A null or empty URL only shows a toast; no intent is built.
        if (TextUtils.isEmpty(url)) {
            ToastTool.getInstance().show(context, "网址为空，无法跳转");
            return;
        }

        Intent browserToDownload = new Intent();
        browserToDownload.setAction(Intent.ACTION_VIEW);
        browserToDownload.setData(Uri.parse(url));
        // The chooser asks the user every time instead of going straight to a default browser.
        Intent intent = Intent.createChooser(browserToDownload, "选择");
        // When nothing resolves, the failure goes to Bugly and a toast instead of startActivity
        // throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            CrashReport.postCatchedException(new CustomException("跳转浏览器失败"));
            ToastTool.getInstance().show(context, "跳转浏览器失败");
        }
    }
}
