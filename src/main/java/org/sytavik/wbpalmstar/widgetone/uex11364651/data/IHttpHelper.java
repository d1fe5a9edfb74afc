/*
 * Declares the app's network request surface, with one method per remote operation. Each method
 * takes its request fields and an IHttpResponseListener and returns a retrofit2 Call that the
 * caller can keep to cancel or inspect the request. The interface holds no state and imposes no
 * call order. Implementations decide how fields become requests and how results reach the
 * listener. The one departure is downloadApk, which returns nothing and reports only through a
 * DownloadListener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import java.util.Map;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.DownloadListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;

import retrofit2.Call;

/**
 * Every Call here is the raw retrofit2 type, so the interface fixes no response body type. Callers
 * that want typed results depend on what the implementation passes to the listener.
 */
public interface IHttpHelper {

    /**
     * Methods taking a Map receive request fields as string keys and values. No key names are
     * declared here, so a caller must supply exactly the keys the implementation and server
     * expect, or the request goes out without them.
     */
    Call checkBind(Map<String, String> params, IHttpResponseListener listener);

    Call login(Map<String, String> params, IHttpResponseListener listener);

    Call loginBySign(Map<String, String> params, IHttpResponseListener listener);

    Call modifyUserInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getUserInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getMsgList(Map<String, String> params, IHttpResponseListener listener);

    Call getIncomeDetail(Map<String, String> params, IHttpResponseListener listener);

    Call checkVersion(Map<String, String> params, IHttpResponseListener listener);

    /**
     * checkPatch and the other methods that take only a listener accept no caller-supplied fields,
     * so whatever they send is decided entirely by the implementation.
     */
    Call checkPatch(IHttpResponseListener listener);

    Call getCommodityList(Map<String, String> params, IHttpResponseListener listener);

    Call getCommodityShareUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getTBSearchList(Map<String, String> params, IHttpResponseListener listener);

    Call getTBSearchListFromTB(Map<String, String> params, IHttpResponseListener listener);

    /**
     * This is the second overload of getTBSearchListFromTB. It takes each field as a separate
     * string instead of a Map, so callers need not build one. pageSize and pageNum are strings, so
     * numeric values must be converted before the call.
     */
    Call getTBSearchListFromTB(final String q, final String topic, final String activityId, final String pageSize, final String pageNum, String sort, String begin_time, String end_time, IHttpResponseListener listener);

    Call getTBSuperMarketUrl(IHttpResponseListener listener);

    Call getTmallUrl(IHttpResponseListener listener);

    Call getIncomeSummary(IHttpResponseListener listener);

    Call getMallList(Map<String, String> params, IHttpResponseListener listener);

    Call getQQRobotInfo(IHttpResponseListener listener);

    /**
     * downloadApk is the only method that returns no Call, so this interface gives no handle for
     * cancelling the download. Its outcome reaches the caller only through downloadListener. The
     * target location is split into apkDir and apkFileName instead of one path.
     */
    void downloadApk(String url, final String apkDir, final String apkFileName, final DownloadListener downloadListener);

    Call getDownloadUrl(IHttpResponseListener listener);

    Call getSubordinateList(Map<String, String> params, IHttpResponseListener listener);

    Call getTBUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getTBIndent(Map<String, String> params, IHttpResponseListener listener);

    Call findIndent(Map<String, String> params, IHttpResponseListener listener);

    Call mobileRegister(Map<String, String> params, IHttpResponseListener listener);

    Call getSMSCode(Map<String, String> params, IHttpResponseListener listener);

    Call quickRegister(Map<String, String> params, IHttpResponseListener listener);

    Call resetPwd(Map<String, String> params, IHttpResponseListener listener);

    Call getMonthIncome(Map<String, String> params, IHttpResponseListener listener);

    Call getAuth_Command_ShareLink(Map<String, String> params, IHttpResponseListener listener);

    Call postTaoTime(Map<String, String> params, IHttpResponseListener listener);

    Call getSettingUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getStoreIndent(Map<String, String> params, IHttpResponseListener listener);

    Call applyRobot(Map<String, String> params, IHttpResponseListener listener);

    Call addSpecial(Map<String, String> params, IHttpResponseListener listener);

    Call convertTbTKL(Map<String, String> params, IHttpResponseListener listener);

    Call getPTIndent(Map<String, String> params, IHttpResponseListener listener);

    Call checkRegisterInfo(Map<String, String> params, IHttpResponseListener listener);

    /**
     * getRedPacketInfo takes no fields, while its counterpart setRedPacketInfo takes a Map.
     */
    Call getRedPacketInfo(IHttpResponseListener listener);

    Call setRedPacketInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getHomePromotionInfo(IHttpResponseListener listener);

    Call getPromotionInfo(IHttpResponseListener listener);

    Call getHomeBanner(Map<String, String> params, IHttpResponseListener listener);

    Call convertTbLink(Map<String, String> params, IHttpResponseListener listener);

    Call getCouponJDUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getNotCouponJDUrl(Map<String, String> params, IHttpResponseListener listener);

    Call postViewPopupTime(Map<String, String> params, IHttpResponseListener listener);

    Call qqRegister(Map<String, String> params, IHttpResponseListener listener);

    Call searchFromTBApi(Map<String, String> params, IHttpResponseListener listener);

    Call getJDSearchUrl(Map<String, String> params, IHttpResponseListener listener);

    Call convertNormalUrlFromJDApi(Map<String, String> params, IHttpResponseListener listener);

    Call getFaddishGoodsInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getFriendData(Map<String, String> params, IHttpResponseListener listener);

    Call getHotSearchList(IHttpResponseListener listener);

    Call getRegisterShareUrl(IHttpResponseListener listener);

    Call getPTSearchList(Map<String, String> params, IHttpResponseListener listener);

    Call getPTShareQRCodeUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getSettingUrlWithLogin(Map<String, String> params, IHttpResponseListener listener);

    Call confirmTrade(Map<String, String> params, IHttpResponseListener listener);

    Call postShareAward(Map<String, String> params, IHttpResponseListener listener);

    Call getPosterGoodsInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getExtractRecord(Map<String, String> params, IHttpResponseListener listener);

    Call postWithdraw(Map<String, String> params, IHttpResponseListener listener);

    /**
     * getEntranceTBUrl takes a single pageId string in place of a Map, so this request can carry
     * only that one caller value.
     */
    Call getEntranceTBUrl(String pageId, IHttpResponseListener listener);

    /**
     * Here url is an input to the request, passed as a plain string. It is not a value returned to
     * the caller.
     */
    Call getCommodityImage(String url, IHttpResponseListener listener);

    Call registerIM(IHttpResponseListener listener);

    Call getTokenForPwd(Map<String, String> params, IHttpResponseListener listener);

    Call getShareMoney(Map<String, String> params, IHttpResponseListener listener);

    Call getTBCookie(IHttpResponseListener listener);

    Call getLocationNotice(Map<String, String> params, IHttpResponseListener listener);

    Call getPtShareLink(Map<String, String> params, IHttpResponseListener listener);

    Call getYiHaoDianUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getOldSettingUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getTBGuessLike(IHttpResponseListener listener);

    Call getMallJumpUrl(Map<String, String> params, IHttpResponseListener listener);

    Call getShareXcx(IHttpResponseListener listener);

    Call getUploadAvatarToken(Map<String, String> params, IHttpResponseListener listener);

    Call getRobotList(Map<String, String> params, IHttpResponseListener listener);

    Call getRobotApplyState(Map<String, String> params, IHttpResponseListener listener);

    Call getRobotHandleRecord(Map<String, String> params, IHttpResponseListener listener);

    Call seekXiaJiUserInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getTaoImgInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getTrack(Map<String, String> params, IHttpResponseListener listener);

    Call searchFromPDDApi(Map<String, String> params, IHttpResponseListener listener);

    Call convertUrlFromPDDApi(Map<String, String> params, IHttpResponseListener listener);

    Call getAuthResult(IHttpResponseListener listener);

    Call filterForbidWord(Map<String, String> params, IHttpResponseListener listener);

    Call postPTStatics(Map<String, String> params, IHttpResponseListener listener);

    Call postCommodityShareAward(Map<String, String> params, IHttpResponseListener listener);

    Call getPtCommodityInfo(Map<String, String> params, IHttpResponseListener listener);

    Call getShareGZHUrl(Map<String, String> params, IHttpResponseListener listener);

    /**
     * postOpenAppTime is the only post-prefixed method with no parameter Map. Every other post
     * method takes one.
     */
    Call postOpenAppTime(IHttpResponseListener listener);

    /**
     * Like every Map method, the keys this call needs are defined by the implementation, not by
     * this interface.
     */
    Call getCommodityInfoFromJDApi(Map<String, String> params, IHttpResponseListener listener);
}
