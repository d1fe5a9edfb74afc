/*
 * Shows the user's invite link from the server as text and as a QR code, and lets the copy and
 * share buttons act on it. onCreate wires both buttons, shows the progress hud and asks
 * DataManager for the link. The success callback stores a code-200 answer in mInfo, and onClick
 * reads that field. Until such an answer arrives, mInfo stays null and both buttons do nothing.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareRegisterUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * Invites friends: the user's registration link as a QR code, to copy or share.
 */
public class ShareRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by a reply with code 200. Null means the link has not loaded or the request failed,
     * and onClick then ignores taps.
     */
    private ShareRegisterUrlInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_register);
        initParameter(true, getString(R.string.invite_friends), false, false);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        hud.show();
        DataManager.getInstance().getRegisterShareUrl(new IHttpResponseListener<ShareRegisterUrlInfo>() {
            @Override
            public void onSuccess(ShareRegisterUrlInfo info) {
                hud.dismiss();
                // A reply can arrive with a non-200 code. Its msg is shown, and mInfo and the
                // views stay untouched.
                if (info.code != 200) {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    return;
                }
                // The link is stored before the views are filled, so the buttons work once the
                // link shows. The QR image is encoded on this callback's thread at 200 dp
                // converted to pixels.
                mInfo = info;
                ((TextView) findViewById(R.id.tv_url)).setText(info.data.url);
                ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(
                        QRCodeEncoder.syncEncodeQRCode(info.data.url, BGAQRCodeUtil.dp2px(ShareRegisterActivity.this, 200)));
            }

            @Override
            public void onFailed(Call<ShareRegisterUrlInfo> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Guards taps made before the link has loaded.
        if (mInfo == null) {
            return;
        }
        if (v.getId() == R.id.tv_copy) {
            ClipboardUtil.copy(this, mInfo.data.url);
            ToastUtil.showToast(MainApplication.sInstance, getString(R.string.copy_succeed));
        } else {
            // Any view other than tv_copy reaches here, and tv_share is the only other view given
            // this listener. The dialog gets the reply's title, content, url and image.
            new ShareDialog(ShareDialog.Tag.INTER, mInfo.data.title, mInfo.data.content, mInfo.data.url, mInfo.data.img, this).show();
        }
    }
}
