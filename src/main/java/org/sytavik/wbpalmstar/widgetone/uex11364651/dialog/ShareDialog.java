/*
 * Shows a share sheet along the bottom of the screen and, when a platform is tapped, sends a web
 * page through the com.umeng.socialize ShareAction. onCreate lays the sheet out with layOutSheet,
 * onClick maps the tapped view to a platform, and share builds the page and reports the outcome in
 * a toast. For Tag.INTER the page is the link given to the six-argument constructor. For
 * Tag.DOWNLOAD, onClick first asks DataManager for the download URL and shares only once that
 * reply succeeds. The content field is shared state: the download path overwrites it just before
 * calling share.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * Shares a web page to WeChat, WeChat Moments or QQ: the app's download page (Tag.DOWNLOAD) or a
 * page a web view hands over (Tag.INTER).
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public enum Tag {
        DOWNLOAD, INTER
    }

    private final Activity activity;
    private final Tag tag;
    private final String title;
    private String content;
    private String link;
    private String imgUrl;

    /**
     * Leaves content, link and imgUrl null, so the page gets no thumbnail and, for Tag.INTER, a
     * null link.
     */
    public ShareDialog(Context context, Tag tag, String title) {
        super(context);
        // This cast throws ClassCastException for a context that is not an Activity; the activity
        // is kept for ShareAction and the thumbnail.
        this.activity = (Activity) context;
        this.tag = tag;
        this.title = title;
    }

    public ShareDialog(Tag tag, String title, String content, String link, String imgUrl, Activity activity) {
        this(activity, tag, title);
        this.content = content;
        this.link = link;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because Android rejects a window
        // feature requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        layOutSheet(this, title, this);
    }

    /**
     * The share sheet at the bottom of the screen with its title; its three platforms and cancel
     * go to the listener.
     */
    static void layOutSheet(Dialog dialog, String title, View.OnClickListener listener) {
        // Static and taking any Dialog, so another dialog in this package whose layout has the
        // same view ids can reuse the sheet.
        dialog.setContentView(R.layout.share_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.tv_share_title)).setText(title);
        dialog.findViewById(R.id.WX_img).setOnClickListener(listener);
        dialog.findViewById(R.id.friend_img).setOnClickListener(listener);
        dialog.findViewById(R.id.QQ_img).setOnClickListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every tap, so cancel and any unknown view only close the sheet. The
        // download request below outlives the dialog, and its callbacks toast through the
        // application context.
        dismiss();
        final SHARE_MEDIA platform;
        if (v.getId() == R.id.WX_img) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (v.getId() == R.id.friend_img) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (v.getId() == R.id.QQ_img) {
            platform = SHARE_MEDIA.QQ;
        } else {
            return;
        }
        // Tag.INTER needs no request, because the link was given at construction.
        if (tag == Tag.INTER) {
            share(platform, link);
            return;
        }
        DataManager.getInstance().getDownloadUrl(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                // Only code 200 counts as success. info.data is then the URL to share, and content
                // is set to the app text before share reads it.
                if (info.code == 200) {
                    content = MainApplication.sInstance.getString(R.string.share_app_content);
                    share(platform, info.data);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void share(SHARE_MEDIA platform, String url) {
        UMWeb web = new UMWeb(url);
        // Tag.DOWNLOAD always titles the page with the app name and ignores the title field, which
        // then only labels the sheet.
        web.setTitle(tag == Tag.DOWNLOAD ? MainApplication.sInstance.getString(R.string.app_name) : title);
        web.setDescription(content);
        // With the three-argument constructor imgUrl stays null, so no thumbnail is set.
        if (imgUrl != null) {
            web.setThumb(new UMImage(activity, imgUrl));
        }
        new ShareAction(activity).withMedia(web).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_succeed));
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_defeated));
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_cancel));
            }
        }).share();
    }
}
