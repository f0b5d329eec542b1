/*
 * Runs a home screen whose main button toggles a draggable overlay window, drawn over other apps,
 * that lists the cards still in play and the cards marked as out; tapping a card moves it between
 * the two lists. The start path goes from onClick to the overlay-permission screen (request 24),
 * then onActivityResult, then a deck-count dialog, and finally initFloat, which builds the overlay
 * and wires both adapters to the shared card lists. The button's own label is the running or
 * stopped state. The overlay view, its layout params and the window manager are kept in fields so
 * a later start re-adds the same view. Remote configuration is fetched in onCreate and again on
 * demand by the contact, share and update rows, each caching it in configureFromGitee.
 */
package com.zensarel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zensarel.adapter.PokerHaveRvAdapter;
import com.zensarel.adapter.PokerOutRvAdapter;
import com.zensarel.bean.ConfigureFromGitee;
import com.zensarel.bean.Poker;
import com.zensarel.tool.ApiTool;
import com.zensarel.tool.DialogTool;
import com.zensarel.tool.NoDoubleClickTool;
import com.zensarel.tool.StringTool;
import com.zensarel.tool.SystemTool;
import com.zensarel.tool.ToastTool;
import com.zensarel.view.ActivePlatformActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    private RecyclerView rv_have, rv_out;
    private LinearLayout ll_out, ll_bottom;
    private TextView tv_notice;
    private Button btn;
    private ProgressDialog progressDialog;
    /**
     * Cached remote configuration, null until a fetch returns. Every row that needs it checks for
     * null first and only fetches (with the progress dialog shown) when nothing is cached yet.
     */
    private ConfigureFromGitee configureFromGitee;

    /**
     * Backing list of haveRvAdapter, filled by initFloat and the reset button. Its Poker objects
     * are mutated in place when an out card is tapped back, so the adapter must be notified after
     * each change.
     */
    private List<Poker> havePokerList = new ArrayList<>();
    /**
     * Backing list of outPokerList's adapter: one entry is appended per tap in the have list, so
     * the same card value can appear many times. The reset and clean buttons empty it.
     */
    private List<Poker> outPokerList = new ArrayList<>();
    private PokerHaveRvAdapter haveRvAdapter;
    private PokerOutRvAdapter outRvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is forced on every API level except exactly 26 (O), and this is done before
        // super.onCreate. The overlay start paths switch to landscape under the same API check.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        Log.e("TAG", "MainActivity   onCreate()");
        setContentView(R.layout.activity_main);
        initViews();
        // The fetch is skipped entirely when offline. The notice view is made visible only for a
        // non-empty notice, otherwise it keeps its layout-defined visibility. Unlike the click
        // paths, the progress dialog is not shown before this call.
        if (SystemTool.getInstance().isNetworkAvailable(this))
            ApiTool.getInstance().getConfigureFromGitee(this, new ApiTool.DataCallBack() {
                @Override
                public void returnConfigureFromGitee(ConfigureFromGitee configureFromGitee) {
                    MainActivity.this.configureFromGitee = configureFromGitee;
                    if (!TextUtils.isEmpty(MainActivity.this.configureFromGitee.getNotice())) {
                        tv_notice.setVisibility(View.VISIBLE);
                        tv_notice.setText(MainActivity.this.configureFromGitee.getNotice());
                    }
                }
            }, progressDialog, false);
    }

    private void initViews() {
        // Created here because onCreate passes this dialog to the fetch right after initViews
        // returns. Back cancels it, but a touch outside does not.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        tv_notice = findViewById(R.id.tv_notice);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        findViewById(R.id.rl_share_app).setOnClickListener(this);
        findViewById(R.id.rl_my_wx).setOnClickListener(this);
        findViewById(R.id.rl_wx_group).setOnClickListener(this);
        findViewById(R.id.rl_active_platform).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.rl_use_know).setOnClickListener(this);
        TextView tv_version_name = findViewById(R.id.tv_version_name);
        tv_version_name.setText("版本名:" + StringTool.getVersionName(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 24 comes back from the overlay-permission settings screen. resultCode is ignored
        // and the permission is checked again instead; if it is still denied, nothing happens and
        // the button keeps its start label.
        if (requestCode == 24) {
            if (Settings.canDrawOverlays(this)) {
                // The chosen index becomes initFloat's number: 0 to 5 mean one to six decks, and 6
                // selects the last game mode.
                String titles[] = {"1副牌", "2副牌", "3副牌", "4副牌", "5副牌", "6副牌", "跑得快"};
                new MaterialAlertDialogBuilder(this)
                        .setTitle("请选择几副扑克牌或玩法")
                        .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        initFloat(which);
                        btn.setText("点击停止");
                        // Sends the whole task to the background so the game underneath is visible
                        // with only the overlay on top.
                        moveTaskToBack(true);
                    }
                }).show();
            }
        } else if (requestCode == 25) {
            // Request 25 rechecks the overlay permission, then asks the user for screen-capture
            // consent under request 26.
            if (Settings.canDrawOverlays(this)) {
                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                Intent intent = manager.createScreenCaptureIntent();
                startActivityForResult(intent, 26);
            }
        } else if (requestCode == 26) {
            // On consent, the result code, the consent Intent and the full-screen pixel size (from
            // Resources.getSystem, not this activity's window) go to MediaProjectionService. On
            // API 26+ it is started as a foreground service, which must call startForeground soon
            // after starting.
            if (resultCode == RESULT_OK) {
                Intent serviceIntent = new Intent(this, MediaProjectionService.class);
                serviceIntent.putExtra("code", resultCode);
                serviceIntent.putExtra("data", data);
                serviceIntent.putExtra("width", Resources.getSystem().getDisplayMetrics().widthPixels);
                serviceIntent.putExtra("height", Resources.getSystem().getDisplayMetrics().heightPixels);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        }
    }

    /**
     * Set only by initFloat and never cleared. Once non-null, onClick re-adds this same view with
     * these params instead of building a new overlay, so dragged position and card counts survive
     * a stop and start.
     */
    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    private View mFloatingView;

    /**
     * Builds the overlay once per chosen mode. number is the dialog index (0 to 6). The window is
     * full width, wraps its height, and is anchored to the bottom. TYPE_APPLICATION_OVERLAY is
     * used on API 26+ and TYPE_SYSTEM_ALERT below. FLAG_NOT_FOCUSABLE lets key input reach the app
     * underneath.
     */
    private void initFloat(final int number) {
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_bottom2, null);
        mFloatingView.setOnTouchListener(new FloatingOnTouchListener());
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With bottom gravity, params.y counts upward from the bottom edge, which is why the drag
        // handler subtracts the vertical movement.
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
        TextView tv_reset = mFloatingView.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "点击重置");
                // Presses that NoDoubleClickTool reports as coming too fast are dropped before any
                // list is touched.
                if (NoDoubleClickTool.isFastDoubleClick()) {
                    return;
                }
                // Reset rebuilds the full deck using the same mapping as the first fill, then
                // empties the out list and hides its panel. For example, picking the third title
                // gives number 2, so getPokers(3) is used.
                havePokerList.clear();
                if (number == 6) {
                    havePokerList.addAll(Poker.getPaoDeKuaiPokers(1));
                } else {
                    havePokerList.addAll(Poker.getPokers(number + 1));
                }
                haveRvAdapter.notifyDataSetChanged();
                ll_out.setVisibility(View.GONE);
                outPokerList.clear();
                outRvAdapter.notifyDataSetChanged();
            }
        });
        rv_have = mFloatingView.findViewById(R.id.rv_have);
        rv_have.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_have.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));//每个Item之间画一条线

        // addAll appends to whatever havePokerList already holds; only index 6 uses
        // getPaoDeKuaiPokers, and every other index uses number + 1 decks.
        if (number == 6) {
            havePokerList.addAll(Poker.getPaoDeKuaiPokers(1));
        } else {
            havePokerList.addAll(Poker.getPokers(number + 1));
        }
        haveRvAdapter = new PokerHaveRvAdapter(havePokerList);
        rv_have.setAdapter(haveRvAdapter);
        // A tap in the have list appends that same Poker object to the out list and reveals the
        // out panel. ll_out is assigned further down, but this listener only runs on a user tap
        // after initFloat has finished.
        haveRvAdapter.setItemClickListener(new PokerHaveRvAdapter.ItemClickListener() {
            @Override
            public void click(Poker poker, int position) {
                ll_out.setVisibility(View.VISIBLE);
                outPokerList.add(poker);
                outRvAdapter.notifyDataSetChanged();
            }
        });

        rv_out = mFloatingView.findViewById(R.id.rv_out);
        rv_out.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_out.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));//每个Item之间画一条线
        outRvAdapter = new PokerOutRvAdapter(outPokerList);
        rv_out.setAdapter(outRvAdapter);
        // outSize is reported by the adapter after its own change. At 0 the out panel is hidden.
        // The tapped card is then matched by par value against the have list, and only the first
        // match gets its number raised by one and haveNumber set. For example, an entry at 0 goes
        // to 1 and shows its count again.
        outRvAdapter.setItemClickListener(new PokerOutRvAdapter.ItemClickListener() {
            @Override
            public void click(Poker poker, int position, int outSize) {
                if (outSize == 0) {
                    ll_out.setVisibility(View.GONE);
                }
                for (Poker havePoker : havePokerList) {
                    if (havePoker.getParValue().equals(poker.getParValue())) {
                        havePoker.setNumber(havePoker.getNumber() + 1);
                        havePoker.setHaveNumber(true);
                        haveRvAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // Looked up after the listeners that use it; those listeners read the field only when they
        // run, not when they are created.
        ll_out = mFloatingView.findViewById(R.id.ll_out);
        TextView tv_clean = mFloatingView.findViewById(R.id.tv_clean);
        tv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "点击清除");
                if (NoDoubleClickTool.isFastDoubleClick()) {
                    return;
                }
                // Clean only empties the out list and hides its panel; unlike tapping single out
                // cards, it gives no counts back to the have list.
                outPokerList.clear();
                outRvAdapter.notifyDataSetChanged();
                ll_out.setVisibility(View.GONE);
            }
        });
        ll_bottom = mFloatingView.findViewById(R.id.ll_bottom);
        // Keeps ll_out exactly as wide as ll_bottom. The listener is never removed, so it
        // reapplies new LayoutParams on every global layout of the overlay tree.
        ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = ll_bottom.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_out.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every row shares this debounce, so a quick second press on any of them is ignored.
        if (NoDoubleClickTool.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.btn:
                // The label is read once into name. When the start branch changes the label to the
                // stop text, the second check below still sees the old value, so one press never
                // starts and stops the overlay at the same time.
                String name = btn.getText().toString().trim();
                if (name.equals("点击启动")) {
                    if (Settings.canDrawOverlays(this)) {
                        // An overlay built earlier is re-added as is. Otherwise the deck dialog
                        // runs initFloat for the first time.
                        if (mWindowManager != null && mFloatingView != null && params != null) {
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            mWindowManager.addView(mFloatingView, params);
                            btn.setText("点击停止");
                            moveTaskToBack(true);
                        } else {
                            String titles[] = {"1副牌", "2副牌", "3副牌", "4副牌", "5副牌", "6副牌", "跑得快"};
                            new MaterialAlertDialogBuilder(this)
                                    .setTitle("请选择几副扑克牌或玩法")
                                    .setItems(titles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    }
                                    initFloat(which);
                                    btn.setText("点击停止");
                                    moveTaskToBack(true);
                                }
                            }).show();
                        }
                    } else {
                        // Opens this package's overlay-permission settings screen; the return is
                        // handled under request 24 in onActivityResult.
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 24);
                    }
                }
                if (name.equals("点击停止")) {
                    // Stop only detaches the view and keeps all three fields for reuse. If removal
                    // throws, the error goes to the crash reporter, a toast is shown, and the
                    // label stays on stop.
                    if (mWindowManager != null && mFloatingView != null) {
                        try {
                            mWindowManager.removeView(mFloatingView);
                            btn.setText("点击启动");
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            ToastTool.getInstance().show(this, "停止发生错误!");
                        }
                    }
                }
                break;
            case R.id.rl_active_platform://活跃平台
                // Needs the network; otherwise a toast explains why nothing opens.
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, ActivePlatformActivity.class);
                    startActivity(intent);
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法查看活跃平台");
                }
                break;
            case R.id.rl_feedback://建议反馈
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法进行建议反馈");
                }
                break;
            case R.id.rl_my_wx://我的微信
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    // Uses the cached configuration when present. Otherwise it shows the progress
                    // dialog, fetches, caches the result, then shows the same dialog from the
                    // callback.
                    if (configureFromGitee != null) {
                        DialogTool.getInstance().showMyWxDialog(this, configureFromGitee);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        ApiTool.getInstance().getConfigureFromGitee(this, new ApiTool.DataCallBack() {
                            @Override
                            public void returnConfigureFromGitee(ConfigureFromGitee configureFromGitee) {
                                MainActivity.this.configureFromGitee = configureFromGitee;
                                DialogTool.getInstance().showMyWxDialog(MainActivity.this, MainActivity.this.configureFromGitee);
                            }
                        }, progressDialog, true);
                    }
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法获取微信");
                }
                break;
            case R.id.rl_wx_group://微信群
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    if (configureFromGitee != null) {
                        DialogTool.getInstance().showWxGroupDialog(this, configureFromGitee);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        ApiTool.getInstance().getConfigureFromGitee(this, new ApiTool.DataCallBack() {
                            @Override
                            public void returnConfigureFromGitee(ConfigureFromGitee configureFromGitee) {
                                MainActivity.this.configureFromGitee = configureFromGitee;
                                DialogTool.getInstance().showWxGroupDialog(MainActivity.this, MainActivity.this.configureFromGitee);
                            }
                        }, progressDialog, true);
                    }
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法加入微信群");
                }
                break;
            case R.id.rl_check://检查新版本
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    if (configureFromGitee != null) {
                        // A remote version number strictly greater than the installed one opens
                        // the update dialog; equal or lower shows the up-to-date toast. For
                        // example, remote 12 against local 11 offers the update.
                        if (configureFromGitee.getVersion_number() > StringTool.getVersionNumber(this)) {
                            DialogTool.getInstance().showNewAppDialog(this, configureFromGitee);
                        } else {
                            ToastTool.getInstance().show(this, "已经是最新版本");
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        ApiTool.getInstance().getConfigureFromGitee(this, new ApiTool.DataCallBack() {
                            @Override
                            public void returnConfigureFromGitee(ConfigureFromGitee configureFromGitee) {
                                MainActivity.this.configureFromGitee = configureFromGitee;
                                if (MainActivity.this.configureFromGitee.getVersion_number() > StringTool.getVersionNumber(MainActivity.this)) {
                                    DialogTool.getInstance().showNewAppDialog(MainActivity.this, MainActivity.this.configureFromGitee);
                                } else {
                                    ToastTool.getInstance().show(MainActivity.this, "已经是最新版本");
                                }
                            }
                        }, progressDialog, true);
                    }
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法检测新版本");
                }
                break;
            case R.id.rl_share_app://分享app
                if (SystemTool.getInstance().isNetworkAvailable(this)) {
                    // Shares the configured share text as plain text through a chooser with an
                    // empty title. Any exception while starting it is reported and turned into a
                    // failure toast.
                    if (configureFromGitee != null) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, configureFromGitee.getShare_app());
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent, ""));
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            ToastTool.getInstance().show(this, "分享失败");
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        ApiTool.getInstance().getConfigureFromGitee(this, new ApiTool.DataCallBack() {
                            @Override
                            public void returnConfigureFromGitee(ConfigureFromGitee configureFromGitee) {
                                MainActivity.this.configureFromGitee = configureFromGitee;
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, MainActivity.this.configureFromGitee.getShare_app());
                                    intent.setType("text/plain");
                                    startActivity(Intent.createChooser(intent, ""));
                                } catch (Exception e) {
                                    CrashReport.postCatchedException(e);
                                    ToastTool.getInstance().show(MainActivity.this, "分享失败");
                                }
                            }
                        }, progressDialog, true);
                    }
                } else {
                    ToastTool.getInstance().show(this, "没有联网，无法分享");
                }
                break;
            case R.id.rl_use_know://使用须知
                DialogTool.getInstance().showUseKnowDialog(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity; it only moves the task behind, so the card lists and
        // overlay fields stay alive.
        moveTaskToBack(true);
    }

    /**
     * Drags the overlay by changing the shared params and pushing them through updateViewLayout. A
     * press that stays within 1 px on both axes is delivered as a click on release.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int initialX, initialY;
        private float initialTouchX, initialTouchY;
        private boolean isOnClick;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots the window offset and the raw screen touch point; every later move
                    // is measured from these, not from the previous event.
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    isOnClick = true;
                    Log.e("TAG", "按下去");
                    // Returning true on down is needed to receive the following move and up
                    // events.
                    return true;
                case MotionEvent.ACTION_UP:
                    Log.e("TAG", "抬起来");
                    if (isOnClick) {
                        view.performClick();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) (event.getRawX() - initialTouchX);
                    int y = (int) (event.getRawY() - initialTouchY);
                    params.x = initialX + x;
                    // y is subtracted because of bottom gravity. For example, starting at params.y
                    // = 0 and dragging up 40 px gives y = -40, so params.y becomes 40 and the
                    // window rises.
                    params.y = initialY - y;
                    mWindowManager.updateViewLayout(mFloatingView, params);
                    Log.e("TAG", "拖动了");
                    // x or y more than 1 px either way marks the gesture as a drag, so ACTION_UP
                    // will not click. For example, 3 px left gives x = -3, which counts as a drag.
                    if (Math.abs(x) > 1 || Math.abs(y) > 1) {
                        isOnClick = false;
                    }
                    return true;
            }
            // Any other action, such as cancel, is not consumed and leaves isOnClick as it was.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the overlay if it exists. If stop already removed it, removeView throws, and
        // that exception is swallowed here so teardown still reaches super.onDestroy.
        if (mWindowManager != null && mFloatingView != null) {
            try {
                mWindowManager.removeView(mFloatingView);
            } catch (Exception e) {

            }
        }
        super.onDestroy();

    }
}
