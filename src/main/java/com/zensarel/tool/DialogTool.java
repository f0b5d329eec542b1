/*
 * Builds and shows Material alert dialogs over an Activity: two image dialogs whose pictures come
 * from URLs in ConfigureFromGitee, an update prompt, a list chooser, and an image dialog from a
 * bundled resource. The update prompt copies text to the clipboard and opens the download link
 * through SystemTool. Glide loads the images and shows dark gray while loading, on error, and when
 * the URL is null. Each dialog is built and shown in one chain, and button colors are set only
 * afterwards, because AlertDialog hands out its buttons only once shown.
 */
package com.zensarel.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zensarel.R;
import com.zensarel.bean.ConfigureFromGitee;

/*
    弹窗工具类
*/
public class DialogTool {
    private DialogTool() {

    }

    /**
     * Holder-class singleton; the class keeps no state, so every call builds a new dialog.
     */
    public static DialogTool getInstance() {
        return DialogToolInstance.instance;
    }

    private static class DialogToolInstance {
        private final static DialogTool instance = new DialogTool();
    }

    /*
        显示我的微信二维码弹窗
     */
    public void showMyWxDialog(final Activity activity, ConfigureFromGitee configureData) {
        // Inflated with no parent; the dialog takes the view over through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_my_wx, null);
        ImageView iv = view.findViewById(R.id.iv);
        // fallback covers a null URL, which the getter returns when the JSON lacked the key; error
        // covers a load that fails.
        Glide.with(activity)
                .load(configureData.getMy_wx_url())
                .error(R.color.dark_gray)
                .placeholder(R.color.dark_gray)
                .fallback(R.color.dark_gray)
                .into(iv);

        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("")
                .setView(view)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This parameter shadows the outer dialog and is the one whose button was
                        // clicked.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setCancelable(true)
                .show();

        // Together with setCancelable(true), both taps outside and the back key close the dialog.
        dialog.setCanceledOnTouchOutside(true);
        // Valid only after show(); fetched before it, the button would be null and setTextColor
        // would throw.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.BLACK);
    }

    /*
        显示微信群组二维码弹窗
     */
    public void showWxGroupDialog(final Activity activity, ConfigureFromGitee configureData) {
        // Same construction as showMyWxDialog, differing only in the layout and in reading
        // getWx_group_url.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wx_group, null);
        ImageView iv = view.findViewById(R.id.iv);
        Glide.with(activity)
                .load(configureData.getWx_group_url())
                .error(R.color.dark_gray)
                .placeholder(R.color.dark_gray)
                .fallback(R.color.dark_gray)
                .into(iv);

        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("")
                .setView(view)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setCancelable(true)
                .show();

        dialog.setCanceledOnTouchOutside(true);
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.BLACK);
    }

    /*
        显示新版应用弹窗
     */
    public void showNewAppDialog(final Activity activity, final ConfigureFromGitee configureFromGitee) {
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("发现新版本")
                .setMessage(configureFromGitee.getUpdate_content())
                .setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closed first, so the dialog is gone before the browser chooser starts.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // getApk_lanzou_mima is copied only when non-empty. Either way jumpBrowser
                        // is called next, and it shows a toast and stops on its own when the
                        // download URL is empty.
                        if (!TextUtils.isEmpty(configureFromGitee.getApk_lanzou_mima())) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            // The clip label is only a description; the copied text is the second
                            // argument, and it replaces whatever the clipboard held.
                            ClipData clip = ClipData.newPlainText("Label", configureFromGitee.getApk_lanzou_mima());
                            clipboard.setPrimaryClip(clip);
                            ToastTool.getInstance().show(activity, "已复制密码");
                        }
                        SystemTool.getInstance().jumpBrowser(activity, configureFromGitee.getApk_download_url());
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setNeutralButton("复制网址", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Unlike the positive button, this one checks the URL itself and toasts
                        // 没有网址 when it is null or empty.
                        if (!TextUtils.isEmpty(configureFromGitee.getApk_download_url())) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", configureFromGitee.getApk_download_url());
                            clipboard.setPrimaryClip(clip);
                            ToastTool.getInstance().show(activity, "已复制网址");
                        } else {
                            ToastTool.getInstance().show(activity, "没有网址");
                        }
                    }
                })
                .setCancelable(true)
                .show();

        // Outside taps leave this prompt open, while setCancelable(true) still lets the back key
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Positive action red, the other two black; all three buttons exist because all three were
        // set on the builder.
        button.setTextColor(Color.RED);
        Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button2.setTextColor(Color.BLACK);
        Button button3 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button3.setTextColor(Color.BLACK);
    }

    /*
        选择牌副数弹窗
     */
    @Deprecated
    public void showPokerNumberDialog(Context context) {
        // Picking a row closes the dialog; the click handler receives that row's index, 0 to 5, in
        // which.
        final String[] items = {"1副牌", "2副牌", "3副牌", "4副牌", "5副牌", "6副牌"};
        new MaterialAlertDialogBuilder(context)
                .setTitle("请选择几副扑克牌或玩法")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /*
        使用须知
     */
    @SuppressWarnings("deprecation")
    public void showUseKnowDialog(final Activity activity) {
        // Unlike the two URL dialogs, the image is the bundled use_know resource, so placeholder
        // and error can apply but fallback never does.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_know, null);
        final ImageView iv = view.findViewById(R.id.iv);
        Glide.with(activity)
                .load(R.mipmap.use_know)
                .error(R.color.dark_gray)
                .placeholder(R.color.dark_gray)
                .fallback(R.color.dark_gray)
                .into(iv);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("")
                .setView(view)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setCancelable(true)
                .show();

        // Same closing rules and button color as the other image dialogs.
        dialog.setCanceledOnTouchOutside(true);
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.BLACK);
    }
}
