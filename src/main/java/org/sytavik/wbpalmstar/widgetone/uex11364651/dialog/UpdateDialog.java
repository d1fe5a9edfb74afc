/*
 * Shows a non-cancelable version update prompt built from a VersionsInfo, then downloads and
 * installs the new APK if the user confirms. onCreate sizes the window, and init fills in the
 * version text, one TextView per remark line, and the two button labels. Cancel either sends the
 * finishMainActivity broadcast when the update is mandatory or dismisses and posts
 * EventUpdateDialogShowState(false); confirm opens a horizontal ProgressDialog and starts the
 * download. The downloaded file is installed only if its package name and signatures match the
 * running app, and both download outcomes post EventUpdateDialogShowState(false).
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.VersionsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventUpdateDialogShowState;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttpUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.callback.FileCallBack;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

public class UpdateDialog extends Dialog {

    /**
     * Original first child of the remark layout, moved to the end after the remark lines are
     * inserted.
     */
    private View division;
    private Activity activity;
    private VersionsInfo versionsInfo;
    private LinearLayout linerLayout;
    /**
     * Progress dialog shared between showProgressDialog and the download callbacks, which update
     * its progress and dismiss it.
     */
    private ProgressDialog dialog;

    public UpdateDialog(Activity activity, VersionsInfo versionsInfo) {
        super(activity);
        this.activity = activity;
        this.versionsInfo = versionsInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // With both outside taps and the back key disabled, the dialog closes only through its
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(layoutParams.width, layoutParams.height);
        init();
    }

    private void init() {
        TextView versions = (TextView) findViewById(R.id.versions);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button confirm = (Button) findViewById(R.id.confirm);
        LinearLayout linerLayout = (LinearLayout) findViewById(R.id.linerLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first child is taken out and re-added after the loop so that it ends up below all
        // remark lines.
        division = linerLayout.getChildAt(0);
        linerLayout.removeView(division);
        for (int i = 0; i < versionsInfo.data.remark.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(versionsInfo.data.remark.get(i));
            // Only the last remark line gets the params with a bottom margin, leaving space before
            // the divider; earlier lines keep default layout params.
            if (i == versionsInfo.data.remark.size() - 1) {
                params.setMargins(0, 0, 0, ScreenUtils.dip2px(activity, 10));
                textView.setLayoutParams(params);
            }
            linerLayout.addView(textView);
        }
        linerLayout.addView(division);
        versions.setText(versionsInfo.data.version);
        cancel.setText(versionsInfo.data.button1);
        confirm.setText(versionsInfo.data.button2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isup "1" marks a mandatory update: cancel does not dismiss this dialog and
                // instead sends a broadcast with the finishMainActivity action.
                if (versionsInfo.data.isup.equals("1")) {// 强制更新  退出APP
                    Intent intent = new Intent();
                    intent.setAction("finishMainActivity");//为Activity中接收广播的Action
                    BroadCastManager.getInstance().sendBroadCast(activity, intent);
                } else {
                    dismiss();
                    EventBus.getDefault().post(new EventUpdateDialogShowState(false));
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageUserInfo.setUserUpdateShowNext(0);
                // The progress dialog is shown before this dialog is dismissed, so there is no gap
                // between the two; the download itself starts from inside showProgressDialog.
                showProgressDialog();
                dismiss();
            }
        });
    }

    private void showProgressDialog() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle("提醒");
        dialog.setMessage("正在加载中,请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Max 100 matches inProgress, which scales the fractional progress to a percentage.
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        download();
    }

    private void download() {
        // Target directory on external storage; the file name comes from
        // versionsInfo.data.fileName.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfz178";
        OkHttpUtils.get().url(versionsInfo.data.download).build().execute(new FileCallBack(path, versionsInfo.data.fileName) {

            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress is a fraction; for example 0.375 becomes 37.5 and the int cast
                // truncates it to 37.
                dialog.setProgress((int) (100 * progress));
                Util.LogUtil.i("inProgress" + (int) (100 * progress));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Util.LogUtil.i("onError" + e.getMessage());
                // On failure the progress dialog closes and a connection error toast is shown
                // before the state event is posted.
                dialog.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                EventBus.getDefault().post(new EventUpdateDialogShowState(false));
            }

            @Override
            public void onResponse(File response, int id) {
                Util.LogUtil.i("onResponse" + response.getAbsolutePath());
                dialog.dismiss();
                // A file that fails the package and signature check is deleted instead of
                // installed, and the same error toast is shown.
                if (isSignedAsThisApp(response)) {
                    Util.installApk(activity, response);
                } else {
                    response.delete();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
                // Posted on both branches, so listeners learn the update flow has ended whether or
                // not installation was launched.
                EventBus.getDefault().post(new EventUpdateDialogShowState(false));
            }
        });
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed app from PackageManager.
     * Returns true only when the archive parses, carries signatures, has this app's package name,
     * and its signature array equals the installed one element by element. A NameNotFoundException
     * for the running package yields false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null
                    && activity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
