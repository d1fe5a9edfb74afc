/*
 * Shows one product's detail page from values passed in the launching Intent, then turns taps on
 * copy, buy and share into a server-generated command text or link for the Taobao shopping app.
 * onCreate reads the extras, loads banner pictures, fills the price views and installs a scroll
 * watcher that fetches description images once the user lifts a finger at the bottom. Copy, buy
 * and share all go through getAuth_Command_ShareLink. It either chains two signed convert requests
 * in safe mode, or calls one server endpoint whose result code can open an authorization web page,
 * retry without authorization, or return the command. The results are cached in skipUrl, TaoKL and
 * copyUrl, so later taps skip the network. mType records which button started a request so the
 * asynchronous callbacks know whether to copy, buy or share.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGABanner;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ConvertTbLinkInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ConvertTbTKLInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBCommodityDetailImageInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.HomeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.json.MGson;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ForegroundCallbacks;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.TbSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DateUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * Serves as its own banner adapter and banner click delegate, and listens for app foreground and
 * background changes through ForegroundCallbacks.
 */
public class CommodityDetail extends BaseActivity implements View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String>, ForegroundCallbacks.Listener {
    /**
     * Request code for the authorization web page. onActivityResult only reacts to results
     * carrying this code.
     */
    public static final int REQUEST_AUTH = 1;
    /**
     * Values sent as the "tag" parameter in the non-safe-mode request. They tell the server
     * whether this is a buy or share request, and whether authorization was granted or declined.
     */
    public static final String TAG_BUY_AUTH = "1";
    public static final String TAG_SHARE_AUTH = "2";
    public static final String TAG_BUY_NO_AUTH = "3";
    public static final String TAG_SHARE_NO_AUTH = "4";

    private String image;
    private String shopName;
    private double price;
    private String sell;
    /**
     * Prefix for description image URLs. The regex match in getCommodityDetail starts with a
     * single slash, so "https:" + "/" + match gives a full https URL.
     */
    private String urlStarts = "https:";
    private double coupon;
    private String shopId;
    private String shopTitle;
    private String fanli_je;
    private Button copy_KL;
    private Button purchase;
    private TextView tvShareGain;
    private ImageLoader imageLoader;
    private LinearLayout imageLinear;
    private DisplayImageOptions options;
    private ScrollView scrollView;
    private ImageView mTopBtn;
    private View mTvLoadMore;
    private BGABanner mBanner;
    private TextView title;
    private TextView price_favorable;
    private TextView share;
    private TextView truth_price;
    private TextView original_price;
    private TextView statistics;
    private TextView shop;
    private LinearLayout discount_coupon;
    /**
     * These three start as null and are filled only by successful request callbacks. openTB falls
     * back from TaoKL to skipUrl, and the share button reuses copyUrl once it is set.
     */
    private String skipUrl = null;
    private String TaoKL = null;
    private String copyUrl = null;
    /**
     * Becomes true only when a copy or buy request has stored a command. After that, copy and buy
     * taps call openTB directly, and going to the background triggers postTime.
     */
    private Boolean isGetTaoKLSuccess = false;
    //上次停止滚动时的纵向位置
    private int scrollY = 0;
    /**
     * Holds which button started the current request. The callbacks read it after the response
     * arrives, so a later tap before the response changes how that response is handled.
     */
    private static final int TYPE_COPY = 0;
    private static final int TYPE_PURCHASE = 1;
    private static final int TYPE_SHARE = 2;
    private int mType = TYPE_COPY;
    /**
     * Banner picture URLs. They are filled by getBanner and also passed to the share screen by
     * doShare, so sharing before the banner loads sends an empty list.
     */
    private List<String> mPics = new ArrayList<>();
    /**
     * Hold the counters read from StorageUserInfo by needCheckAuth or checkNeedToast. They are
     * incremented before being written back as "count_millis" strings.
     */
    private int mTBShareAuthCount;
    private int mTBShareAuthToastCount;
    private int mTBBuyAuthCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getBanner and fillData, because it reads shopId and the other
        // extras and binds the views those methods use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tao_command);
        ViewUtil.setTransparentForWindow(this);
        ForegroundCallbacks.get().addListener(this);
        initView();
        getBanner();
        fillData();
        monitorScrollView();
        // When HomeFragment holds a non-empty static command string, it is copied to the clipboard
        // each time this page is created.
        if (!TextUtils.isEmpty(HomeFragment.sAlipayCommand)) {
            ClipboardUtil.copy(this, HomeFragment.sAlipayCommand);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared ForegroundCallbacks so the singleton stops calling this
        // finished activity.
        ForegroundCallbacks.get().removeListener(this);
        super.onDestroy();
    }

    /**
     * Starts this page. The extra keys here must match the ones initView reads, and price and
     * coupon are sent as doubles because initView reads them with getDoubleExtra defaulting to 0.
     */
    public static void actionStart(Context context, String image, String shopName, double price, String sell, double coupon,
                                   String shopId, String shopTitle, String fanli_je, Boolean taskFlag) {
        Intent intent = new Intent(context, CommodityDetail.class);
        intent.putExtra("image", image);
        intent.putExtra("shopName", shopName);
        intent.putExtra("price", price);
        intent.putExtra("sell", sell);
        intent.putExtra("coupon", coupon);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopTitle", shopTitle);
        intent.putExtra("fanli_je", fanli_je);
        // taskFlag is unboxed, so it must not be null. FLAG_ACTIVITY_NEW_TASK is needed when the
        // context is not an Activity.
        if (taskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the authorization page are handled. Any result other than
        // RESULT_CANCELED counts as success, and the request is sent again with the authorized or
        // declined tag for the current share or buy mode.
        if (requestCode == REQUEST_AUTH) {
            String tag;
            if (resultCode != RESULT_CANCELED) {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_success));
                tag = mType == TYPE_SHARE ? TAG_SHARE_AUTH : TAG_BUY_AUTH;
            } else {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_fail));
                tag = mType == TYPE_SHARE ? TAG_SHARE_NO_AUTH : TAG_BUY_NO_AUTH;
            }
            getAuth_Command_ShareLink(tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            // Copy and buy both ask with TAG_BUY_AUTH when no command is cached. They differ only
            // in mType, which openTB later reads as the isBuy flag.
            case R.id.copy_KL://复制淘口令
                mType = TYPE_COPY;
                if (isGetTaoKLSuccess) {
                    openTB(false);
                } else {
                    getAuth_Command_ShareLink(TAG_BUY_AUTH);
                }
                break;
            case R.id.purchase://购买
                mType = TYPE_PURCHASE;
                if (isGetTaoKLSuccess) {
                    openTB(true);
                } else {
                    getAuth_Command_ShareLink(TAG_BUY_AUTH);
                }
                break;
            case R.id.share://分享
                mType = TYPE_SHARE;
                // A share link fetched earlier is reused. Otherwise a share request needs a
                // registered user, and unregistered users are sent to the registration screen
                // without starting a request.
                if (copyUrl != null) {
                    doShare();
                } else {
                    if (StorageUserInfo.getRegisterState()) {
                        //商品分享
                        getAuth_Command_ShareLink(TAG_SHARE_AUTH);
                    } else {
                        //未登录，先跳转至登录界面。
                        startActivity(new Intent(this, RegisterFragmentActivity.class));
                    }
                }
                break;
            case R.id.top_btn:
                // fullScroll is posted to the view's queue rather than called inline. The button
                // hides and scrollY resets to 0, so the next stop below the top shows the button
                // again.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                scrollY = 0;
                break;
        }
    }

    @Override
    public void onBecameForeground() {

    }

    @Override
    public void onBecameBackground() {
        // Reports the product through postTime whenever the app goes to the background after a
        // command was fetched, for example when openTB launched the other app.
        if (isGetTaoKLSuccess) {
            postTime();
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Called by BGABanner for each picture URL in mPics, showing a placeholder image while it
        // loads.
        ImageLoader.getInstance().displayImage(model, itemView,
                MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_promotion_holder));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mBanner = (BGABanner) findViewById(R.id.banner);
        title = (TextView) findViewById(R.id.title);//标题
        price_favorable = (TextView) findViewById(R.id.price_favorable);//优惠券金额
        tvShareGain = (TextView) findViewById(R.id.tv_share_gain);//分享赚
        share = (TextView) findViewById(R.id.share);//分享赚
        truth_price = (TextView) findViewById(R.id.truth_price);//券后价
        original_price = (TextView) findViewById(R.id.original_price);//原价
        statistics = (TextView) findViewById(R.id.statistics);//统计:月销多少件
        shop = (TextView) findViewById(R.id.shop);//店铺名
        discount_coupon = (LinearLayout) findViewById(R.id.discount_coupon);//优惠券布局
        imageLinear = (LinearLayout) findViewById(R.id.imageLinear);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        mTopBtn = (ImageView) findViewById(R.id.top_btn);
        mTvLoadMore = findViewById(R.id.tv_load_more);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        image = intent.getStringExtra("image");//图片
        shopName = intent.getStringExtra("shopName");//商品名
        price = intent.getDoubleExtra("price", 0);//原价
        sell = intent.getStringExtra("sell");//月销详情
        coupon = intent.getDoubleExtra("coupon", 0);//优惠券
        shopId = intent.getStringExtra("shopId");//商品的唯一标识
        shopTitle = intent.getStringExtra("shopTitle");//出自哪家店
        fanli_je = intent.getStringExtra("fanli_je");//分享赚
        Util.LogUtil.i("--------shopId------" + shopId);
        copy_KL = (Button) findViewById(R.id.copy_KL);
        purchase = (Button) findViewById(R.id.purchase);
        copy_KL.setOnClickListener(this);
        purchase.setOnClickListener(this);
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        share.setOnClickListener(this);
        // Safe mode hides the share button and swaps in different copy and buy backgrounds. The
        // share path is therefore only reachable outside safe mode.
        if (MainApplication.isSafeMode) {
            share.setVisibility(View.GONE);
            copy_KL.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_safe_mode_copy));
            purchase.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_safe_mode_buy));
        }
    }

    private void getBanner() {
        if (!isFinishing()) {
            // The progress dialog is only shown while the activity is not finishing. Both
            // callbacks dismiss it.
            hud.show();
        }
        Map<String, String> params = new TreeMap<>();
        params.put("pid", shopId);
        DataManager.getInstance().getTaoImgInfo(params, new IHttpResponseListener<TaoImgInfo>() {
            @Override
            public void onSuccess(TaoImgInfo bean) {
                hud.dismiss();
                // Pictures are added only for code 200. On any other code, or on failure, the
                // banner stays empty and no message appears.
                if (bean.code == 200) {
                    mPics.addAll(bean.data.img);
                    mBanner.setData(mPics);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
            }
        });
    }

    private void fillData() {
        // Everything is inside one try block. For example, a non-numeric fanli_je makes new
        // BigDecimal throw NumberFormatException, which is caught, leaving the share-gain view in
        // its layout state.
        try {
            title.setText(shopName);
            price_favorable.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(coupon))));
            statistics.setText(String.format(getString(R.string.statistics), sell));
            if (!TextUtils.isEmpty(shopTitle)) {
                shop.setText(shopTitle);
                shop.setVisibility(View.VISIBLE);
            } else {
                shop.setVisibility(View.INVISIBLE);
            }
            // A zero coupon, such as 0.0 from the default extra, hides the coupon block and the
            // struck-through original price. The truth price then shows price minus 0, so price
            // 39.9 with no coupon shows 39.9.
            if ((new BigDecimal(coupon)).compareTo(BigDecimal.ZERO) == 0) {
                discount_coupon.setVisibility(View.INVISIBLE);
                original_price.setVisibility(View.INVISIBLE);
                truth_price.setText(String.format(getString(R.string.special_symbol), CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(price, coupon))));
            } else {
                // With a coupon, the original price is struck through and the price after the
                // coupon is shown. For example, price 39.9 and coupon 10 show 29.9 through
                // CalculateUtil.subtract.
                original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线/删除线
                original_price.setText(String.format(getString(R.string.original_price), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(price))));
                truth_price.setText(String.format(getString(R.string.discount_price_symbol), CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(price, coupon))));
            }
            if (MainApplication.sInstance.isShowTbFanli()) {
                // The share-gain label appears only when the application allows it and fanli_je is
                // non-empty and not numerically zero, so "0.00" also hides it.
                if (!TextUtils.isEmpty(fanli_je) && (new BigDecimal(fanli_je)).compareTo(BigDecimal.ZERO) != 0) {
                    tvShareGain.setVisibility(View.VISIBLE);
                    tvShareGain.setText(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(fanli_je)));
                } else {
                    tvShareGain.setVisibility(View.INVISIBLE);
                }
            } else {
                tvShareGain.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the authorization page may be shown for share or buy, using the stored
     * "count_millis" string, and loads the stored count into the matching field. With nothing
     * stored it returns true and the count stays 0.
     */
    private boolean needCheckAuth(boolean isShare) {
        String tbAuth;
        if (isShare) {
            tbAuth = StorageUserInfo.getTBShareAuth();//商品分享
        } else {
            tbAuth = StorageUserInfo.getTBBuyAuth();//商品直接点击
        }
        boolean needShowAuthPage = true;
        if (!TextUtils.isEmpty(tbAuth)) {
            // Index 1 must exist and hold epoch milliseconds, because Long.parseLong reads it. A
            // value without an underscore throws ArrayIndexOutOfBoundsException.
            String[] tbAuthCount = tbAuth.split("_");
            if (isShare) {
                mTBShareAuthCount = Integer.parseInt(tbAuthCount[0]);
            } else {
                mTBBuyAuthCount = Integer.parseInt(tbAuthCount[0]);
            }
            // For example, a stored "2_<time yesterday>" gives 2 ≤ 3 and not the same day, so it
            // returns true. "4_…" or any stored time from today returns false.
            needShowAuthPage = Integer.parseInt(tbAuthCount[0]) <= 3
                    && !DateUtils.isSameDay(new Date(Long.parseLong(tbAuthCount[1])));
        }
        return needShowAuthPage;
    }

    /**
     * 获取淘口令和分享链接
     */
    private void getAuth_Command_ShareLink(String tag) {
        if (!isFinishing()) {
            hud.show();
        }
        Map<String, String> params = new TreeMap<>();
        // Safe mode skips the app's server and chains two signed requests: first convert the item
        // to a link, then create the command text from that link. The tag argument is not sent in
        // this branch.
        if (MainApplication.isSafeMode) {
            params.put("method", "taobao.tbk.coupon.convert");
            params.put("item_id", shopId);
            DataManager.getInstance().convertTbLink(TbSign.getTBRequestParams(params), new IHttpResponseListener<ConvertTbLinkInfo>() {
                @Override
                public void onSuccess(ConvertTbLinkInfo bean) {
                    // When the coupon is non-zero the coupon click URL is used, otherwise the
                    // plain item URL. Either one becomes skipUrl, the fallback used by openTB.
                    boolean isCoupon = (new BigDecimal(coupon)).compareTo(BigDecimal.ZERO) != 0;
                    skipUrl = isCoupon ? bean.result.results.coupon_click_url : bean.result.results.item_url;
                    Map<String, String> params = new TreeMap<>();
                    params.put("method", "taobao.tbk.tpwd.create");
                    params.put("text", shopName);
                    params.put("url", skipUrl);
                    params.put("logo", image);
                    DataManager.getInstance().convertTbTKL(TbSign.getTBRequestParams(params), new IHttpResponseListener<ConvertTbTKLInfo>() {
                        @Override
                        public void onSuccess(ConvertTbTKLInfo bean) {
                            hud.dismiss();
                            TaoKL = bean.data.model;
                            isGetTaoKLSuccess = true;
                            // The dialog is dismissed here and nowhere else in this chain on
                            // success. openTB then copies the command and opens the app only for a
                            // buy tap.
                            openTB(mType == TYPE_PURCHASE);
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        } else {
            // The server receives the product details from the Intent plus the tag. Null extras go
            // into the TreeMap as null values.
            params.put("iid", shopId);
            params.put("logo", image);
            params.put("title", shopName);
            params.put("price", String.valueOf(price));
            params.put("sell", sell);
            params.put("coupon", String.valueOf(coupon));
            params.put("tag", tag);
            params.put("nick", shopTitle);
            params.put("fanli_je", fanli_je);
            DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
                @Override
                public void onSuccess(TaoCommandInfo bean) {
                    hud.dismiss();
                    // Code 200 is split by mode. Share stores only the link and opens the share
                    // screen, while copy and buy store both command and link and act at once.
                    if (bean.code == 200) {
                        if (mType == TYPE_SHARE) {
                            //淘口令成功，显示分享窗口
                            copyUrl = bean.data.url;
                            doShare();
                        } else {
                            //淘口令成功，直接打开淘宝进行对应的操作
                            TaoKL = bean.data.kl;
                            skipUrl = bean.data.url;
                            isGetTaoKLSuccess = true;
                            openTB(mType == TYPE_PURCHASE);
                        }
                    } else if (bean.code == -10004) {
                        if (needCheckAuth(mType == TYPE_SHARE)) {
                            //授权页
                            X5WebViewActivity.startActionForResult(CommodityDetail.this, bean.msg, REQUEST_AUTH);
                            if (mType == TYPE_SHARE) {
                                mTBShareAuthCount++;
                                // The count grows before saving, so a first visit stores
                                // "1_<now>". needCheckAuth then refuses the page for the rest of
                                // that day.
                                StorageUserInfo.setTBShareAuth(mTBShareAuthCount + "_" + System.currentTimeMillis());
                            } else {
                                mTBBuyAuthCount++;
                                StorageUserInfo.setTBBuyAuth(mTBBuyAuthCount + "_" + System.currentTimeMillis());
                            }
                        } else {
                            //不再显示授权页，按未授权方式重新获取
                            getAuth_Command_ShareLink(mType == TYPE_SHARE ? TAG_SHARE_NO_AUTH : TAG_BUY_NO_AUTH);
                        }
                    } else if (bean.code == -10005) {
                        //按需提示，再按未授权分享方式重新获取
                        if (checkNeedToast()) {
                            // Code -10005 shows the server message at most as checkNeedToast
                            // allows, then always retries with TAG_SHARE_NO_AUTH whatever the
                            // mode.
                            ToastUtil.showToast(MainApplication.sInstance, bean.msg);
                            mTBShareAuthToastCount++;
                            StorageUserInfo.setTBShareAuthToast(mTBShareAuthToastCount + "_" + System.currentTimeMillis());
                        }
                        // The retry runs a new request with the same callbacks, so its own result
                        // code is handled by this same listener.
                        getAuth_Command_ShareLink(TAG_SHARE_NO_AUTH);
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, bean.msg);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        }
    }

    /**
     * Same "count_millis" rule as needCheckAuth, but for the share-authorization message. An empty
     * store returns true, and a stored count above 3 or a time from today returns false.
     */
    private boolean checkNeedToast() {
        String tbAuthToast = StorageUserInfo.getTBShareAuthToast();
        boolean needShowToast = true;
        if (!TextUtils.isEmpty(tbAuthToast)) {
            String[] tbAuthToastCount = tbAuthToast.split("_");
            mTBShareAuthToastCount = Integer.parseInt(tbAuthToastCount[0]);
            needShowToast = Integer.parseInt(tbAuthToastCount[0]) <= 3
                    && !DateUtils.isSameDay(new Date(Long.parseLong(tbAuthToastCount[1])));
        }
        return needShowToast;
    }

    /**
     * 打开淘宝
     *
     * @param isBuy 是否购买，true 购买，false 仅复制淘口令
     */
    private void openTB(Boolean isBuy) {
        // The dialog is shown and dismissed within this one synchronous call. It only flashes
        // while the clipboard and app checks run.
        if (!isFinishing()) {
            hud.show();
        }
        // A command text takes priority: it is always copied, and the app is launched only when
        // isBuy is true and the package is installed.
        if (!TextUtils.isEmpty(TaoKL)) {
            ClipboardUtil.copy(this, TaoKL);
            ToastUtil.showToast(this, "复制淘口令成功");
            if (isBuy) {//直接购买
                // The long message asks users to grant permission to read installed apps, because
                // isAppInstalled can report false when that listing is blocked.
                if (Util.isAppInstalled(this, "com.taobao.taobao")) {
                    ToastUtil.showToast(this, "正在打开淘宝");
                    ClipboardUtil.openPackage(this, "com.taobao.taobao");
                } else {
                    ToastUtil.showToast(this, "请安装淘宝，如已经安装请进入设置-应用管理-消费者联盟，打开读取已安装应用列表。");
                }
            }
        } else {
            // Without a command, the cached link is opened through the Alibaba SDK AppLinkService.
            // If neither is available, only an error message is shown.
            ToastUtil.showToast(this, "复制淘口令时出错，使用链接方式打开");
            if (!TextUtils.isEmpty(skipUrl)) {
                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(this, skipUrl);
            } else {
                ToastUtil.showToast(this, "使用链接方式打开出错，请稍后重试");
            }
        }
        hud.dismiss();
    }

    /**
     * 分享赚
     */
    private void doShare() {
        // Hands the banner pictures, poster image, title, prices and share link to the share
        // screen. commodityType 1 is fixed for this page.
        ShareInfo param = new ShareInfo();
        param.pics = mPics;
        param.poster_img = image;
        param.title = shopName;
        param.price = price;
        param.coupon = coupon;
        param.url = copyUrl;
        param.commodityType = 1;
        ShareCommodityActivity.startAction(this, param);
    }

    //监听scrollView上下滚动
    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    public void monitorScrollView() {
        // The anonymous listener below keeps its own lastY and Handler. It decides when a fling
        // has stopped and whether the bottom has been reached.
        mTopBtn.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Only used as the message "what" value, so the handler can recognise its own polling
            // messages.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Polls every 5 ms. If the scroll position is unchanged since the last
                        // poll, scrolling has stopped; otherwise lastY is updated and the check is
                        // rescheduled.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Polling starts only on ACTION_UP. Returning false lets ScrollView still
                    // handle the touch, so scrolling and flinging keep working.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                    // For example, scrollY 1200 plus height 800 with no padding reaches a child
                    // height of 2000, so the bottom is reached.
                    if (v.getScrollY() + v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() >= scrollView.getChildAt(0).getHeight()) {
                        //滚动到最低端
                        if (imageLinear.getChildCount() == 0) {
                            // Description images load only when none have been added yet, so
                            // repeated bottom touches do not fetch again once images exist.
                            getCommodityDetail();
                        }
                    }
                }
                return false;
            }

            private void handleStop(Object object) {
                ScrollView scrollView = (ScrollView) object;
                // Compares against the position saved at the last stop. Going from 0 to 600 shows
                // the top button, and a later stop at 300 hides it, since 300 is not above 600.
                if (CommodityDetail.this.scrollView.getScrollY() > scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                scrollY = scrollView.getScrollY();
            }
        });
    }

    //获取商品详情
    private void getCommodityDetail() {
        // The response is text with a JSON body inside the outer parentheses. It is parsed, page
        // entries are matched against the image regex, and one ImageView is added per URL.
        hud.show();
        DataManager.getInstance().getCommodityImage(shopId, new IHttpResponseListener<String>() {
            @Override
            public void onSuccess(String bean) {
                hud.dismiss();
                List<String> uris = new ArrayList<>();
                Pattern pa = Pattern.compile("/img.alicdn.com.*?jpg");
                try {
                    // Keeps only the text between the first "(" and the last ")". Missing
                    // parentheses throw an exception, which the catch below absorbs, leaving uris
                    // empty.
                    TBCommodityDetailImageInfo tbCommodityDetailImageInfo = MGson.newGson().fromJson(bean.substring(bean.indexOf("(") + 1, bean.lastIndexOf(")")),
                            TBCommodityDetailImageInfo.class);
                    if (tbCommodityDetailImageInfo != null && tbCommodityDetailImageInfo.data != null) {
                        if (tbCommodityDetailImageInfo.data.wdescContent != null) {
                            List<String> msg;
                            if (tbCommodityDetailImageInfo.data.wdescContent.pages == null || tbCommodityDetailImageInfo.data.wdescContent.pages.isEmpty()) {
                                msg = null;
                            } else {
                                msg = tbCommodityDetailImageInfo.data.wdescContent.pages;
                            }
                            if (msg != null && !msg.isEmpty()) {
                                for (String s : msg) {
                                    // Entries containing exactly "<img>" or "<img size=1x1>" are
                                    // skipped. Only tags with other attributes reach the matcher.
                                    if (s.contains("<img>") || s.contains("<img size=1x1>")) {
                                        continue;
                                    }
                                    Matcher ma = pa.matcher(s);
                                    if (ma.find()) {
                                        uris.add(urlStarts + "/" + ma.group() + "_Q50s50.jpg");
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!uris.isEmpty()) {
                    for (int i = 0; i < uris.size(); i++) {
                        ImageView imageView = new ImageView(CommodityDetail.this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Three or fewer images are center-cropped. Longer lists keep each image's
                        // aspect ratio through adjustViewBounds.
                        if (uris.size() <= 3) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setAdjustViewBounds(true);
                        }
                        imageLoader.displayImage(uris.get(i), imageView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Only a FileNotFoundException cause removes the view. Other load
                                // failures keep it with the options' placeholder.
                                if (failReason.getCause() instanceof FileNotFoundException) {
                                    imageLinear.removeView(view);
                                }
                            }
                        });
                        imageLinear.addView(imageView);
                    }
                    // Runs only when at least one image was added. With none, the no-data message
                    // appears and the load-more view stays visible.
                    smoothScrollTo();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.no_data));
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void smoothScrollTo() {
        scrollView.post(new Runnable() {
            public void run() {
                // Posted so it runs after the current callback returns, then scrolls to the bottom
                // edge of the load-more view and hides it.
                scrollView.smoothScrollTo(0, mTvLoadMore.getBottom());
                mTvLoadMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void postTime() {
        Map<String, String> params = new TreeMap<>();
        params.put("pid", shopId);
        // Sends the product id as "pid" and ignores the outcome: both callbacks are empty, so
        // failures are silent.
        DataManager.getInstance().postTaoTime(params, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo bean) {
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
    }
}
