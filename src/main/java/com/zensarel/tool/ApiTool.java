/*
 * Fetches two JSON documents from a base URL, which the zensarel.config.url system property
 * overrides, and turns them into ConfigureFromGitee or PlatformData through Gson. Each request
 * goes through HttpTool, whose callbacks arrive on the activity's UI thread. That is where the
 * optional progress dialog is dismissed, the DataCallBack is called and any toast is shown.
 * Transport and parse failures are both sent to the Bugly crash reporter, and the error toast
 * appears only when isShowErrorToast is true.
 */
package com.zensarel.tool;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.zensarel.CustomException;
import com.zensarel.bean.ConfigureFromGitee;
import com.zensarel.bean.PlatformData;
import com.tencent.bugly.crashreport.CrashReport;

// 应用接口数据请求工具类
public class ApiTool {
    // 配置地址，可用系统属性 zensarel.config.url 指向别处
    private static final String CONFIG_URL = "https://config.example/zensarel";

    private ApiTool() {

    }

    /**
     * Holder-class singleton: the instance is created on the first call, and class loading
     * guarantees there is only one.
     */
    public static ApiTool getInstance() {
        return ApiToolInstance.instance;
    }

    private static class ApiToolInstance {
        private final static ApiTool instance = new ApiTool();
    }

    /*
        回调接口
    */
    public interface DataCallBack {

        // gitee配置参数
        void returnConfigureFromGitee(ConfigureFromGitee configureData);

        // 平台数据
        default void returnPlatformDataFromGitee(PlatformData platformData) {}
    }

    /*
        获取Gitee应用配置
    */
    public void getConfigureFromGitee(final Activity activity, final DataCallBack dataCallBack, final ProgressDialog progressDialog, final boolean isShowErrorToast) {
        // The property is read on every call, so changing it takes effect from the next request.
        String url = System.getProperty("zensarel.config.url", CONFIG_URL) + "/configure.json";
        HttpTool.getInstance().get(activity, false, url, new HttpTool.ResultCallBack() {
            @Override
            public void returnJsonObject(String result) {
                // Dismissed before parsing, so the dialog closes even when parsing fails.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    ConfigureFromGitee data = new Gson().fromJson(result, ConfigureFromGitee.class);
                    // The try also wraps the callback, so an exception thrown inside it is
                    // reported and toasted as a parse failure.
                    if (dataCallBack != null) {
                        dataCallBack.returnConfigureFromGitee(data);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(new CustomException("ConfigureFromGitee parse Exception", e));
                    if (isShowErrorToast) {
                        ToastTool.getInstance().show(activity, "请求失败，请稍后重试");
                    }
                }
            }

            @Override
            public void returnException(String errorMessage) {
                // Only reached when HttpTool calls back; an outcome it drops without a callback
                // leaves the dialog showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // errorMessage is an empty string when HttpTool got a non-success or bodiless
                // response.
                CrashReport.postCatchedException(new CustomException(errorMessage));
                if (isShowErrorToast) {
                    ToastTool.getInstance().show(activity, "请求失败，请稍后重试");
                }
            }
        });
    }

    /*
        获取平台数据
    */
    public void getPlatformDataFromGitee(final Activity activity, final DataCallBack dataCallBack, final ProgressDialog progressDialog, final boolean isShowErrorToast) {
        String url = System.getProperty("zensarel.config.url", CONFIG_URL) + "/platformdata.json";
        HttpTool.getInstance().get(activity, false, url, new HttpTool.ResultCallBack() {
            @Override
            public void returnJsonObject(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    PlatformData data = new Gson().fromJson(result, PlatformData.class);
                    if (dataCallBack != null) {
                        // Delivered through the default method of DataCallBack, which does nothing
                        // unless the caller overrides it.
                        dataCallBack.returnPlatformDataFromGitee(data);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(new CustomException("PlatformData parse Exception", e));
                    if (isShowErrorToast) {
                        ToastTool.getInstance().show(activity, "请求失败，请稍后重试");
                    }
                }
            }

            @Override
            public void returnException(String errorMessage) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                CrashReport.postCatchedException(new CustomException(errorMessage));
                if (isShowErrorToast) {
                    ToastTool.getInstance().show(activity, "请求失败，请稍后重试");
                }
            }
        });
    }
}
