/*
 * When the send button is tapped, reads the feedback field and trims it. If nothing is left, it
 * shows a prompt toast. Otherwise it hands the text as plain text to the system share chooser. If
 * starting the chooser throws, the exception goes to CrashReport and a failure toast is shown.
 */
package com.zensarel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zensarel.tool.ToastTool;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 建议反馈: the typed text is handed on with an ACTION_SEND chooser; an empty text is not sent.
 */
public class FeedBackActivity extends PortraitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText et_feedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(view -> {
            // Trimming makes a field of only spaces count as empty, so it is refused like a blank
            // one.
            String text = et_feedback.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastTool.getInstance().show(this, "请输入反馈内容");
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, ""));
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                ToastTool.getInstance().show(this, "反馈失败");
            }
        });
    }
}
