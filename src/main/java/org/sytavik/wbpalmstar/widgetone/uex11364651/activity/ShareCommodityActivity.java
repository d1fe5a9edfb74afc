/*
 * Lets the user share one goods, passed in as a ShareInfo extra, in one of three forms: pictures
 * plus a copied text, a rendered poster with a QR code of the goods link, or the link as a web
 * card. onCreate fills both the picture-text panel and the poster from the ShareInfo and selects
 * the picture-text form; switchShareType records the chosen form in mShareType, and share reads it
 * to decide what to send to the platform of the tapped button. Pictures for the picture-text form
 * are downloaded on a worker thread and handed to the platform back on the UI thread.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;

/**
 * Shares a goods in one of three ways: its pictures with a text, a poster with a QR code of its
 * link, or the link itself; to WeChat, WeChat Moments, QQ or QZone.
 */
public class ShareCommodityActivity extends BaseActivity {
    /**
     * The file-name prefix of the pictures saved for a share.
     */
    public static final String USER_SHARE_IMG = "user_share_img_";
    /**
     * Key under which startAction stores the ShareInfo and onCreate reads it back as a
     * Serializable.
     */
    private static final String EXTRA_SHARE_INFO = "shareInfo";

    TextView mTvShareIncome;
    TextView mTvSharePicWord;
    LinearLayout mLlPicWord;
    RecyclerView mRvPic;
    TextView mTvTitle1;
    TextView mTvQuanhoujia1;
    TextView mTvCoupon1;
    TextView mTvLink;
    TextView mTvHint1;
    TextView mTvShareQrcodePoster;
    FrameLayout mFlPoster;
    LinearLayout mLlPoster;
    ImageView mIvPic;
    TextView mTvTitle2;
    View mLlCoupon;
    TextView mTvCoupon2;
    TextView mTvQuanhoujia2;
    ImageView mIvQrcode;
    TextView mTvShareLink;

    private ShareInfo mShareInfo;
    /**
     * The selected share-type view, one of mTvSharePicWord, mTvShareQrcodePoster or mTvShareLink;
     * share compares against these by identity.
     */
    private View mShareType;

    public static void startAction(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(activity, ShareCommodityActivity.class);
        intent.putExtra(EXTRA_SHARE_INFO, shareInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_commodity);
        // Must run before any of the view fields below is read.
        ButterKnife.bind(this);
        initParameter(true, getString(R.string.share), false, false);
        // onCreate reads fields of this extra with no null check, so the screen has to be opened
        // through startAction with a ShareInfo.
        mShareInfo = (ShareInfo) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
        // The coupon price is quanhoujia when it is above zero, otherwise price minus coupon
        // through CalculateUtil.subtract; for example quanhoujia 0, price 20 and coupon 5 take 20
        // minus 5, then formatted by round2AndSubZeroAndDot.
        String quanhoujia = CalculateUtil.round2AndSubZeroAndDot(mShareInfo.quanhoujia > 0
                ? String.valueOf(mShareInfo.quanhoujia) : CalculateUtil.subtract(mShareInfo.price, mShareInfo.coupon));
        String coupon = CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.coupon));
        mTvShareIncome.setText(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(mShareInfo.fanli)));
        // The income line is hidden when fanli is null.
        mTvShareIncome.setVisibility(mShareInfo.fanli == null ? View.GONE : View.VISIBLE);
        mTvTitle1.setText(mShareInfo.title);
        mTvTitle2.setText(mShareInfo.title);
        mTvQuanhoujia1.setText(String.format("券后价：¥%s", quanhoujia));
        mTvQuanhoujia2.setText(String.format("券后价：¥%s", quanhoujia));
        mTvCoupon1.setText(String.format(getString(R.string.Rmb), coupon));
        mTvCoupon2.setText(String.format(getString(R.string.Rmb), coupon));
        // The poster's coupon row is hidden when coupon is zero or less; the picture-text coupon
        // line stays visible.
        mLlCoupon.setVisibility(mShareInfo.coupon > 0 ? View.VISIBLE : View.GONE);
        mTvLink.setText(mShareInfo.url);
        mTvHint1.setText(R.string.share_hint);
        ImageLoader.getInstance().displayImage(mShareInfo.poster_img, mIvPic, MainApplication.getSimpleOptions(R.mipmap.img_home_holder));
        // The QR code encodes the goods url as a square of 100dp, converted to pixels for this
        // screen.
        mIvQrcode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(mShareInfo.url, BGAQRCodeUtil.dp2px(this, 100)));
        mRvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPic.setAdapter(new PicAdapter());
        // The picture-text form is the one chosen when the screen opens.
        switchShareType(mTvSharePicWord);
    }

    /**
     * A tap on a share type shows that type; the platform buttons come here too and change nothing.
     */
    public void switchShareType(View view) {
        // Only the three share-type views change the selection; any other view returns with the
        // current type kept.
        if (view != mTvSharePicWord && view != mTvShareQrcodePoster && view != mTvShareLink) {
            return;
        }
        mShareType = view;
        mTvSharePicWord.setSelected(view == mTvSharePicWord);
        mTvShareQrcodePoster.setSelected(view == mTvShareQrcodePoster);
        mTvShareLink.setSelected(view == mTvShareLink);
        // The link form reuses the picture-text panel; only the poster form swaps it for the
        // poster frame.
        mLlPicWord.setVisibility(view == mTvShareQrcodePoster ? View.GONE : View.VISIBLE);
        mFlPoster.setVisibility(view == mTvShareQrcodePoster ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the chosen type to the platform of the button.
     */
    public void share(View view) {
        SHARE_MEDIA media;
        String packageName;
        // tv_wx selects WeChat, tv_wx_circle WeChat Moments, and every other button id falls
        // through to QQ; packageName is the app the picture shares are sent to.
        if (view.getId() == R.id.tv_wx) {
            media = SHARE_MEDIA.WEIXIN;
            packageName = "com.tencent.mm";
        } else if (view.getId() == R.id.tv_wx_circle) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
            packageName = "com.tencent.mm";
        } else {
            media = SHARE_MEDIA.QQ;
            packageName = "com.tencent.mobileqq";
        }
        // The link form sends a web card with the title, shareText as description and the poster
        // image as thumbnail, then returns before any picture work.
        if (mShareType == mTvShareLink) {
            UMWeb web = new UMWeb(mShareInfo.url);
            web.setTitle(mShareInfo.title);
            web.setDescription(shareText());
            web.setThumb(new UMImage(this, mShareInfo.poster_img));
            new ShareAction(this).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    // Toasts use the application instance from MainApplication.sInstance rather
                    // than this activity.
                    ToastUtil.showToast(MainApplication.sInstance, getString(R.string.share_succeed));
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtil.showToast(MainApplication.sInstance, getString(R.string.share_defeated));
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtil.showToast(MainApplication.sInstance, getString(R.string.share_cancel));
                }
            }).share();
            return;
        }
        // files is filled either on the UI thread for the poster or on the worker thread for the
        // pictures, and is read in handOn, which in both cases runs on the UI thread after filling
        // ends.
        final List<File> files = new ArrayList<>();
        final String target = packageName;
        // The saved pictures go to the platform; when none could be saved, a toast says so.
        final Runnable handOn = new Runnable() {
            @Override
            public void run() {
                if (files.isEmpty()) {
                    ToastUtil.showToast(MainApplication.sInstance, getString(R.string.picture_save_fail));
                } else {
                    Util.shareImages(ShareCommodityActivity.this, target, files);
                }
            }
        };
        if (mShareType == mTvShareQrcodePoster) {
            // The poster layout is drawn into a bitmap and saved under the timestamped prefix
            // name; a null result leaves files empty and handOn shows the save-failed toast.
            File poster = Util.saveImageToGallery(ViewUtil.viewToBitmap(mLlPoster), USER_SHARE_IMG + System.currentTimeMillis());
            if (poster != null) {
                files.add(poster);
            }
            handOn.run();
        } else {
            // The share text is copied before the download starts, so the user can paste it
            // alongside the pictures.
            ClipboardUtil.copy(this, shareText());
            // The goods pictures are downloaded off the UI thread; the share follows on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With pics null nothing is downloaded and handOn reports the save failure.
                    if (mShareInfo.pics != null) {
                        for (String pic : mShareInfo.pics) {
                            // The name adds files.size() to the timestamp, so the first and second
                            // pictures saved within the same millisecond end in _0 and _1 and do
                            // not collide.
                            File file = Util.saveInternetImage(pic, USER_SHARE_IMG + System.currentTimeMillis() + "_" + files.size());
                            if (file != null) {
                                files.add(file);
                            }
                        }
                    }
                    // runOnUiThread hands the share back to the UI thread after every picture has
                    // been tried.
                    runOnUiThread(handOn);
                }
            }).start();
        }
    }

    public void onCopyClick() {
        ClipboardUtil.copy(this, shareText());
        ToastUtil.showToast(MainApplication.sInstance, getString(R.string.copy_succeed));
    }

    private String shareText() {
        // Joins the title, the displayed coupon-price text with its label and the url by newlines,
        // for example a title line, a 券后价：¥15 line and the link.
        return mShareInfo.title + "\n" + mTvQuanhoujia1.getText() + "\n" + mShareInfo.url;
    }

    /**
     * The goods pictures; a tap shows them large.
     */
    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Each cell is a square of share_pic_size on both sides, cropped to fill it.
            int size = getResources().getDimensionPixelSize(R.dimen.share_pic_size);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageLoader.getInstance().displayImage(mShareInfo.pics.get(position), (ImageView) holder.itemView,
                    MainApplication.getSimpleOptions(R.mipmap.img_home_holder));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only pictures already in ImageLoader's disk cache are passed on, as file
                    // paths.
                    ArrayList<String> paths = new ArrayList<>();
                    for (String pic : mShareInfo.pics) {
                        File file = ImageLoader.getInstance().getDiskCache().get(pic);
                        if (file != null) {
                            paths.add(file.getAbsolutePath());
                        }
                    }
                    Intent intent = new Intent(ShareCommodityActivity.this, BigImageBrowseActivity.class);
                    intent.putStringArrayListExtra("DATA", paths);
                    // The start position is clamped to the last cached path: with three pictures
                    // of which two are cached, tapping the third (position 2) opens at min(2, 1) =
                    // 1; with none cached it opens at 0 on an empty list.
                    intent.putExtra("position", Math.min(holder.getAdapterPosition(), Math.max(0, paths.size() - 1)));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null pics list shows no cells.
            return mShareInfo.pics == null ? 0 : mShareInfo.pics.size();
        }
    }
}
