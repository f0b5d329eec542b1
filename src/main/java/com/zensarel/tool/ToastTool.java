/*
 * Shows a short toast centered on screen with a custom layout, ignoring null or empty text and a
 * null context. If building the custom toast throws, the exception goes to Bugly and a plainer
 * toast is shown instead.
 */
package com.zensarel.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zensarel.R;
import com.tencent.bugly.crashreport.CrashReport;

/*
    Toast弹窗工具类
*/
public class ToastTool {
    private ToastTool() {

    }

    public static ToastTool getInstance() {
        return ToastToolInstance.instance;
    }

    private static class ToastToolInstance {
        private final static ToastTool instance = new ToastTool();
    }

    /*
        弹窗
    */
    public void show(Context context, String string) {
        if (TextUtils.isEmpty(string)) return;
        if (context == null) return;

        // Declared outside the try so the catch can tell whether makeText had succeeded.
        Toast toast = null;
        try {
            toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            TextView textView = view.findViewById(R.id.tv_toast);
            textView.setText(string);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);

            // Non-null means the failure came later, from inflation, the view or showing, so the
            // same toast is centered and shown again; otherwise a default toast is made from
            // scratch.
            if (toast != null) {
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
