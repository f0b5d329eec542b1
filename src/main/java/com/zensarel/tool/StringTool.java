/*
 * Looks up this app's own PackageInfo and reads its version name or version code, falling back to
 * an empty string or 0 when the lookup fails.
 */
package com.zensarel.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;

/*
    应用版本信息工具类
*/
public class StringTool {

    /*
        已安装应用的版本名
    */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /*
        已安装应用的版本号
    */
    public static int getVersionNumber(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * Flag 0 asks for no extra package details; a missing package is reported to CrashReport, and
     * null makes both callers use their fallback.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }
}
