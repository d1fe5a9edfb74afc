/*
 * Acts as a single shared entry point that forwards local storage calls (unread counts and search
 * keyword history) to one delegate and network calls to another. It also decodes order identifiers
 * from a response body wrapped in a function call. Both delegates stay null until init has run. So
 * init must be called once, before any other instance method, or the first forwarded call throws
 * NullPointerException. Each network method returns whatever Call the HTTP delegate produces,
 * unchanged, and passes the caller's listener straight through.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.DownloadListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TbIndentFromCookieInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.json.MGson;

import retrofit2.Call;

/**
 * Implements both helper interfaces so callers depend on one type. Every interface method here is
 * a one-line forward with no added logic, checks or caching, so behaviour on null, duplicate or
 * empty arguments is decided entirely by the delegates.
 */
public class DataManager implements IDBHelper, IHttpHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null; the instance is not usable until init sets the delegates.
     */
    private static DataManager sInstance = new DataManager();

    /**
     * Storage delegate, assigned only in init; null before that, and replaced by a fresh instance
     * if init is called again.
     */
    private IDBHelper mDbHelper;
    /**
     * Network delegate, assigned only in init alongside the storage delegate; the same
     * null-before-init and replace-on-reinit rules apply.
     */
    private IHttpHelper mHttpHelper;

    /**
     * Private so that sInstance is the only instance callers can obtain through normal code.
     */
    private DataManager() {
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * Creates both delegates: SQLite-backed storage built with the given context, and a
     * Retrofit-backed HTTP helper that needs no context. Each call builds new delegates and
     * discards the old ones.
     */
    public void init(Context context) {
        mDbHelper = new DBHelperSQLiteImpl(context);
        mHttpHelper = new HttpHelperRetrofitImpl();
    }

    @Override
    public void saveUserUnReadMsgCount(int num) {
        mDbHelper.saveUserUnReadMsgCount(num);
    }

    @Override
    public void saveUserUnReadApplyCount(int num) {
        mDbHelper.saveUserUnReadApplyCount(num);
    }

    @Override
    public int getUserUnReadMsgCount() {
        return mDbHelper.getUserUnReadMsgCount();
    }

    @Override
    public int getUserUnReadApplyCount() {
        return mDbHelper.getUserUnReadApplyCount();
    }

    /**
     * The total is computed by the storage delegate, not by adding the two getters here, so it
     * reflects whatever the delegate counts.
     */
    @Override
    public int getUserAllUnReadCount() {
        return mDbHelper.getUserAllUnReadCount();
    }

    @Override
    public boolean hasSeekRecord(String keyword) {
        return mDbHelper.hasSeekRecord(keyword);
    }

    /**
     * Does not consult hasSeekRecord first; whether a repeated keyword is stored twice depends on
     * the storage delegate.
     */
    @Override
    public void insertSeekRecord(String keyword) {
        mDbHelper.insertSeekRecord(keyword);
    }

    @Override
    public void deleteAllSeekRecord() {
        mDbHelper.deleteAllSeekRecord();
    }

    @Override
    public List<String> getSeekRecordList() {
        return mDbHelper.getSeekRecordList();
    }

    /**
     * Pattern for all map-taking network methods: the map holds request parameters and is handed
     * over as-is, and the returned Call is the delegate's own.
     */
    @Override
    public Call login(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.login(map, listener);
    }

    @Override
    public Call loginBySign(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.loginBySign(map, listener);
    }

    /**
     * Pattern for listener-only network methods: no parameters are supplied from this side, so any
     * request data must come from the delegate itself.
     */
    @Override
    public Call registerIM(IHttpResponseListener listener) {
        return mHttpHelper.registerIM(listener);
    }

    @Override
    public Call getSMSCode(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getSMSCode(map, listener);
    }

    @Override
    public Call quickRegister(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.quickRegister(map, listener);
    }

    @Override
    public Call checkBind(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.checkBind(map, listener);
    }

    @Override
    public Call modifyUserInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.modifyUserInfo(map, listener);
    }

    @Override
    public Call getTrack(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTrack(map, listener);
    }

    @Override
    public Call getNotCouponJDUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getNotCouponJDUrl(map, listener);
    }

    @Override
    public Call getCouponJDUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getCouponJDUrl(map, listener);
    }

    @Override
    public Call getPtCommodityInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPtCommodityInfo(map, listener);
    }

    @Override
    public Call getTokenForPwd(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTokenForPwd(map, listener);
    }

    @Override
    public Call getUserInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getUserInfo(map, listener);
    }

    @Override
    public Call getTaoImgInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTaoImgInfo(map, listener);
    }

    @Override
    public Call getAuth_Command_ShareLink(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getAuth_Command_ShareLink(map, listener);
    }

    @Override
    public Call getAuthResult(IHttpResponseListener listener) {
        return mHttpHelper.getAuthResult(listener);
    }

    @Override
    public Call postTaoTime(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postTaoTime(map, listener);
    }

    @Override
    public Call getCommodityList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getCommodityList(map, listener);
    }

    @Override
    public Call getExtractRecord(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getExtractRecord(map, listener);
    }

    @Override
    public Call resetPwd(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.resetPwd(map, listener);
    }

    @Override
    public Call checkRegisterInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.checkRegisterInfo(map, listener);
    }

    @Override
    public Call mobileRegister(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.mobileRegister(map, listener);
    }

    @Override
    public Call qqRegister(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.qqRegister(map, listener);
    }

    @Override
    public Call getPtShareLink(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPtShareLink(map, listener);
    }

    @Override
    public Call getTmallUrl(IHttpResponseListener listener) {
        return mHttpHelper.getTmallUrl(listener);
    }

    @Override
    public Call getTBSuperMarketUrl(IHttpResponseListener listener) {
        return mHttpHelper.getTBSuperMarketUrl(listener);
    }

    @Override
    public Call getHomeBanner(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getHomeBanner(map, listener);
    }

    @Override
    public Call postViewPopupTime(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postViewPopupTime(map, listener);
    }

    @Override
    public Call checkVersion(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.checkVersion(map, listener);
    }

    @Override
    public Call getRedPacketInfo(IHttpResponseListener listener) {
        return mHttpHelper.getRedPacketInfo(listener);
    }

    @Override
    public Call setRedPacketInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.setRedPacketInfo(map, listener);
    }

    @Override
    public Call getHomePromotionInfo(IHttpResponseListener listener) {
        return mHttpHelper.getHomePromotionInfo(listener);
    }

    @Override
    public Call getOldSettingUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getOldSettingUrl(map, listener);
    }

    @Override
    public Call getSettingUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getSettingUrl(map, listener);
    }

    @Override
    public Call getSettingUrlWithLogin(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getSettingUrlWithLogin(map, listener);
    }

    @Override
    public Call getSubordinateList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getSubordinateList(map, listener);
    }

    @Override
    public Call getMsgList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getMsgList(map, listener);
    }

    @Override
    public Call checkPatch(IHttpResponseListener listener) {
        return mHttpHelper.checkPatch(listener);
    }

    @Override
    public Call postOpenAppTime(IHttpResponseListener listener) {
        return mHttpHelper.postOpenAppTime(listener);
    }

    @Override
    public Call postPTStatics(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postPTStatics(map, listener);
    }

    @Override
    public Call getMonthIncome(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getMonthIncome(map, listener);
    }

    @Override
    public Call getIncomeSummary(IHttpResponseListener listener) {
        return mHttpHelper.getIncomeSummary(listener);
    }

    @Override
    public Call getIncomeDetail(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getIncomeDetail(map, listener);
    }

    @Override
    public Call getPTIndent(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPTIndent(map, listener);
    }

    @Override
    public Call getMallList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getMallList(map, listener);
    }

    @Override
    public Call getMallJumpUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getMallJumpUrl(map, listener);
    }

    @Override
    public Call getYiHaoDianUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getYiHaoDianUrl(map, listener);
    }

    @Override
    public Call getTBUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTBUrl(map, listener);
    }

    @Override
    public Call postWithdraw(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postWithdraw(map, listener);
    }

    @Override
    public Call getUploadAvatarToken(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getUploadAvatarToken(map, listener);
    }

    @Override
    public Call getTBIndent(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTBIndent(map, listener);
    }

    @Override
    public Call getStoreIndent(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getStoreIndent(map, listener);
    }

    @Override
    public Call postShareAward(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postShareAward(map, listener);
    }

    @Override
    public Call postCommodityShareAward(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.postCommodityShareAward(map, listener);
    }

    @Override
    public Call getRegisterShareUrl(IHttpResponseListener listener) {
        return mHttpHelper.getRegisterShareUrl(listener);
    }

    @Override
    public Call getCommodityShareUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getCommodityShareUrl(map, listener);
    }

    @Override
    public Call getDownloadUrl(IHttpResponseListener listener) {
        return mHttpHelper.getDownloadUrl(listener);
    }

    @Override
    public Call getShareMoney(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getShareMoney(map, listener);
    }

    @Override
    public Call getPromotionInfo(IHttpResponseListener listener) {
        return mHttpHelper.getPromotionInfo(listener);
    }

    @Override
    public Call getTBSearchList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTBSearchList(map, listener);
    }

    /**
     * Overload that takes each query value as a separate string; the map-based overload below
     * covers the same request, and both forward their arguments untouched.
     */
    @Override
    public Call getTBSearchListFromTB(String title, String ts, String sign, String pid, String id, String _input_charset, String num, String asc, IHttpResponseListener listener) {
        return mHttpHelper.getTBSearchListFromTB(title, ts, sign, pid, id, _input_charset, num, asc, listener);
    }

    @Override
    public Call getTBSearchListFromTB(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getTBSearchListFromTB(map, listener);
    }

    @Override
    public Call filterForbidWord(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.filterForbidWord(map, listener);
    }

    @Override
    public Call findIndent(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.findIndent(map, listener);
    }

    @Override
    public Call confirmTrade(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.confirmTrade(map, listener);
    }

    @Override
    public Call getPTSearchList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPTSearchList(map, listener);
    }

    @Override
    public Call getJDSearchUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getJDSearchUrl(map, listener);
    }

    @Override
    public Call getHotSearchList(IHttpResponseListener listener) {
        return mHttpHelper.getHotSearchList(listener);
    }

    @Override
    public Call getTBGuessLike(IHttpResponseListener listener) {
        return mHttpHelper.getTBGuessLike(listener);
    }

    @Override
    public Call getQQRobotInfo(IHttpResponseListener listener) {
        return mHttpHelper.getQQRobotInfo(listener);
    }

    @Override
    public Call getCommodityImage(String goodsId, IHttpResponseListener listener) {
        return mHttpHelper.getCommodityImage(goodsId, listener);
    }

    @Override
    public Call getEntranceTBUrl(String entrance, IHttpResponseListener listener) {
        return mHttpHelper.getEntranceTBUrl(entrance, listener);
    }

    @Override
    public Call getTBCookie(IHttpResponseListener listener) {
        return mHttpHelper.getTBCookie(listener);
    }

    @Override
    public Call getPTShareQRCodeUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPTShareQRCodeUrl(map, listener);
    }

    @Override
    public Call getFaddishGoodsInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getFaddishGoodsInfo(map, listener);
    }

    @Override
    public Call getPosterGoodsInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getPosterGoodsInfo(map, listener);
    }

    @Override
    public Call getShareXcx(IHttpResponseListener listener) {
        return mHttpHelper.getShareXcx(listener);
    }

    @Override
    public Call addSpecial(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.addSpecial(map, listener);
    }

    @Override
    public Call getShareGZHUrl(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getShareGZHUrl(map, listener);
    }

    @Override
    public Call searchFromTBApi(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.searchFromTBApi(map, listener);
    }

    @Override
    public Call convertTbLink(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.convertTbLink(map, listener);
    }

    @Override
    public Call convertTbTKL(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.convertTbTKL(map, listener);
    }

    @Override
    public Call searchFromPDDApi(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.searchFromPDDApi(map, listener);
    }

    @Override
    public Call convertUrlFromPDDApi(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.convertUrlFromPDDApi(map, listener);
    }

    @Override
    public Call convertNormalUrlFromJDApi(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.convertNormalUrlFromJDApi(map, listener);
    }

    @Override
    public Call getCommodityInfoFromJDApi(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getCommodityInfoFromJDApi(map, listener);
    }

    @Override
    public Call getRobotApplyState(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getRobotApplyState(map, listener);
    }

    @Override
    public Call getRobotList(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getRobotList(map, listener);
    }

    @Override
    public Call getRobotHandleRecord(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getRobotHandleRecord(map, listener);
    }

    @Override
    public Call applyRobot(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.applyRobot(map, listener);
    }

    @Override
    public Call getLocationNotice(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getLocationNotice(map, listener);
    }

    @Override
    public Call getFriendData(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.getFriendData(map, listener);
    }

    @Override
    public Call seekXiaJiUserInfo(Map<String, String> map, IHttpResponseListener listener) {
        return mHttpHelper.seekXiaJiUserInfo(map, listener);
    }

    /**
     * Unlike the other network methods this returns nothing, so the caller gets no Call handle
     * from here and learns the outcome only through the DownloadListener.
     */
    @Override
    public void downloadApk(String url, String dir, String fileName, DownloadListener downloadListener) {
        mHttpHelper.downloadApk(url, dir, fileName, downloadListener);
    }

    /**
     * Fallback used when the response has no Content-Type or the Content-Type carries no charset
     * parameter.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Reads the whole body as text, keeps only the part between the first '(' and the last ')',
     * parses that JSON into TbIndentFromCookieInfo, and returns the first key of each entry in
     * data.data.group, in list order. Returns null whenever any nesting level is null, the group
     * list is empty, or any step throws; callers must therefore null-check and cannot tell failure
     * from "no orders".
     */
    public List<String> getIndentNumber(ResponseBody responseBody) {
        BufferedSource source = responseBody.source();
        try {
            // Asks okio to load the entire body into the source's buffer before reading; without
            // this the buffer might hold only the first chunk and the text would be cut short.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            // Decoding defaults to UTF-8 and is overridden only when the response declares a
            // charset.
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Reads from a clone so the source's own buffer is not consumed by this read.
            String str = buffer.clone().readString(charset);
            // Worked example: for "jsonp1({\"a\":1})" the '(' is at index 6 and the last ')' at
            // 14, so substring(7, 14) yields {"a":1}. With no '(' the start becomes 0; with no ')'
            // the end index is -1 and substring throws, which the catch below turns into a null
            // result.
            int jsonStartIndex = str.indexOf("(");
            int jsonEndIndex = str.lastIndexOf(")");
            String json = str.substring(jsonStartIndex + 1, jsonEndIndex);

            // A JSON syntax error or a type mismatch throws here and also ends in the catch.
            TbIndentFromCookieInfo info = MGson.newGson().fromJson(json, TbIndentFromCookieInfo.class);

            // Each level is checked before descending, so a partial response yields null rather
            // than an exception; an empty group also yields null, not an empty list.
            if (info != null && info.data != null && info.data.data != null && info.data.data.group != null && !info.data.data.group.isEmpty()) {
                String[] indentNumberList = new String[info.data.data.group.size()];
                for (int i = 0; i < info.data.data.group.size(); i++) {
                    // Each group element is a map whose first key is taken as the order number; an
                    // empty map makes next() throw NoSuchElementException, which discards the
                    // whole result. The cast assumes the keys are strings.
                    indentNumberList[i] = (String) info.data.data.group.get(i).keySet().iterator().next();
                }
                // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
                // the result throws UnsupportedOperationException.
                return Arrays.asList(indentNumberList);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached both after a caught exception and when the nesting check fails.
        return null;
    }
}
