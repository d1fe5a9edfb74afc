/*
 * A share sheet that sends a copied list of poster files to a chosen app through Util.shareImages.
 * ShareDialog.layOutSheet supplies the sheet's layout and click wiring and receives this dialog as
 * the click listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

/**
 * Hands the saved posters of a hot-goods entry to WeChat, WeChat Moments or QQ.
 */
public class FaddishGoodsShare extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String title;
    private final List<File> files;

    public FaddishGoodsShare(Activity activity, String title, List<File> files) {
        super(activity);
        this.activity = activity;
        this.title = title;
        // Copied, so later changes to the caller's list do not change what gets shared.
        this.files = new ArrayList<>(files);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the feature is in place before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ShareDialog.layOutSheet(this, title, this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the sheet first. QQ_img shares to one package, cancel shares nothing,
        // and any other view routed here shares to the other package.
        dismiss();
        if (v.getId() == R.id.QQ_img) {
            Util.shareImages(activity, "com.tencent.mobileqq", files);
        } else if (v.getId() != R.id.cancel) {
            Util.shareImages(activity, "com.tencent.mm", files);
        }
    }
}
