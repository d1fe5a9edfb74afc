/*
 * Hosts a full-screen X5 WebView that loads a URL passed in the launching Intent and intercepts
 * navigation to shopping, payment and app-scheme links, handing them to native apps or server
 * conversion calls instead of loading them directly. onCreate sets up the toolbar, then posts
 * MSG_INIT_UI so init() builds the WebView, its clients and settings and loads the start URL. The
 * WebViewClient routes each URL by prefix to getJDLink, getYiHaoDianData or getTBUrl, whose
 * asynchronous callbacks either open a converted link or reload the original. The shared
 * mConvertEnabled flag and the shop id stop the same page from being converted again. Back
 * navigation sets the flag again.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.x5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.WebViewEntranceTB;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ConvertTbLinkInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiCommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiConvertNormalUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.JdSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.TbSign;

import retrofit2.Call;

/**
 * Back and close buttons and the JS bridge all act on mWebView, which stays null until init() runs
 * from the delayed message, so each handler that touches it checks for null first.
 */
public class X5WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageButton mBack;
    private ImageButton img_close;
    private ImageButton mRefresh;
    private HintDialog hintDialog;
    private String mHomeUrl;
    private ViewGroup mViewParent;
    public X5WebView mWebView;
    /**
     * Alpha given to the back button on API 16 and later; out of 255 it draws the button
     * semi-transparent.
     */
    private final int disable = 120;
    private ProgressBar mPageLoadingProgressBar = null;
    /**
     * Pending file-chooser callback from the single-Uri openFileChooser path; onActivityResult
     * answers it once and then clears it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser; answered and cleared in onActivityResult just like
     * uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private static final String TAG = "SdkDemo";
    /**
     * Product id from the last JD or yiHaoDian URL that was converted; shouldOverrideUrlLoading
     * compares it with the new URL's id to skip converting the same product again.
     */
    private String shop = null;

    public static final String URL = "URL";
    public static final String JD_URL = "isCaptureJDUrl";
    /**
     * Gate for link conversion. Successful or fallback conversions set it false so the next load
     * of an item page goes straight to the WebView, and back navigation, openTB with the app
     * installed, or Kepler status 0 set it true again.
     */
    private Boolean mConvertEnabled = true;
    /**
     * Read from the JD_URL extra in init(), defaulting to true, so only the third startAction
     * overload can turn off capture of JD product-page URLs.
     */
    private Boolean isCaptureJDUrl = true;

    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Callback given to the Kepler open-page call. It may arrive off the main thread, so each
     * status is posted to mHandler before it touches the WebView or shows a toast.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Status 3 loads the URL the callback supplies into the WebView, statuses 4, 2
                    // and -1100 show distinct toasts, and status 0 sets conversion on again; any
                    // other value is ignored.
                    if (status == 3) {
                        mWebView.loadUrl(url);
                    } else if (status == 4) {
                        ToastUtil.showToast(X5WebViewActivity.this, "不在白名单");

                    } else if (status == 2) {
                        ToastUtil.showToast(X5WebViewActivity.this, "协议错误");

                    } else if (status == -1100) {
                        ToastUtil.showToast(X5WebViewActivity.this, "网络异常");

                    } else if (status == 0) {
                        mConvertEnabled = true;
                    }
                }
            });

        }
    };

    /**
     * test
     */
    private boolean mNeedTestPage = false;


    /**
     * Start index for the test-page counter; mCurrentUrl begins here and grows by one per test
     * load.
     */
    private final int mUrlStartNum = 0;
    private int mCurrentUrl;

    /**
     * Created in onCreate on the main thread and used only by mOpenAppAction to hop back to the UI
     * thread.
     */
    private Handler mHandler;
    /**
     * Created in the constructor, which runs on the main thread, so its messages are handled on
     * the main looper; it carries both the deferred init and the test-page loads.
     */
    private Handler mTestHandler;
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;

    /**
     * Each startAction overload puts the URL under the URL extra; only the overload taking
     * isCaptureJDUrl writes JD_URL, so the others leave JD capture on.
     */
    public static void startAction(Context context, String url) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not Activities, such as an application or
     * service context, start this screen.
     */
    public static void startAction(Context context, Boolean isNewTask, String url) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, url);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startAction(Context context, String url, Boolean isCaptureJDUrl) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(JD_URL, isCaptureJDUrl);
        context.startActivity(intent);
    }

    /**
     * Result-returning launch: getAuthResult later sets RESULT_OK or RESULT_CANCELED with a DATA
     * extra and finishes, which delivers the result to requestCode.
     */
    public static void startActionForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra(URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the result returns to the Fragment's onActivityResult.
     */
    public static void startActionForResult(Fragment fragment, String url, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), X5WebViewActivity.class);
        intent.putExtra(URL, url);
        fragment.startActivityForResult(intent, requestCode);
    }

    public X5WebViewActivity() {

        mCurrentUrl = mUrlStartNum;
        // Handles two messages: MSG_INIT_UI builds the WebView, and MSG_OPEN_TEST_URL loads
        // numbered local HTML pages only while mNeedTestPage is true, which it is not by default.
        mTestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_TEST_URL:
                        if (!mNeedTestPage) {
                            return;
                        }

                        String testUrl = "file:///sdcard/outputHtml/html/" + Integer.toString(mCurrentUrl)
                                + ".html";
                        if (mWebView != null) {
                            mWebView.loadUrl(testUrl);
                        }

                        mCurrentUrl++;
                        break;

                    case MSG_INIT_UI:
                        init();
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent pixel format is set before setContentView so the window surface is created
        // with it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is the API level as a string; the parse sits in the try so a
            // non-numeric value only skips hardware acceleration instead of crashing onCreate.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.web_activity);
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        // Binds toolbar views before init() runs, because the WebView clients later use title and
        // img_close.
        initBtnListenser();
        // Defers WebView creation by 10 ms through the handler so onCreate returns and the layout
        // is attached first; mHandler below is assigned before that message is handled.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);

        mHandler = new Handler();
    }

    @Override
    public void onClick(View v) {
        // Back steps through WebView history and turns conversion back on, so a revisited item
        // page can be converted again; with no history it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mConvertEnabled = true;
                } else {
                    finish();
                }
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The bar's maximum is 50, while onProgressChanged passes the raw 0–100 progress values to
        // setProgress.
        mPageLoadingProgressBar.setMax(50);

        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void init() {
        // The WebView is built here instead of in the layout and is added to the webView1
        // container so it fills the parent.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initProgressBar();
        // shouldOverrideUrlLoading returns true when the URL is handled here and the WebView must
        // not load it, and false to let the WebView load it; any exception in routing falls back
        // to false.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                try {
                    Util.LogUtil.i("---------url--------" + url);
                    // Notice-item links step back one page in history and show the
                    // WebViewEntranceTB dialog with the URL instead of navigating.
                    if (url.contains("http://www.shop-app.example/notice/item/id=")) {
                        mWebView.goBack();
                        WebViewEntranceTB dialog = new WebViewEntranceTB(X5WebViewActivity.this, url);
                        dialog.show();
                        return true;
                    }
                    // weixinpay
                    else if (url.startsWith("weixin://wap/pay?")) {
                        // Payment scheme URLs go to whatever app handles ACTION_VIEW; if none is
                        // installed startActivity throws ActivityNotFoundException, which the
                        // catch turns into a plain WebView load.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // JD
                    else if (url.startsWith("https://item.m.jd.com/ware/view.action?")
                            || url.startsWith("https://wqs.jd.com/pingou/item.shtml?")) {
                        // For these item URLs conversion depends only on mConvertEnabled: when on,
                        // getJDLink takes over and the load is cancelled; when off, the WebView
                        // loads the page.
                        if (mConvertEnabled) {
                            getJDLink(url);
                        }
                        return mConvertEnabled;
                    }
                    // JD
                    else if (url.startsWith("https://item.m.jd.com/product/") || url.startsWith("https://mitem.jd")) {
                        if (isCaptureJDUrl) {
                            String newShop = null;
                            if (url.contains("?")) {
                                newShop = url.substring(0, url.indexOf("?"));
                                newShop = newShop.replaceAll("https://item.m.jd.com/product/", "").
                                        replaceAll(".html", "");
                            } else {
                                newShop = url.replaceAll("https://item.m.jd.com/product/", "").
                                        replaceAll(".html", "");
                            }
                            // Converts when conversion is on, when no product has been recorded,
                            // or when this is a different product. The same product with
                            // conversion off loads normally, so a fallback reload of the original
                            // URL does not loop.
                            if (mConvertEnabled || null == shop || !shop.equals(newShop)) {
                                getJDLink(url);
                                return true;
                            }
                        }
                        // Reached when JD capture is off or the product was already handled; the
                        // WebView loads the URL itself.
                        return false;
                    }
                    // yiHaoDian
                    else if (url.startsWith("https://item.m.yhd.com") || url.startsWith("http://item.m.yhd.com")) {
                        String newShop = null;
                        if (url.contains("?")) {
                            newShop = url.substring(0, url.indexOf("?"));
                            newShop = newShop.replaceAll("https://item.m.yhd.com/", "").
                                    replaceAll(".html", "");
                        } else {
                            newShop = url.replaceAll("https://item.m.yhd.com/", "")
                                    .replaceAll(".html", "");
                        }
                        // Same product check as the JD branch. When it fails, control falls out of
                        // the chain to the final return false, so the page loads.
                        if (mConvertEnabled || null == shop || !shop.equals(newShop)) {
                            getYiHaoDianData(url);
                            return true;
                        }
                    } else if (url.startsWith("intent://")) {
                        return true;
                    }
                    // taobao
                    else if (url.startsWith("https://detail.tmall.com/")
                            || url.startsWith("https://detail.m.tmall.com/")
                            || url.startsWith("https://h5.m.taobao.com")
                            || url.startsWith("https://detail.ju.taobao.com")
                            || url.startsWith("https://ju.taobao.com")) {
                        if (mConvertEnabled) {
                            String pid = "";
                            if (url.contains("id=")) {
                                if (url.contains("?id=")) {
                                    pid = url.substring(url.indexOf("?id=") + 4);
                                } else if (url.contains("&id=")) {
                                    pid = url.substring(url.indexOf("&id=") + 4);
                                } else if (url.contains("&item_id=")) {
                                    pid = url.substring(url.indexOf("&item_id=") + 9);
                                }
                                if (pid.contains("&")) {
                                    pid = pid.substring(0, pid.indexOf("&"));
                                }
                                Util.LogUtil.i("---------pid--------" + pid);
                                getTBUrl(url, pid);
                            }
                            // The load is cancelled even when the URL has no "id=" and no request
                            // is made, so such pages show nothing while conversion is on.
                            return true;
                        }
                        return false;
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        // Launches the payment app only if some activity resolves the intent;
                        // startActivityIfNeeded with -1 requests no result, and this screen then
                        // finishes.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivityIfNeeded(intent, -1);
                            finish();
                            return true;
                        } else {
                            ToastUtil.showToast(X5WebViewActivity.this, "请安装支付宝");
                            return false;
                        }
                    } else if (url.startsWith("https://s.click.taobao.com")
                            || url.startsWith("https://uland.taobao.com/coupon")) {
                        // Coupon and click links open through the Alibaba AppLinkService when the
                        // Taobao package is installed; otherwise the WebView loads them.
                        if (Util.isAppInstalled(X5WebViewActivity.this, "com.taobao.taobao")) {
                            BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(X5WebViewActivity.this, url);
                            return true;
                        }
                        return false;
                    }
                    // pinduoduo
                    else if (url.startsWith("pinduoduo://")) {
                        return true;
                    }
                    else if (url.startsWith("https://sj.qq.com")) {
                        // Any URL with this prefix is replaced by an external view of a fixed
                        // app-store page for one package name.
                        Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.app.bfb");

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);

                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }


            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError error) {
                // Cancelling makes the WebView abort any page whose certificate fails validation.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // No interception; requests pass through to the default handling.
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Schedules the next test page one second after every page finish; the handler
                    // ignores it unless mNeedTestPage is set.
                    mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 1000);
                    // mHomeUrl tracks the most recently finished URL, not only the start URL.
                    mHomeUrl = url;
                    if (url != null) {
                        if (url.startsWith("https://so.m.jd.com/ware/search.action?") ||
                                url.startsWith("http://www.shop-app.example/app/taolist/") ||
                                url.startsWith("https://m.shop-app.example/wap/common/helpList")) {
                            // The close button is hidden on the search, list and help pages
                            // matched above and shown on all others.
                            img_close.setVisibility(View.INVISIBLE);
                        } else {
                            img_close.setVisibility(View.VISIBLE);
                        }
                        // Reaching the authorization page triggers the server check, whose
                        // callback sets the activity result and finishes the screen.
                        if (url.startsWith("https://other.shop-app.example/taoaccredit")) {
                            getAuthResult();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // myVideoView and myNormalView support swapping a full-screen video view back for the
            // normal view in onHideCustomView.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                // At 100 the title replaces the progress bar and shows the page title if there is
                // one; below 100 the title is hidden while the bar shows progress.
                if (newProgress == 100) {
                    title.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setVisibility(View.INVISIBLE);

                    if (mWebView.getTitle() != null) {
                        title.setText(mWebView.getTitle());
                    }
                } else {
                    title.setVisibility(View.INVISIBLE);
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onHideCustomView() {

                // Tells the engine the custom view is gone and drops the callback so it is not
                // called twice.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // Puts myNormalView back into the parent that held the video view.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the callback for onActivityResult; returning true tells the WebView this
                // activity will answer it.
                uploadFiles = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Request code 0 is the code onActivityResult maps to the file-chooser callbacks.
                X5WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), 0);

                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                X5WebViewActivity.this.uploadFile = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                X5WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
            }
        });

        WebSettings webSetting = mWebView.getSettings();

        // JavaScript, DOM storage, database and app cache are enabled, and caches and databases
        // are kept in app-private directories from getDir with mode 0.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any app-cache size cap set by the app.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", 0).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0);
        }
        // Exposes JsInterface to page scripts under the global name AndroidWebView.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");

        mWebView.requestFocusFromTouch();
        Intent intent = getIntent();
        mHomeUrl = intent.getStringExtra(URL);
        // Defaults to true when the extra is missing, which matches the field's initial value.
        isCaptureJDUrl = getIntent().getBooleanExtra(JD_URL, true);
        // The start URL is loaded only after clients and settings are in place, so its first
        // redirects already go through shouldOverrideUrlLoading.
        mWebView.loadUrl(mHomeUrl);

        // CookieSyncManager must be created before getInstance is called; sync then asks for
        // cookies to be persisted.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Shows the progress HUD, asks the server for the authorization result, and returns it to the
     * caller. Code 200 sends basicInfo.data with RESULT_OK; any other code or a network failure
     * sends a message with RESULT_CANCELED. Every path finishes the activity.
     */
    private void getAuthResult() {
        hud.show();
        DataManager.getInstance().getAuthResult(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                Intent intent = new Intent();
                if (basicInfo.code == 200) {
                    intent.putExtra("DATA", basicInfo.data);
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("DATA", basicInfo.msg);
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                Intent intent = new Intent();
                intent.putExtra("DATA", MainApplication.sInstance.getString(R.string.connected_error));
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * Converts a Taobao item id into a link and opens it with openTB. In safe mode it signs a
     * coupon-convert request with TbSign and uses the coupon click URL, or null when the result is
     * missing; otherwise it asks the app server with the pid.
     */
    private void getTBUrl(final String url, String pid) {
        hud.show();
        Map<String, String> aMap = new TreeMap<>();
        if (MainApplication.isSafeMode) {
            aMap.put("method", "taobao.tbk.coupon.convert");
            aMap.put("item_id", pid);
            DataManager.getInstance().convertTbLink(TbSign.getTBRequestParams(aMap), new IHttpResponseListener<ConvertTbLinkInfo>() {
                @Override
                public void onSuccess(ConvertTbLinkInfo tbLinkInfo) {
                    hud.dismiss();
                    openTB(tbLinkInfo.result == null || tbLinkInfo.result.results == null ? null : tbLinkInfo.result.results.coupon_click_url);
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                }
            });

        } else {
            aMap.put("pid", pid);
            DataManager.getInstance().getTBUrl(aMap, new IHttpResponseListener<TaoCommandInfo>() {
                @Override
                public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                    hud.dismiss();
                    // Success needs both code 200 and a non-null URL; anything else falls back to
                    // loading the original page.
                    if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                        openTB(taoCommandInfo.data.url);
                    } else {
                        // Code -1 shows a hint dialog with the server's message. The dialog is
                        // created once and reused, so later shows keep the first message.
                        if (taoCommandInfo.code == -1) {
                            if (hintDialog == null) {
                                hintDialog = new HintDialog(X5WebViewActivity.this, 1, taoCommandInfo.msg,
                                        new HintDialog.OperateListener() {
                                            @Override
                                            public void onConfirm() {
                                                hintDialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                                hintDialog.dismiss();
                                            }
                                        });
                            }
                            hintDialog.show();
                        }
                        // Conversion is turned off before reloading the original URL, so the
                        // Taobao branch returns false and the WebView loads the page instead of
                        // looping back here.
                        mConvertEnabled = false;
                        mWebView.loadUrl(url);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    // Network failure takes the same fallback: conversion off and the original URL
                    // loaded.
                    mConvertEnabled = false;
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Converts a JD item URL. Safe mode goes through the signed JD API chain; otherwise the app
     * server returns a link and rebate amount. The HUD label starts as blank padding and may later
     * show the rebate.
     */
    private void getJDLink(final String url) {
        hud.setLabel("                        ");
        hud.show();
        if(MainApplication.isSafeMode){

            getJDFanli_jeFromJDApi(url);

        }else{
            Map<String, String> aMap = new TreeMap<>();
            aMap.put("url", url);
            DataManager.getInstance().getNotCouponJDUrl(aMap, new IHttpResponseListener<TaoCommandInfo>() {
                @Override
                public void onSuccess(final TaoCommandInfo tci) {
                    if (tci.code == 200 && tci.data.url != null) {
                        // Example: fanli_je "3.456" is passed to
                        // CalculateUtil.round2AndSubZeroAndDot and formatted into the share_gain
                        // string shown on the HUD.
                        if (!TextUtils.isEmpty(tci.data.fanli_je)) {
                            hud.setLabel(String.format(getString(R.string.share_gain),
                                    CalculateUtil.round2AndSubZeroAndDot(tci.data.fanli_je)));
                        }
                        // The HUD stays up for 2000 ms so the rebate label can be read, then the
                        // converted URL is opened through Kepler with mOpenAppAction reporting the
                        // outcome.
                        mViewParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                                KeplerApiManager.getWebViewService().openAppWebViewPage(X5WebViewActivity.this, tci.data.url,
                                        mKeplerAttachParameter, mOpenAppAction);
                            }
                        }, 2000);

                        // Records that conversion happened and stores this product's id, so the
                        // duplicate check in shouldOverrideUrlLoading lets the same product load
                        // normally.
                        mConvertEnabled = false;
                        if (url.contains("?")) {
                            shop = url.substring(0, url.indexOf("?"));
                            shop = shop.replaceAll("https://item.m.jd.com/product/", "").
                                    replaceAll(".html", "");
                        } else {
                            shop = url.replaceAll("https://item.m.jd.com/product/", "").
                                    replaceAll(".html", "");
                        }
                    } else {
                        // Code -1 keeps a no-rebate label visible for 2000 ms; other codes dismiss
                        // at once. Both reload the original URL, and mConvertEnabled is left
                        // unchanged.
                        if (tci.code == -1) {
                            hud.setLabel("该商品无返利");
                            mViewParent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hud.dismiss();
                                    hud.setLabel(null);
                                }
                            }, 2000);
                        } else {
                            hud.dismiss();
                            hud.setLabel(null);
                        }
                        mWebView.loadUrl(url);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    hud.dismiss();
                    hud.setLabel(null);
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Safe-mode rebate lookup: queries the JD goods-info API for the URL's SKU, computes a rebate,
     * and then either stops with a no-rebate label or continues to the link conversion in
     * getJDNormalCommodityUrlFromJDApi. A missing result or network failure also continues to
     * conversion.
     */
    private void getJDFanli_jeFromJDApi(final String url){
        Map<String, String> aMap = new TreeMap<>();
        aMap.put("method", "jingdong.service.promotion.goodsInfo");

        Map<String, String> skuids = new TreeMap<>();

        // getSkuId returns an empty string when no id pattern matches, and the request is still
        // sent with it.
        skuids.put("skuIds", getSkuId(url));

        // The JD API takes its business parameters as one JSON string under 360buy_param_json;
        // JdSign then builds the signed request map.
        aMap.put("360buy_param_json", new Gson().toJson(skuids));

        DataManager.getInstance().getCommodityInfoFromJDApi(JdSign.getJDRequestParams(aMap), new IHttpResponseListener<JDApiCommodityInfo>() {
            @Override
            public void onSuccess(JDApiCommodityInfo jdApiCommodityInfo) {
                String fanli_je="";
                if(jdApiCommodityInfo!=null && jdApiCommodityInfo.jingdong_service_promotion_goodsInfo_responce!=null
                        && jdApiCommodityInfo.jingdong_service_promotion_goodsInfo_responce.getpromotioninfo_result!=null){

                    // The result arrives as a JSON string with escaped quotes; the regex removes
                    // every backslash so Gson can parse it as an object.
                    String json=jdApiCommodityInfo.jingdong_service_promotion_goodsInfo_responce.getpromotioninfo_result.replaceAll("\\\\","");
                    JDApiCommodityInfo.getpromotioninfo_resultBean bean=new Gson().fromJson(json,JDApiCommodityInfo.getpromotioninfo_resultBean.class);
                    if(bean!=null && bean.sucessed && bean.result!=null && !bean.result.isEmpty()){
                        JDApiCommodityInfo.getpromotioninfo_resultBean.ResultBean resultBean= bean.result.get(0);
                        // The multiplier is commisionRatioWl / 100 × 0.9 × 0.4. Example: a ratio
                        // of 10 gives 0.1 × 0.9 × 0.4 = 0.036, which is passed with wlUnitPrice to
                        // CalculateUtil.multiply. Only the first result entry is used.
                        fanli_je= CalculateUtil.multiply(resultBean.wlUnitPrice,String.valueOf(resultBean.commisionRatioWl / 100.0 * 0.9 * 0.4));
                    }
                }

                if(!TextUtils.isEmpty(fanli_je)){
                    // A rebate of zero or less ends the flow: the no-rebate label shows for 2000
                    // ms and the original page loads without conversion.
                    if (new BigDecimal(fanli_je).compareTo(BigDecimal.ZERO) <= 0) {
                        hud.setLabel("该商品无返利");
                        mViewParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                            }
                        }, 2000);
                        mWebView.loadUrl(url);
                    }else{
                        hud.setLabel(String.format(getString(R.string.share_gain),
                                CalculateUtil.round2AndSubZeroAndDot(fanli_je)));
                        // A positive rebate is shown on the HUD while the conversion request runs;
                        // the HUD is dismissed later by that method.
                        getJDNormalCommodityUrlFromJDApi(url);
                    }
                }else{
                    getJDNormalCommodityUrlFromJDApi(url);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                getJDNormalCommodityUrlFromJDApi(url);
            }
        });
    }

    /**
     * Extracts the numeric SKU by trying three patterns in order: "/digits.html", then
     * "sku=digits", then "wareId=digits", and keeping the digits of the first match. Example:
     * .../product/12345.html gives /12345.html, then 12345; "?sku=678&x=1" gives 678. With no
     * match it returns "".
     */
    public static String getSkuId(String mUrl) {
        String skuId = "";
        String patternString = "/\\d+\\.html";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(mUrl);
        if (matcher.find()) {
            skuId = matcher.group();
        }else{
            String patternString1 = "sku=\\d+";
            Pattern pattern1 = Pattern.compile(patternString1);
            Matcher matcher1 = pattern1.matcher(mUrl);
            if (matcher1.find()) {
                skuId = matcher1.group();
            }else{
                String patternString2 = "wareId=\\d+";
                Pattern pattern2 = Pattern.compile(patternString2);
                Matcher matcher2 = pattern2.matcher(mUrl);
                if (matcher2.find()) {
                    skuId = matcher2.group();
                }
            }
        }

        // The second pass keeps only the first run of digits from the matched fragment, so the
        // slash, ".html" or key name is dropped.
        if (!skuId.isEmpty()) {
            String regEx = "\\d+";
            Pattern patternOne = Pattern.compile(regEx);
            Matcher matcherOne = patternOne.matcher(skuId);
            if (matcherOne.find()) {
                skuId = matcherOne.group();
            }
        }
        return skuId;
    }

    /**
     * Asks the JD API for a promotion link for the original URL. When one comes back it is opened
     * through Kepler after a 2000 ms pause that keeps the HUD label readable; otherwise, or on
     * failure, the HUD is cleared and the original page loads.
     */
    private void getJDNormalCommodityUrlFromJDApi(final String url){
        Map<String, String> aMap = new TreeMap<>();
        aMap.put("method", "jingdong.service.promotion.wxsq.getCodeByUnionId");

        Map<String, String> skuids = new TreeMap<>();

        skuids.put("proCont", "1");
        skuids.put("materialIds", url);
        skuids.put("unionId", "YOUR_JD_UNION_ID");
        skuids.put("pid", "YOUR_JD_PID");

        aMap.put("360buy_param_json", new Gson().toJson(skuids));

        DataManager.getInstance().convertNormalUrlFromJDApi(JdSign.getJDRequestParams(aMap), new IHttpResponseListener<JDApiConvertNormalUrlInfo>() {
            @Override
            public void onSuccess(JDApiConvertNormalUrlInfo jdApiConvertNormalUrlInfo) {

                String convertUrl="";
                if(jdApiConvertNormalUrlInfo.jingdong_service_promotion_wxsq_getCodeByUnionId_responce!=null){

                    // Same unescaping as the goods-info call: backslashes are removed before Gson
                    // parses the embedded result JSON.
                    String json=jdApiConvertNormalUrlInfo.jingdong_service_promotion_wxsq_getCodeByUnionId_responce.getcodebysubunionid_result.replaceAll("\\\\","");
                    JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean bean=new Gson().fromJson(json,JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean.class);
                    if(bean!=null && bean.urlList!=null && !bean.urlList.isEmpty()){
                        // The loop overwrites convertUrl on each key, so the value kept is the one
                        // for the last key the map's iteration yields.
                        for(String key:bean.urlList.keySet()){
                            convertUrl=bean.urlList.get(key);
                        }
                    }
                }
                //若未能返回转链接，则回退到正常url
                if (TextUtils.isEmpty(convertUrl)) {
                    hud.dismiss();
                    hud.setLabel(null);
                    mWebView.loadUrl(url);
                } else {
                    final String finalConvertUrl = convertUrl;
                    mViewParent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                            KeplerApiManager.getWebViewService().openAppWebViewPage(X5WebViewActivity.this, finalConvertUrl,
                                    mKeplerAttachParameter, mOpenAppAction);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {

                hud.dismiss();
                hud.setLabel(null);
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Asks the server for a converted yiHaoDian link without showing the HUD. On code 200 it loads
     * the returned link, records the product id and turns conversion off; otherwise it shows the
     * message or a connection error and loads the original URL.
     */
    private void getYiHaoDianData(final String url) {
        Map<String, String> aMap = new TreeMap<>();
        aMap.put("url", url);
        DataManager.getInstance().getYiHaoDianUrl(aMap, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                if (basicInfo.code == 200) {
                    mWebView.loadUrl(basicInfo.data);
                    // Unlike the check in shouldOverrideUrlLoading, this id keeps any query
                    // string, because the URL is not cut at "?" first.
                    shop = url.replaceAll("https://item.m.yhd.com/", "")
                            .replaceAll(".html", "");
                    mConvertEnabled = false;
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, basicInfo.msg);
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * With the Taobao app installed it turns conversion back on and, for a non-empty URL, jumps to
     * the app. Without the app it turns conversion off and loads the URL in the WebView, so the
     * Taobao branch lets that load through; an empty URL only shows an error toast.
     */
    private void openTB(String url) {
        if (Util.isAppInstalled(this, "com.taobao.taobao")) {
            mConvertEnabled = true;
            if (!TextUtils.isEmpty(url)) {
                BaseAlibabaSDK.getService(AppLinkService.class).
                        jumpTBURI(X5WebViewActivity.this, url);
                ToastUtil.showToast(X5WebViewActivity.this, "正在打开淘宝");
            }
        } else {
            mConvertEnabled = false;
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            } else {
                ToastUtil.showToast(X5WebViewActivity.this, "使用链接方式打开出错，请稍后重试");
            }
        }
    }

    /**
     * Binds the toolbar views and routes their clicks to onClick; it must run before init()
     * because the WebView clients use title and img_close.
     */
    private void initBtnListenser() {

        mBack = (ImageButton) findViewById(R.id.img_back);
        img_close = (ImageButton) findViewById(R.id.img_close);
        mRefresh = (ImageButton) findViewById(R.id.img_refresh);
        title = (TextView) findViewById(R.id.title_text);
        mBack.setOnClickListener(this);
        img_close.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        // setAlpha(int) takes 0–255, so 120 dims the back button to about half opacity.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16)
            mBack.setAlpha(disable);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the toolbar back button: it steps through history and turns
        // conversion back on, or defers to the default when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                mConvertEnabled = true;
                // Closes the screen when the WebView title equals the fixed title string, so
                // backing into that page exits instead of showing it.
                if (mWebView != null && mWebView.getTitle().equals("淘宝网触屏版")) {
                    finish();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 delivers the chosen file, or null when no data came back, to whichever chooser
        // callback is pending and clears it so it is answered only once.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0:
                    if (null != uploadFile) {
                        Uri result = data == null ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (null != uploadFiles) {
                        Uri result = data == null ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                case 1:
                    // Request 1 reads the returned path but does not use it.
                    data.getData().getPath();
                    break;
                case 10103:
                    // Request 10103 results are forwarded to UMShareAPI so its share or login flow
                    // receives them.
                    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            // A cancel for any request code answers pending chooser callbacks with null, so the
            // page's file input is not left waiting.
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    protected void onRestart() {
        // Only calls the superclass; nothing is reloaded on restart.
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The WebView's child views are removed and the WebView destroyed before super.onDestroy,
        // so its engine resources are released with the screen.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
