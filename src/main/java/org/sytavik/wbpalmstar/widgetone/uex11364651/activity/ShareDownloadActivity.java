/*
 * Lets the user share the app through ShareSDK to WeChat or QQ. A tap on either icon calls
 * showShare with that platform's name. showShare fills a share-parameter object for that platform,
 * attaches a listener that reports cancel, success or failure as a toast, and starts the share.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

public class ShareDownloadActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_download);
        init();
    }

    private void init(){
        findViewById(R.id.WX_img).setOnClickListener(this);
        findViewById(R.id.QQ_img).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.share_app);
    }
    @Override
    public void onClick(View v) {
        // Only these three views get this listener in init, so every click lands in one of these
        // cases.
        switch (v.getId()){
            case R.id.WX_img:
                showShare(Wechat.NAME);
                break;
            case R.id.QQ_img:
                showShare(QQ.NAME);
                break;
            case R.id.back_btn:
                finish();
                break;
        }

    }

    /**
     * platformwechat is a ShareSDK platform name; any name other than these two leaves sp with no
     * fields set but still passes it to that platform's share.
     */
    private void showShare(String platformwechat) {
        String Url = "http://www.shareapp.example/plugin.php?mod=phone_app&act=phone";
        // One Wechat.ShareParams object carries the parameters for QQ as well.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        if(platformwechat.equals(Wechat.NAME)){
            sp.setTitle(getResources().getString(R.string.app_name));
            // The image is xfz178/code.png under the external storage root, the same file for both
            // platforms.
            sp.setImagePath(Environment.getExternalStorageDirectory() + "/xfz178/code.png");
            sp.setShareType(4);
            sp.setText(getResources().getString(R.string.sp_hint));
            sp.setUrl(Url);
        }else if (platformwechat.equals(QQ.NAME)){
            // The QQ share sets no title or text, only the image and the app link as URL, site URL
            // and title URL, with the app name as the site.
            sp.setImagePath(Environment.getExternalStorageDirectory() + "/xfz178/code.png");
            sp.setUrl(Url);
            sp.setSite(getResources().getString(R.string.app_name));
            sp.setSiteUrl(Url);
            sp.setTitleUrl(Url);
        }

        // Despite its name, qzone holds whichever platform was passed in.
        Platform qzone = ShareSDK.getPlatform(platformwechat);
        // The listener only reports the outcome as a toast and ignores its arguments.
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                Util.show(getResources().getString(R.string.share_cancel));
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Util.show(getResources().getString(R.string.share_succeed));
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Util.show(getResources().getString(R.string.share_defeated));
            }
        });
        // 执行图文分享
        qzone.share(sp);
    }



}
