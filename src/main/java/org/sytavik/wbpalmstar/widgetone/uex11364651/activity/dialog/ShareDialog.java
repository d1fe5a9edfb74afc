/*
 * Shows a bottom sheet of four share targets; a tap starts a QrCodeShareTask for that platform.
 * The task encodes Url, which init extends with the user's decoded uid, into a QR bitmap in the
 * background. On the UI thread it renders the bitmap into a layout and saves the snapshot, then
 * calls showShare to build platform-specific params and hand them to ShareSDK. A completed share
 * triggers share(), which reports the type code on a worker thread and posts the reply text to han
 * for a toast. init must run, through onCreate, before any tap so that Url already carries the
 * uid.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.AddBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

/**
 * DESC   : 分享弹框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    //分享的内容（判断类型）
    private int differentiate;
    /**
     * Base registration link; init appends the decoded uid once, and both the QR code and the
     * webpage shares use the result.
     */
    private String Url = "http://shop.example/m/index.php?mod=user&act=register&rec=";
    /**
     * Code reported by share(), set in showShare before the share starts: "2" WeChat, "1" Moments,
     * "4" QQ, "3" QZone.
     */
    private String type;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, normally
     * the UI thread, so share()'s worker thread can raise toasts by posting messages here.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Util.show(str);
            Util.LogUtil.i("----"+str);
        }
    };
    /**
     * The content view is set here so that onCreate can adjust the window around it; differentiate
     * later chooses an image-only share (1) or a webpage share (any other value).
     */
    public ShareDialog(Context context,int differentiate) {
        super(context);
        mContext = context;
        this.differentiate = differentiate;
        setContentView(R.layout.share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        // Anchors the window to the bottom edge, full width and content height, with a transparent
        // background; setLayout reapplies the size after setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Outside taps do not close the dialog, so only the cancel button or back closes it.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setLayout(lp.width, lp.height);
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {

        findViewById(R.id.WX_img).setOnClickListener(this);
        findViewById(R.id.friend_img).setOnClickListener(this);
        findViewById(R.id.QQ_img).setOnClickListener(this);
        findViewById(R.id.QQ_interspace_img).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        // Paired with stopSDK in dismiss.
        ShareSDK.initSDK(mContext);
        Url = Url+ Util.decodeUid(mContext);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each share icon starts a fresh task; the actual share happens only after that task has
        // generated and saved the QR image, so nothing is shared if generation or saving fails.
        switch (v.getId()) {
            case R.id.WX_img:
                QrCodeShareTask qrCodeShareTask = new QrCodeShareTask(mContext, Wechat.NAME);
                qrCodeShareTask.execute();
                break;
            case R.id.friend_img:
                QrCodeShareTask qrCodeShareTask1 = new QrCodeShareTask(mContext, WechatMoments.NAME);
                qrCodeShareTask1.execute();
                break;
            case R.id.QQ_img:
                QrCodeShareTask qrCodeShareTask2 = new QrCodeShareTask(mContext, QQ.NAME);
                qrCodeShareTask2.execute();

                break;
            case R.id.QQ_interspace_img:
                QrCodeShareTask qrCodeShareTask3 = new QrCodeShareTask(mContext, QZone.NAME);
                qrCodeShareTask3.execute();

                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     *  SHARESDK分享
     */
    private void showShare(String name) {

        // One Wechat.ShareParams object serves all four platforms; only the fields set below
        // differ per platform name.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        if (name.equals(Wechat.NAME)) {
            sp.setTitle("消费者联盟");
            sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
            // With differentiate 1 only the saved image is sent; otherwise a webpage card with
            // text and Url is sent, and the image serves as its picture.
            if (differentiate==1) {
                sp.setShareType(Platform.SHARE_IMAGE);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText("注册有礼");
                sp.setUrl(Url);
            }
            type = "2";
        } else if (name.equals(WechatMoments.NAME)) {
            sp.setTitle("消费者联盟");
            sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
            sp.setUrl(Url);
            if (differentiate==1) {
                sp.setShareType(Platform.SHARE_IMAGE);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText("注册有礼");
            }
            type = "1";
        } else if (name.equals(QQ.NAME)) {
            // QQ and QZone take no share type here; the webpage form adds Url as url, site url and
            // title url.
            if (differentiate==1) {
                sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
                sp.setSite("消费者联盟");
            } else {
                sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
                sp.setUrl(Url);
                sp.setSite("消费者联盟");
                sp.setSiteUrl(Url);
                sp.setTitleUrl(Url);
            }
            type = "4";
        } else if (name.equals(QZone.NAME)) {
            if (differentiate==1) {
                sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
                sp.setText("消费者联盟");
            } else {
                sp.setImagePath(Environment.getExternalStorageDirectory()+"/xfz178/code.png");
                sp.setUrl(Url);
                sp.setSite("消费者联盟");
                sp.setSiteUrl(Url);
                sp.setTitleUrl(Url);
            }
            type = "3";
        }
        // 执行图文分享
        Platform wechat = ShareSDK.getPlatform(name);

        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Util.show("分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                share();
                Util.LogUtil.i("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Util.show("取消分享");
            }
        });
        wechat.share(sp);
    }

    /**
     * 上报分享结果
     */
    private void share() {
        // The report is a network call, so it runs off the UI thread and returns its text through
        // han.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("type",type);
                AddBrowseHistoryInfo wxShareInfo = OkHttp.share(map,Util.decodeUid(mContext),Util.decodeToken(mContext),Util.decodeEcode(mContext));
                if (wxShareInfo!=null) {
                    // Three outcomes: code 200 shows a fixed success text, any other code shows
                    // the server's msg, and a null reply shows a communication-failure text.
                    if (Integer.parseInt(wxShareInfo.code)==200) {
                        Message msg = new Message();
                        msg.obj = "分享成功 获得集分宝一个";
                        han.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.obj = wxShareInfo.msg;
                        han.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = "通讯失败";
                    han.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // Stops ShareSDK before the dialog goes away.
        ShareSDK.stopSDK(mContext);
        super.dismiss();
    }

    /**
     * Encodes the QR code in doInBackground and then saves and shares in onPostExecute on the UI
     * thread; it reads the outer Url, so the uid suffix must already be in place.
     */
    private class QrCodeShareTask extends AsyncTask<Void, Void, Bitmap> {
        private Context mContext;
        private String  platformName;

        QrCodeShareTask(Context context, String name) {
            mContext = context;
            platformName = name;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            // Encodes Url as a square of 150 dp converted to pixels, black on white, with the
            // launcher icon as logo.
            return QRCodeEncoder.syncEncodeQRCode(Url, BGAQRCodeUtil.dp2px(mContext, 150), Color.BLACK,
                    Color.WHITE, logoBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap means encoding failed: the user sees a toast and no share is
            // attempted.
            if (bitmap != null) {
                executeSave(bitmap);
            } else {
                Toast.makeText(mContext, "生成二维码失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 保存图片到本地
         */
        private void executeSave(Bitmap bitmap) {
            // Any exception here is logged and shown as a toast, and in that case showShare is never called.
            try {
                // The inflated view is never attached to a window, so it is measured and laid out
                // by hand; without layout the drawing cache would have no size to render.
                View view = getLayoutInflater().inflate(R.layout.generate_qr_code, null);
                ImageView qr_code_img = (ImageView) view.findViewById(R.id.qr_code_img);
                qr_code_img.setImageBitmap(bitmap);
                view.setDrawingCacheEnabled(true);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                // UNSPECIFIED specs let the view take its natural size around the QR image.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                        .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Util.saveImageToGallery(view.getDrawingCache(),"code");
                // Runs only after the save call returns without throwing, since showShare points
                // the share params at the saved image file path.
                showShare(platformName);
            } catch (Exception e) {
                Util.LogUtil.i("***********"+e.toString());
                Toast.makeText(mContext, "保存二维码失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
