/*
 * Shows a progress dialog, then asks ApiTool for the platform data. When the callback delivers it,
 * the list is filled through a PlatformInforRvAdapter; until then the list has no adapter, which
 * the tests poll for. The dialog goes along with the request, and the tests expect it dismissed
 * and a toast shown when the request fails.
 */
package com.zensarel.view;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.PortraitActivity;
import com.zensarel.R;
import com.zensarel.adapter.PlatformInforRvAdapter;
import com.zensarel.bean.ConfigureFromGitee;
import com.zensarel.bean.PlatformData;
import com.zensarel.tool.ApiTool;

/**
 * 活跃平台: lists each platform's name and picture from the remote platform data.
 */
public class ActivePlatformActivity extends PortraitActivity {
    private RecyclerView rv;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_platform);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        // Back cancels the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ApiTool.getInstance().getPlatformDataFromGitee(this, new ApiTool.DataCallBack() {
            // Left empty: this screen acts only on platform data.
            @Override
            public void returnConfigureFromGitee(ConfigureFromGitee configureData) {
            }

            @Override
            public void returnPlatformDataFromGitee(PlatformData platformData) {
                rv.setAdapter(new PlatformInforRvAdapter(ActivePlatformActivity.this, platformData.getPlatforms()));
            }
        }, progressDialog, true);
    }
}
