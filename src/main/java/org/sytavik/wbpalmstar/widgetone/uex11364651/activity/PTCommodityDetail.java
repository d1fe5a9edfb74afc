/*
 * Shows the detail page for one promoted item: an image banner, title, sales count, commission and
 * a price with an optional coupon, plus share, web-purchase and in-app-purchase buttons. The goods
 * data comes serialized in the start intent, or, when that is absent, from getPtData() using
 * shopId. Every action button needs a promotion link cached in ptUrlInfo. The first press stores
 * the wanted action in type and calls createLink(), and its callback carries out that action once
 * the link arrives. Later presses reuse the cached link. In safe mode the link comes from the
 * signed request built in getUrlFromPDDApi(), and the share button is hidden.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGABanner;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PDDApiConvertUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.PddSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * PT商品详情页
 */
public class PTCommodityDetail extends BaseActivity implements BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {

    /**
     * Event codes passed to MobEventUtil.postStatics when the action buttons are pressed.
     */
    public static final String STATICS_SHARE = "1";
    public static final String STATICS_SEEK = "2";
    public static final String STATICS_PURCHASE = "3";
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.tv_share_gain)
    TextView tvShareGain;
    @BindView(R.id.statistics)
    TextView statistics;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.price_favorable)
    TextView priceFavorable;
    @BindView(R.id.original_price)
    TextView originalPrice;
    @BindView(R.id.truth_price)
    TextView truthPrice;
    @BindView(R.id.discount_coupon)
    LinearLayout discountCoupon;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.purchase)
    Button purchase;
    @BindView(R.id.share)
    Button share;
    @BindView(R.id.APP_purchase)
    Button APP_purchase;

    /**
     * Null until the intent supplies it or getPtData() succeeds. Each action button checks it
     * first and fetches again while it is null.
     */
    private PtGoodsInfo mPtGoodsInfo;

    /**
     * PT商品id
     */
    private String shopId;
    /**
     * PT商品图片
     */
    private String image;
    /**
     * Cached promotion link. A null value or a code other than 200 makes the next button press
     * call createLink().
     */
    private PTUrlInfo ptUrlInfo;
    /**
     * Pending action for the link callbacks: 0 shares, 1 opens the short link in the web view, 2
     * hands the link to the external app.
     */
    private int type;

    /**
     * When data is null the page loads the item by shopId. Passing true for intentFlags adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public static void actionStart(Context context, String shopId, String img, PtGoodsInfo data, Boolean intentFlags) {
        Intent intent = new Intent(context, PTCommodityDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PtGoodsInfo", data);
        bundle.putString("shopId", shopId);
        bundle.putString("image", img);
        intent.putExtras(bundle);
        if (intentFlags) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_command);
        //设置状态栏透明，实现沉浸式效果
        ViewUtil.setTransparentForWindow(this);
        ButterKnife.bind(this);
        initView();

    }


    private void initView() {
        // Safe mode hides sharing and swaps the purchase buttons' backgrounds.
        if (MainApplication.isSafeMode) {
            share.setVisibility(View.GONE);
            purchase.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_safe_mode_copy));
            APP_purchase.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_safe_mode_buy));
        }
        Bundle bd = getIntent().getExtras();
        if (null != bd) {
            shopId = bd.getString("shopId");
            image = bd.getString("image");
            mPtGoodsInfo = (PtGoodsInfo) bd.getSerializable("PtGoodsInfo");

            // The progress hud shown here is dismissed in both getPtData() callbacks.
            if (null == mPtGoodsInfo) {
                hud.show();
                getPtData(shopId);
            } else {
                fillData();
            }
        }
    }

    /**
     * 获取pt的接口（商品）
     */
    public void getPtData(String shopId) {
        Map<String, String> params = new TreeMap<>();
        params.put("pid", shopId);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                // A code of 200 means success. Any other code shows the server message and leaves
                // mPtGoodsInfo null, so a later button press fetches again.
                if (ptGoodsInfo.code == 200) {
                    mPtGoodsInfo = ptGoodsInfo;
                    fillData();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void fillData() {
        // The adapter and delegate are attached before setData(), so the banner can fill each item
        // through fillBannerItem().
        mBanner.setAdapter(this);
        //设置监听器
        mBanner.setDelegate(this);
        mBanner.setData(mPtGoodsInfo.data.images);
        tvShareGain.setText(String.format(getString(R.string.share_gain), mPtGoodsInfo.data.fanli_je));
        statistics.setText(String.format(getString(R.string.PT_statistics), mPtGoodsInfo.data.sell));
        titleText.setText(mPtGoodsInfo.data.title);
        // compareTo ignores scale, so "0.00" counts as zero where equals() would not. With no
        // coupon, only the after-coupon price is shown and the coupon block and original price are
        // hidden. Otherwise the coupon value, the discounted price and the struck-through original
        // price are all filled in.
        if (new BigDecimal(mPtGoodsInfo.data.price_jian).compareTo(new BigDecimal("0")) == 0) {
            discountCoupon.setVisibility(View.INVISIBLE);
            truthPrice.setText(String.format(getString(R.string.special_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.quanhoujia))));
            originalPrice.setVisibility(View.INVISIBLE);
        } else {
            priceFavorable.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.price_jian))));
            truthPrice.setText(String.format(getString(R.string.discount_price_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.quanhoujia))));
            // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加中划线
            originalPrice.setText(String.format(getString(R.string.original_price), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.discount_price))));
        }
    }


    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // model is an image URL, and the placeholder image is shown while it loads.
        ImageLoader.getInstance().displayImage(model, itemView, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_promotion_holder));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
    }

    @OnClick({R.id.iv_back, R.id.share, R.id.purchase, R.id.APP_purchase})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                // Pressing before the data has loaded only starts a fetch; the user must press
                // again once it arrives.
                if (null == mPtGoodsInfo) {
                    hud.show();
                    getPtData(shopId);
                    return;
                }

                // The event is posted before the link check, so a press that still has to fetch
                // the link is counted too.
                MobEventUtil.postStatics(STATICS_SHARE);

                if (ptUrlInfo == null || ptUrlInfo.code != 200) {
                    // type must be set before createLink(), because the asynchronous callback
                    // reads it to choose the action.
                    type = 0;
                    createLink();
                    return;
                }

                doShare();

                break;
            case R.id.purchase:

                if (null == mPtGoodsInfo) {
                    hud.show();
                    getPtData(shopId);
                    return;
                }
                MobEventUtil.postStatics(STATICS_PURCHASE);
                if (ptUrlInfo == null || ptUrlInfo.code != 200) {
                    type = 1;
                    createLink();
                    return;
                }

                X5WebViewActivity.startAction(PTCommodityDetail.this, ptUrlInfo.data.shorturl);

                break;
            case R.id.APP_purchase:

                if (null == mPtGoodsInfo) {
                    hud.show();
                    getPtData(shopId);
                    return;
                }

                MobEventUtil.postStatics(STATICS_PURCHASE);

                if (ptUrlInfo == null || ptUrlInfo.code != 200) {
                    type = 2;
                    createLink();
                    return;
                }
                doAppPurchase();
                break;
            default:
                break;
        }
    }

    /**
     * 购买
     */
    private void doAppPurchase() {
        // The deep link is used only if the target package is installed; otherwise a toast asks
        // the user to install the app or allow reading the list of installed apps.
        if (Util.isAppInstalled(this, "com.xunmeng.pinduoduo")) {

            String mobile_url = ptUrlInfo.data.mobile_url;
            // Keeps the part of the URL from the landing-page name to the end and URL-decodes it
            // before adding it after the custom scheme prefix. Example:
            // ".../duo_coupon_landing.html?goods_id%3D7" becomes
            // "duo_coupon_landing.html?goods_id=7".
            if (mobile_url.contains("duo_coupon_landing.html")) {
                String tempUrl = mobile_url.substring(mobile_url.indexOf("duo_coupon_landing.html"), mobile_url.length());
                try {
                    tempUrl = URLDecoder.decode(tempUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If decoding fails, the whole original mobile_url is used instead.
                    tempUrl = ptUrlInfo.data.mobile_url;
                }
                mobile_url = tempUrl;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + mobile_url));
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "请安装拼多多，如已经安装请进入设置-应用管理-消费者联盟，打开读取已安装应用列表。");
        }


    }

    /**
     * 分享商品
     */
    private void doShare() {
        // Needs both mPtGoodsInfo and ptUrlInfo to be filled; every caller reaches this only after
        // both are set. The poster image is the one passed in the start intent.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = mPtGoodsInfo.data.images;
        shareInfo.poster_img = image;
        shareInfo.title = mPtGoodsInfo.data.title;
        shareInfo.fanli = mPtGoodsInfo.data.fanli_je;
        shareInfo.price = mPtGoodsInfo.data.discount_price;
        shareInfo.coupon = mPtGoodsInfo.data.price_jian;
        shareInfo.quanhoujia = mPtGoodsInfo.data.quanhoujia;
        shareInfo.url = ptUrlInfo.data.shorturl;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = 5;
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * 获取分享的链接
     */
    private void createLink() {
        // Both branches dismiss this hud in each of their callbacks.
        hud.show();
        if (MainApplication.isSafeMode) {
            getUrlFromPDDApi();
        } else {
            Map<String, String> params = new TreeMap<>();
            params.put("shopId", shopId);
            // A null commission is sent as an empty string.
            params.put("fanli_je", mPtGoodsInfo.data.fanli_je != null ? mPtGoodsInfo.data.fanli_je : "");

            DataManager.getInstance().getPtShareLink(params, new IHttpResponseListener<PTUrlInfo>() {
                @Override
                public void onSuccess(PTUrlInfo info) {
                    hud.dismiss();

                    // The reply is stored even when its code is not 200, and such a code still
                    // counts as missing, so the next press asks for the link again.
                    ptUrlInfo = info;
                    if (info.code == 200) {

                        switch (type) {
                            case 0:
                                // 分享
                                doShare();
                                break;
                            case 1:
                                // 去购买
                                X5WebViewActivity.startAction(PTCommodityDetail.this, info.data.shorturl);
                                break;
                            case 2:
                                // 调起拼多多App
                                doAppPurchase();
                                break;
                            default:
                                break;

                        }
                    } else {
                        ToastUtil.showToast(PTCommodityDetail.this, info.msg);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable throwable) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });
        }


    }

    /**
     * 拼多多API
     */
    private void getUrlFromPDDApi() {
        Map<String, String> params = new TreeMap<>();
        params.put("type", "pdd.ddk.goods.promotion.url.generate");
        params.put("p_id", "YOUR_PDD_PID");
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(shopId);
        // The goods list is sent as a JSON array string holding the single id, for example
        // ["123"].
        params.put("goods_id_list", jsonArray.toString());
        params.put("generate_short_url", "true");
        // The parameters go through PddSign.getPDDRequestParams before they are sent.
        DataManager.getInstance().convertUrlFromPDDApi(PddSign.getPDDRequestParams(params), new IHttpResponseListener<PDDApiConvertUrlInfo>() {
            @Override
            public void onSuccess(PDDApiConvertUrlInfo info) {

                hud.dismiss();
                // A fresh object is built for each reply. Only when the response holds at least
                // one entry does code become 200, and the first entry's three links are copied
                // into it. Otherwise the check below fails and the generic error toast is shown.
                ptUrlInfo = new PTUrlInfo();
                if (info != null && info.goods_promotion_url_generate_response != null && info.goods_promotion_url_generate_response.goods_promotion_url_list != null && !info.goods_promotion_url_generate_response.goods_promotion_url_list.isEmpty()) {
                    ptUrlInfo.code = 200;
                    ptUrlInfo.data = new PTUrlInfo().new data();
                    ptUrlInfo.data.mobile_shorturl = info.goods_promotion_url_generate_response.goods_promotion_url_list.get(0).mobile_short_url;
                    ptUrlInfo.data.shorturl = info.goods_promotion_url_generate_response.goods_promotion_url_list.get(0).short_url;
                    ptUrlInfo.data.mobile_url = info.goods_promotion_url_generate_response.goods_promotion_url_list.get(0).mobile_url;
                }

                if (ptUrlInfo.code == 200) {

                    switch (type) {
                        case 0:
                            // 分享
                            doShare();
                            break;
                        case 1:
                            // 去购买
                            X5WebViewActivity.startAction(PTCommodityDetail.this, ptUrlInfo.data.shorturl);
                            break;
                        case 2:
                            // 调起拼多多App
                            doAppPurchase();
                            break;
                        default:
                            break;

                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs here; setIntent is not called and nothing is reloaded, so the
        // extras of a new intent are not read.
        super.onNewIntent(intent);
    }
}
