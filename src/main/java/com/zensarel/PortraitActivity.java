/*
 * Subclasses get the portrait request made before their own onCreate body runs.
 */
package com.zensarel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

/**
 * Base activity that locks portrait orientation before super.onCreate on every API level except O.
 */
public class PortraitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 (O) the request is skipped, so the activity keeps whatever orientation it
        // otherwise has.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }
}
