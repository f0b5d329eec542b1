/*
 * Wraps one shared OkHttp client for asynchronous GET requests and moves every result back to the
 * calling activity's UI thread. A 2xx response with a non-empty body reaches returnJsonObject with
 * the full text. A non-2xx or bodiless response reaches returnException with an empty string, and
 * a transport failure reaches it with the exception's message. A 2xx response with an empty body,
 * or a failure without a message, reaches no callback at all.
 */
package com.zensarel.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTool {
    private OkHttpClient okHttpClient;

    private HttpTool() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Redirects are not followed, so a 3xx reply counts as unsuccessful and ends in
            // returnException(""). Connecting, reading and writing each give up after 12 seconds,
            // which surfaces through onFailure.
            okHttpClient = builder.followRedirects(false)
                    .followSslRedirects(false)
                    .connectTimeout(12, TimeUnit.SECONDS)
                    .readTimeout(12, TimeUnit.SECONDS)
                    .writeTimeout(12, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static HttpTool getInstance() {
        return HttpToolInstance.instance;
    }

    private static class HttpToolInstance {
        private final static HttpTool instance = new HttpTool();
    }

    public interface ResultCallBack {
        // 返回结果
        void returnJsonObject(String result);

        // 返回异常结果
        default void returnException(String errorMessage) {}
    }

    /**
     * Returns at once; activity must be non-null, since results are posted through its
     * runOnUiThread.
     */
    public void get(final Activity activity, boolean isCenterToast, final String url, final ResultCallBack resultCallBack) {
        if (okHttpClient == null) return;

        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, and the callbacks below run there
        // too.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e != null) {
                    Log.e("TAG_onFailure" + url, "" + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallBack != null && !TextUtils.isEmpty(e.getMessage())) {
                                resultCallBack.returnException(e.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed on this path too, because OkHttp needs every response body
                // closed to release its connection.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallBack != null) {
                                resultCallBack.returnException("");
                            }
                        }
                    });
                } else {
                    // string() reads the whole body into memory and closes it, off the UI thread;
                    // this final copy is what the posted Runnable captures.
                    final String string = response.body().string();
                    Log.e("TAG_onResponse", "" + string);
                    if (!TextUtils.isEmpty(string)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCallBack != null) {
                                    resultCallBack.returnJsonObject(string);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
