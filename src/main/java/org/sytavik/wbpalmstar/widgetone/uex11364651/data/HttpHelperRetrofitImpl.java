/*
 * Builds one Retrofit client over OkHttp and exposes each backend endpoint of the Api interface as
 * a method. Each method enqueues its call, sends the outcome to an IHttpResponseListener through
 * CallbackImpl, and returns the Call so the caller can cancel it. The constructor sets up body
 * logging, 5-second timeouts, a cookie jar that passes received cookies to its parent but sends
 * none, token and default-header interceptors, scalar-then-Gson converters, and two named domains
 * in RetrofitUrlManager. A few methods build their own query maps, adding fixed keys and
 * timestamps. downloadApk resumes a file with an HTTP Range header; DownloadCallbackImpl appends
 * the body on a pool thread, posts progress, finish and failure back through Retrofit's callback
 * executor, and keeps the expected total size in StorageUserInfo between attempts.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.Api;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.DefaultHeaderInterceptor;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.DownloadListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.TokenInterceptor;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.CookieJarImpl;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store.PersistentCookieStore;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.json.MGson;
import org.sytavik.wbpalmstar.widgetone.uex11364651.thread_pool.ThreadPoolProxyFactory;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One instance owns a single Retrofit and one Api proxy, so every request made through it shares
 * the same OkHttp client, interceptors and cookie jar.
 */
public class HttpHelperRetrofitImpl implements IHttpHelper {
    /**
     * Hosts registered with RetrofitUrlManager in the constructor under the two domain names
     * below; the Retrofit base URL given to the builder is a different host.
     */
    public static final String HOST_MEMBER = "https://member.shop.example/app/v1/";
    public static final String HOST_OTHER = "https://other.shop.example/app/v1/";
    /**
     * Keys passed to putDomain, each paired with the host constant of the same suffix.
     */
    public static final String DOMAIN_VALUE_OTHER = "other";
    public static final String DOMAIN_VALUE_MEMBER = "member";

    /**
     * Proxy created from the Api interface once in the constructor; every request method below
     * gets its Call from it.
     */
    private Api mApi;
    /**
     * Kept as a field because the download callbacks use its callbackExecutor to hand results back
     * from pool threads.
     */
    private Retrofit mRetrofit;

    public HttpHelperRetrofitImpl() {
        // Sends OkHttp's log lines to Logger.i; with Level.BODY set below, headers and bodies of
        // requests and responses are logged.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                Logger.i(message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The builder is first passed through RetrofitUrlManager.with, and the chained settings
        // apply to what it returns. Connect and read each time out after 5000 ms, so a read that
        // stalls mid-download fails after 5 s. OkHttp runs application interceptors in the order
        // they are added, so TokenInterceptor sees each request before DefaultHeaderInterceptor.
        OkHttpClient.Builder okHttpClientBuilder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(MainApplication.sInstance)){
                    // Only delegates to the parent jar, so cookies from responses still reach the
                    // persistent store even though loadForRequest never sends them back.
                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        super.saveFromResponse(url, cookies);
                    }

                    // 请求时不携带任何 cookie
                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        // A new list is returned on each request instead of a shared one, and the
                        // persistent store is never read here.
                        List<Cookie> cookies = new ArrayList<>();
                        return cookies;
                    }
                })
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new DefaultHeaderInterceptor());
        // Retrofit tries converter factories in the order added, so ScalarsConverterFactory
        // handles String and primitive types and anything else falls through to the Gson instance
        // from MGson.newGson.
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MGson.newGson()))
                .baseUrl("https://api.shop.example/")
                .build();
        // Created once, after the client is built, and shared by every request method.
        mApi = mRetrofit.create(Api.class);

        // Registers both domain names with their hosts on the manager singleton after Retrofit
        // exists; a second HttpHelperRetrofitImpl repeats the same registration.
        RetrofitUrlManager.getInstance().putDomain(DOMAIN_VALUE_OTHER, HOST_OTHER);
        RetrofitUrlManager.getInstance().putDomain(DOMAIN_VALUE_MEMBER, HOST_MEMBER);
    }

    /**
     * Pattern shared by the request methods: get a Call from mApi, enqueue it so OkHttp runs it
     * off the calling thread, and return the Call. Cancelling that Call later suppresses both
     * listener callbacks, because CallbackImpl checks isCanceled first.
     */
    @Override
    public Call login(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.login(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call loginBySign(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.loginBySign(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Sends no caller data; the only request content beyond the Api definition comes from the
     * client's interceptors.
     */
    @Override
    public Call registerIM(IHttpResponseListener listener) {
        Call call = mApi.registerIM();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSMSCode(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getSMSCode(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * The map goes to mApi exactly as given, so its keys and values are whatever the caller put
     * in.
     */
    @Override
    public Call quickRegister(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.quickRegister(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkBind(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.checkBind(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call modifyUserInfo(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.modifyUserInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTrack(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getTrack(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }
    /**
     * Delegates to mApi.getJDUrl, while the next method delegates to mApi.getYLUrl; the wrapper
     * names differ from the interface method names.
     */
    @Override
    public Call getNotCouponJDUrl(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getJDUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }
    @Override
    public Call getCouponJDUrl(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getYLUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPtCommodityInfo(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getPtCommodityInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTokenForPwd(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getTokenForPwd(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getUserInfo(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getUserInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTaoImgInfo(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getTaoImgInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getAuth_Command_ShareLink(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getAuth_Command_ShareLink(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getAuthResult(IHttpResponseListener listener) {
        Call call = mApi.getAuthResult();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postTaoTime(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.postTaoTime(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getCommodityList(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getCommodityList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getExtractRecord(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getExtractRecord(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call resetPwd(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.resetPwd(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkRegisterInfo(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.checkRegisterInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call mobileRegister(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.mobileRegister(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call qqRegister(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.qqRegister(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPtShareLink(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.getPtShareLink(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Endpoints without a data map call the Api method with no arguments; the listener receives
     * whatever body type that Api method declares.
     */
    @Override
    public Call getTmallUrl(IHttpResponseListener listener) {
        Call call = mApi.getTmallUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBSuperMarketUrl(IHttpResponseListener listener) {
        Call call = mApi.getTBSuperMarketUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHomeBanner(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getHomeBanner(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postViewPopupTime(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.postViewPopupTime(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkVersion(Map<String,String> data,IHttpResponseListener listener) {
        Call call = mApi.checkVersion(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getRedPacketInfo(IHttpResponseListener listener) {
        Call call = mApi.getRedPacketInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call setRedPacketInfo(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.setRedPacketInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHomePromotionInfo(IHttpResponseListener listener) {
        Call call = mApi.getHomePromotionInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getOldSettingUrl(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getOldSettingUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSettingUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getSettingUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSettingUrlWithLogin(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getSettingUrlWithLogin(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getSubordinateList(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.getSubordinateList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMsgList(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getMsgList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call checkPatch(IHttpResponseListener listener) {
        Call call = mApi.checkPatch();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postOpenAppTime(IHttpResponseListener listener) {
        Call call = mApi.postOpenAppTime();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postPTStatics(Map<String,String> data, IHttpResponseListener listener) {
        Call call = mApi.postPTStatics(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMonthIncome(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getMonthIncome(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getIncomeSummary(IHttpResponseListener listener) {
        Call call = mApi.getIncomeSummary();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getIncomeDetail(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getIncomeDetail(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTIndent(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getPTIndent(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMallList(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getMallList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getMallJumpUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getMallJumpUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getYiHaoDianUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getYiHaoDianUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getTBUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Same enqueue-and-return pattern; a failed request reaches the listener only through
     * onFailed, and a successful one only through onSuccess.
     */
    @Override
    public Call postWithdraw(Map<String, String> data,IHttpResponseListener listener) {
        Call call = mApi.postWithdraw(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getUploadAvatarToken(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getUploadAvatarToken(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBIndent(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getTBIndent(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getStoreIndent(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getStoreIndent(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postShareAward(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.postShareAward(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call postCommodityShareAward(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.postCommodityShareAward(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getRegisterShareUrl(IHttpResponseListener listener) {
        Call call = mApi.getRegisterShareUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getCommodityShareUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getCommodityShareUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }


    @Override
    public Call getDownloadUrl(IHttpResponseListener listener) {
        Call call = mApi.getDownloadUrl();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getShareMoney(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getShareMoney(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPromotionInfo(IHttpResponseListener listener) {
        Call call = mApi.getPromotionInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBSearchList(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getTBSearchList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Builds the whole query from the arguments. chaoquan goes to dpyhq, type goes to shopTag,
     * startRange and endRange go to startPrice and endPrice, and token goes to _tb_token_. The
     * remaining keys are fixed or derived from the clock.
     */
    @Override
    public Call getTBSearchListFromTB(String q, String token, String toPage, String sortType, String type, String chaoquan, String startRange, String endRange, IHttpResponseListener listener) {
        // TreeMap iterates its keys alphabetically, so anything that walks this map sees them in
        // that order rather than in insertion order.
        Map<String, String> data = new TreeMap<>();
        data.put("q", q);
        // _t and t read the clock separately, so they can differ by a millisecond or more.
        data.put("_t", String.valueOf(System.currentTimeMillis()));
        data.put("toPage", toPage);
        data.put("queryType", "0");
        data.put("sortType", sortType);
        data.put("b2c", "1");
        data.put("dpyhq", chaoquan);
        data.put("startPrice", startRange);
        data.put("endPrice", endRange);
        data.put("auctionTag", "");
        // Page size is fixed at 10 here; the overload below leaves perPageSize to the caller.
        data.put("perPageSize", "10");
        data.put("shopTag", type);
        data.put("t", String.valueOf(System.currentTimeMillis()));
        data.put("_tb_token_", token);
        data.put("pvid", "10_"+ Util.getIPAddress(MainApplication.sInstance)+"_525_"+System.currentTimeMillis());

        Call call = mApi.getTBSearchListFromTB(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBSearchListFromTB(Map<String, String> data, IHttpResponseListener listener) {
        // Writes into the caller's map and overwrites any of these keys it already holds, so the
        // map must be mutable or put throws. Other keys, such as q, toPage and perPageSize, pass
        // through from the caller unchanged.
        data.put("queryType", "0");
        data.put("b2c", "1");
        data.put("auctionTag", "");
        data.put("_t", String.valueOf(System.currentTimeMillis()));
        data.put("t", String.valueOf(System.currentTimeMillis()));
        data.put("pvid", "10_"+Util.getIPAddress(MainApplication.sInstance)+"_525_"+System.currentTimeMillis());
        Call call = mApi.getTBSearchListFromTB(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call filterForbidWord(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.filterForbidWord(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call findIndent(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.findIndent(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call confirmTrade(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.confirmTrade(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTSearchList(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getPTSearchList(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getJDSearchUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getJDSearchUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getHotSearchList(IHttpResponseListener listener) {
        Call call = mApi.getHotSearchList();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getTBGuessLike(IHttpResponseListener listener) {
        Call call = mApi.getTBGuessLike();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getQQRobotInfo(IHttpResponseListener listener) {
        Call call = mApi.getQQRobotInfo();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    /**
     * Builds the whole query here; only id varies between calls, apart from the time value.
     */
    @Override
    public Call getCommodityImage(String id, IHttpResponseListener listener) {
        Map<String, String> data = new TreeMap<>();
        data.put("jsv", "2.4.11");
        data.put("appKey", "YOUR_APP_KEY");
        // Seconds, not milliseconds: 12,345,678 ms becomes 12345. The int cast holds while the
        // seconds value stays below Integer.MAX_VALUE.
        data.put("t", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        data.put("api", "mtop.taobao.detail.getdesc");
        data.put("v", "6.0");
        data.put("type", "jsonp");
        data.put("dataType", "jsonp");
        data.put("timeout", "20000");
        data.put("callback", "mtopjsonp1");
        // The JSON is built by string concatenation: id 123 yields {"id":"123","type":"0","f":""}.
        // id is not escaped, so it must not contain quotes or backslashes for the value to stay
        // valid JSON.
        data.put("data", "{\"id\":\""+id+"\",\"type\":\"0\",\"f\":\"\"}");
        data.put("qq-pf-to", "pcqq.discussion");
        Call call = mApi.getCommodityImage(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getEntranceTBUrl(String url, IHttpResponseListener listener) {
        // id is fixed at 7, and unid is the stored user id read at call time, so calling before a
        // user is stored sends whatever getUID returns then.
        Map<String, String> data = new TreeMap<>();
        data.put("id", "7");
        data.put("url", url);
        data.put("unid",StorageUserInfo.getUID());
        Call call = mApi.getEntranceTBUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    private static final String TB_COOKIE_HOST = "pub.alimama.com";
    @Override
    public Call getTBCookie(IHttpResponseListener listener) {
        // Every value is a literal, including both timestamps and pvid, so repeated calls send an
        // identical query; only the listener differs.
        Map<String, String> data = new TreeMap<>();
        data.put("q", "女装");
        data.put("_t", "1507790835798");
        data.put("toPage", "1");
        data.put("queryType", "0");
        data.put("sortType", "4");
        data.put("b2c", "1");
        data.put("dpyhq", "1");
        data.put("startPrice", "50");
        data.put("endPrice", "100");
        data.put("auctionTag", "");
        data.put("perPageSize", "0");
        data.put("shopTag", "b2c,dpyhq");
        data.put("t", "1507791622312");
        data.put("_tb_token_", "YOUR_TB_TOKEN");
        data.put("pvid", "10_203.0.113.33_570_1507791524392");
        Call call = mApi.getTBCookie(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPTShareQRCodeUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getPTShareQRCodeUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getFaddishGoodsInfo(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getFaddishGoodsInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getPosterGoodsInfo(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getPosterGoodsInfo(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getShareXcx(IHttpResponseListener listener) {
        Call call = mApi.getShareXcx();
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call addSpecial(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.addSpecial(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getShareGZHUrl(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getShareGZHUrl(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call searchFromTBApi(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.searchFromTBApi(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call convertTbLink(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.convertTbLink(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call convertTbTKL(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.convertTbTKL(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call searchFromPDDApi(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.searchFromPDDApi(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call convertUrlFromPDDApi(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.convertUrlFromPDDApi(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call convertNormalUrlFromJDApi(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.convertNormalUrlFromJDApi(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }
    @Override
    public Call getCommodityInfoFromJDApi(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getCommodityInfoFromJDApi(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }
    @Override
    public Call getRobotApplyState(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getSettingUrlWithLogin(data);
        call.enqueue(new CallbackImpl<>(listener));
        return call;
    }

    @Override
    public Call getRobotList(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getRobotList(data);
        // Raw CallbackImpl here and in the methods below; it behaves like the parameterized form
        // because its type parameter only flows into the listener calls.
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    @Override
    public Call getRobotHandleRecord(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getRobotList(data);
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    @Override
    public Call applyRobot(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.applyRobot(data);
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    @Override
    public Call getLocationNotice(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getLocationNotice(data);
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    @Override
    public Call getFriendData(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.getFriendData(data);
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    @Override
    public Call seekXiaJiUserInfo(Map<String, String> data, IHttpResponseListener listener) {
        Call call = mApi.seekXiaJiUserInfo(data);
        call.enqueue(new CallbackImpl(listener));
        return call;
    }

    /**
     * Adapts Retrofit's Callback to IHttpResponseListener. It reads only its own listener field,
     * and each request method creates a new instance for its call.
     */
    private class CallbackImpl<T> implements Callback<T> {
        private IHttpResponseListener mListener;
        public CallbackImpl(IHttpResponseListener listener){
            mListener = listener;
        }

        /**
         * Retrofit calls this for any HTTP response, including error codes. Non-2xx codes are
         * turned into failures, so the listener sees onSuccess only for 2xx.
         */
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!call.isCanceled()) {
                // isSuccessful covers codes 200 to 299. The body can still be null, for example
                // with 204, and is passed on as it is.
                if (response.isSuccessful()) {
                    mListener.onSuccess(response.body());
                } else {
                    // Codes of 400 and above are reported as ConnectException, and any other
                    // unsuccessful code (such as a 3xx OkHttp did not follow) as a bare Throwable,
                    // so the listener can tell them apart by type. Neither the code nor the error
                    // body is passed along.
                    if(response.code()>=400){
                        onFailure(call, new ConnectException());
                    }else{
                        onFailure(call, new Throwable());
                    }
                }
            }
        }

        /**
         * The isCanceled check also covers failures forwarded from onResponse. The stack trace is
         * printed before the listener is called, and a cancelled call reaches neither.
         */
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!call.isCanceled()) {
                t.printStackTrace();
                mListener.onFailed(call, t);
            }
        }
    }

    /**
     * Handles the response of downloadApk: writes the body into mDestFileDir/mDestFileName and
     * reports through DownloadListener. In its only use T is ResponseBody, which the cast in run
     * relies on.
     */
    private class DownloadCallbackImpl<T> implements Callback<T> {
        private String mDestFileDir;
        private String mDestFileName;
        private DownloadListener mListener;
        public DownloadCallbackImpl(String destFileDir, String destFileName, DownloadListener listener){
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
            mListener = listener;
        }

        /**
         * Runs on Retrofit's callback executor; the write is moved onto the normal thread pool so
         * the body stream is read off that thread.
         */
        @Override
        public void onResponse(final Call<T> call, final Response<T> response) {
            if (!call.isCanceled()) {
                if (response.isSuccessful()) {
                    /*在线程池中把响应内容写入文件*/
                    ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 200 means the server ignored the Range header and sent the whole
                                // file, so the partial file is removed before appending. A 206
                                // keeps the file, and only the missing tail is appended.
                                if (response.code() == 200) {
                                    // 服务器返回完整文件，从头写入
                                    new File(mDestFileDir, mDestFileName).delete();
                                }
                                saveFile((ResponseBody) response.body());
                            } catch (final IOException e) {
                                // The exception arises on a pool thread, so onFailure is posted
                                // back through the callback executor, keeping onFailed on the same
                                // thread as the listener's other callbacks.
                                e.printStackTrace();
                                /*注意这用到了Retrofit 内置的 callbackExecutor ，对运行结果进行的封装 最后在UI 线程操作此结果*/
                                mRetrofit.callbackExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFailure(call, new Throwable(e));
                                    }
                                });

                            }
                        }
                    });
                } else if(response.code()==416) {
                    // 416：请求的范围已超出文件大小，视为已下载完成
                    mListener.onFinish(new File(mDestFileDir, mDestFileName));
                }else {
                    // Any other unsuccessful code, including 4xx other than 416 and any 5xx, ends
                    // in onFailure with a bare Throwable.
                    onFailure(call, new Throwable());
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!call.isCanceled()) {
                t.printStackTrace();
                mListener.onFailed(call, t);
            }
        }

        /**
         * Appends the stream to the target file and reports progress as an integer percent of the
         * full file size, sum * 100 / total. It runs on a pool thread, and every listener call is
         * posted to the callback executor.
         */
        public void saveFile(ResponseBody responseBody) throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            FileOutputStream fos = null;
            try {
                is = responseBody.byteStream();
                // Creates the whole directory chain when it is missing; the mkdirs result is only
                // logged.
                File dir = new File(mDestFileDir);
                if (!dir.exists()) {
                    Util.LogUtil.i("9879879797"+dir.mkdirs());
                }
                File file = new File(dir, mDestFileName);
                // sum starts at the bytes already on disk, so progress counts earlier attempts
                // too; it is 0 after the 200 case removed the file.
                long sum = file.length();
                final long total;
                // On an empty file the response length is the full size, so it is stored for later
                // resumes. On a resume the response length covers only the remaining tail, so the
                // size stored by the first attempt is used. Example: 1000 bytes on disk and a
                // stored total of 5000; a 2048-byte read makes sum 3048, and progress is 304800 /
                // 5000 = 60.
                if(sum==0){
                    total = responseBody.contentLength();
                    StorageUserInfo.setDownloadApkSize(total);
                }else{
                    total = StorageUserInfo.getDownloadApkSize();
                }
                // 以追加方式写入，实现断点续传
                fos = new FileOutputStream(file,true);
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    final long finalSum = sum;
                    fos.write(buf, 0, len);
                    // One runnable is posted per read, and each read takes at most 2048 bytes.
                    // finalSum captures this chunk's count, because sum keeps growing while
                    // earlier runnables wait to run.
                    mRetrofit.callbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("HttpHelperRetrofitImpl + "+String.valueOf(finalSum * 100 / total));
                            mListener.onProgress((int) (finalSum * 100 / total));
                        }
                    });
                }
                // Flushed before onFinish is posted so the listener sees all written bytes; fos is
                // closed in finally, which can run before the posted onFinish does.
                fos.flush();
                mRetrofit.callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinish(file);
                    }
                });
            } finally {
                // Body and input stream are closed in one try and the output stream in another, so
                // an error closing one does not skip the other; close errors are ignored.
                try {
                    responseBody.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decides between finishing at once and requesting the remaining bytes; rangePos is the local
     * file length, or 0 when the file does not exist.
     */
    @Override
    public void downloadApk(String apkUrl, String destFileDir, String destFileName, DownloadListener listener) {
        File file = new File(destFileDir,destFileName);
        long rangePos;
        if(file.exists()){
            rangePos = file.length();
        }else{
            rangePos = 0;
        }
        // A stored size of 0 or less means no size is known yet, so a request is made. Otherwise a
        // file at least that long counts as complete, and onFinish is called synchronously on the
        // calling thread with no network call.
        if(StorageUserInfo.getDownloadApkSize()>0 && rangePos>=StorageUserInfo.getDownloadApkSize()){
            listener.onFinish(file);
        }else{
            // Open-ended range from the first missing byte: with 1000 bytes on disk the header is
            // bytes=1000-, and with no file it is bytes=0-, which asks for the whole file.
            String range = "bytes="+rangePos+"-";
            Call<ResponseBody> call = mApi.downloadApk(range,apkUrl);
            // The destination is passed as directory and name rather than as the File, and the
            // callback rebuilds the File from them each time it needs it.
            call.enqueue(new DownloadCallbackImpl<ResponseBody>(destFileDir, destFileName, listener));
        }

    }
}
