/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds the implementation,
 * and each method returns an unexecuted Call that the caller runs with execute() or enqueue() and
 * reads as the declared entity type. Most methods POST to the root path of the base URL, choose
 * the server operation with a static "api" header and send their parameters as form fields from a
 * map. Others send "Domain-Name" and "newApi" headers with their own path, and a few give absolute
 * URLs that bypass the base URL entirely. Nothing here holds state: the host, converters and any
 * handling of the custom headers come from how the Retrofit instance and its OkHttp client are
 * built.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data.api;

import java.util.Map;

import okhttp3.ResponseBody;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BindingInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ConvertTbLinkInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ConvertTbTKLInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractRecordInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FaddishGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FindIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.InformInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiCommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiConvertNormalUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.LocationNoticeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MallIndexSkipInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MonthIncomeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.NewLoginInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PDDApiConvertUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PDDApiSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PddQRCodeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PromotionInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RedPacketInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RegisterIm;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RobotInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekListInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekXiaJiInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SelectPromotionInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SettingUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareRegisterUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareXcxInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SlidesInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.StoreIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SubordinateInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBApiSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBCookieInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TBIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TmallSelectInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserPtIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.VersionsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.WalletUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.WebUrlInfo;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface Api {
    //版本检测
    @Headers("api: xfz.version.checkapp")
    @FormUrlEncoded
    @POST("/")
    Call<VersionsInfo> checkVersion(@FieldMap Map<String, String> map);

    //下载新的apk
    @Streaming
    @GET()
    Call<ResponseBody> downloadApk(@Header("RANGE") String str, @Url String url);

    /**
     * This method takes no parameters and is not form-encoded, so Retrofit sends the POST with an
     * empty body, and only the api header names the operation.
     */
    @Headers("api: xfz.content.downApp")
    @POST("/")
    Call<BasicInfo> getDownloadUrl();

    //发送登录请求
    @Headers("api: xfz.user.login")
    @FormUrlEncoded
    @POST("/")
    Call<JsonInfo> login(@FieldMap Map<String, String> map);

    @Headers("api: xfz.chat.register")
    @POST("/")
    Call<RegisterIm> registerIM();

    @Headers("api: xfz.content.shareurl")
    @POST("/")
    Call<ShareRegisterUrlInfo> getRegisterShareUrl();

    @Headers("api: xfz.index.popularize")
    @POST("/")
    Call<PromotionInfo> getHomePromotionInfo();

    /**
     * Each map entry becomes one URL-encoded form field, so {a=1, b=2} is sent as a=1&b=2. Key
     * order in the body follows the map's iteration order.
     */
    @Headers("api: xfz.share.jifenbao")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> postShareAward(@FieldMap Map<String, String> map);

    /**
     * The leading slash resolves against the root of the base URL's host, so any path segment in
     * the base URL is dropped: a base ending in /v1/ still yields host/banners. Retrofit itself
     * only attaches the Domain-Name and newApi headers as ordinary request headers.
     */
    @Headers({"Domain-Name: other", "newApi: new"})
    @POST("/banners")
    @FormUrlEncoded
    Call<SlidesInfo> getHomeBanner(@FieldMap Map<String, String> map);

    //快速注册
    @Headers("api: xfz.user.quickRegister")
    @FormUrlEncoded
    @POST("/")
    Call<JsonInfo> quickRegister(@FieldMap Map<String, String> map);

    //首页商品列表
    @Headers("api: xfz.index.homepage")
    @FormUrlEncoded
    @POST("/")
    Call<CommodityInfo> getCommodityList(@FieldMap Map<String, String> map);

    //按分类获取商品列表
    @Headers("api: xfz.index.cidGoods")
    @FormUrlEncoded
    @POST("/")
    Call<CommodityInfo> getPosterGoodsInfo(@FieldMap Map<String, String> map);

    //搜索引擎，搜索淘宝商品
    @Headers("api: xfz.tao.search")
    @FormUrlEncoded
    @POST("/")
    Call<SeekListInfo> getTBSearchList(@FieldMap Map<String, String> map);

    //搜索引擎，搜索拼多多商品
    @Headers("api: xfz.pdd.search")
    @FormUrlEncoded
    @POST("/")
    Call<CommodityInfo> getPTSearchList(@FieldMap Map<String, String> map);

    /**
     * An absolute URL in the annotation replaces the base URL, so this request leaves the
     * configured host. The Call<String> result needs a converter on the Retrofit instance that can
     * produce String; without one, Retrofit throws when it builds this method.
     */
    @GET("http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/")
    Call<String> getCommodityImage(@QueryMap Map<String, String> map);

    @Headers("api: xfz.search.hot")
    @POST("/")
    Call<SeekRealInfo> getHotSearchList();

    //获取京东商品链接
    @Headers("api: xfz.mall.jd")
    @FormUrlEncoded
    @POST("/")
    Call<TaoCommandInfo> getJDUrl(@FieldMap Map<String, String> map);

    @Headers("api: xfz.search.addSpecial")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> addSpecial(@FieldMap Map<String, String> map);

    /**
     * Same absolute endpoint as getTBCookie. The two differ only in the declared response type, so
     * the method the caller picks decides which fields are read from the reply.
     */
    @GET("https://pub.alimama.com/items/search.json")
    Call<SeekListInfo> getTBSearchListFromTB(@QueryMap Map<String, String> map);

    @Headers("api: xfz.tao.taoImg")
    @FormUrlEncoded
    @POST("/")
    Call<TaoImgInfo> getTaoImgInfo(@FieldMap Map<String, String> map);

    /**
     * searchFromTBApi, convertTbLink and convertTbTKL all post to this same gateway URL with
     * identical annotations. The fields the caller puts in the map alone choose the gateway
     * operation, and so the shape the response must match.
     */
    @FormUrlEncoded
    @POST("http://gw.api.taobao.com/router/rest")
    Call<TBApiSearchInfo> searchFromTBApi(@FieldMap Map<String, String> map);

    /**
     * Shares its URL with convertUrlFromPDDApi. As with the other gateway calls, the map must
     * select the operation whose reply fits the declared result type.
     */
    @FormUrlEncoded
    @POST("http://gw-api.pinduoduo.com/api/router")
    Call<PDDApiSearchInfo> searchFromPDDApi(@FieldMap Map<String, String> map);

    @Headers("api: xfz.tao.taolike")
    @POST("/")
    Call<CommodityInfo> getTBGuessLike();

    //收入汇总
    @Headers("api: xfz.user.incomeSummary")
    @POST("/")
    Call<WalletUserInfo> getIncomeSummary();

    //查看余额提现申请列表
    @Headers({"Domain-Name: member", "newApi: new"})
    @GET("/withdrawList")
    Call<ExtractRecordInfo> getExtractRecord(@QueryMap Map<String, String> map);

    /**
     * A GET with a query map, so entries are appended as encoded query parameters, e.g. {id=5}
     * yields /applyRobot?id=5, and no body is sent.
     */
    @Headers({"Domain-Name: other", "newApi: new"})
    @GET("/applyRobot")
    Call<BasicInfo> applyRobot(@QueryMap Map<String, String> map);

    //检查账户信息是否完整
    @Headers("api: xfz.user.checkRegisterInfo")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> checkRegisterInfo(@FieldMap Map<String, String> map);

    /**
     * This returns the same SettingUrlInfo type as getSettingUrlWithLogin and getSettingUrl. It
     * goes through the api header on the root path and sends form fields instead of query
     * parameters.
     */
    @Headers("api: xfz.content.setUrl")
    @FormUrlEncoded
    @POST("/")
    Call<SettingUrlInfo> getOldSettingUrl(@FieldMap Map<String, String> map);

    @Headers({"Domain-Name: other", "newApi: new"})
    @GET("/setturl")
    Call<SettingUrlInfo> getSettingUrlWithLogin(@QueryMap Map<String, String> map);

    //获取网站链接
    @Headers({"Domain-Name: other", "newApi: new"})
    @GET("/geturl")
    Call<SettingUrlInfo> getSettingUrl(@QueryMap Map<String, String> map);

    //获取下级用户
    @Headers("api: xfz.friends.xiaji")
    @FormUrlEncoded
    @POST("/")
    Call<SubordinateInfo> getSubordinateList(@FieldMap Map<String, String> map);

    //获取我的信息
    @Headers("api: xfz.user.getInfo")
    @FormUrlEncoded
    @POST("/")
    Call<UsersInfo> getUserInfo(@FieldMap Map<String, String> map);

    /**
     * Uses the same BindingInfo result type as checkBind, but takes no input and sends an empty
     * POST body.
     */
    @Headers("api: xfz.message.qqrobot")
    @POST("/")
    Call<BindingInfo> getQQRobotInfo();

    @Headers("api: xfz.content.shareXcx")
    @POST("/")
    Call<ShareXcxInfo> getShareXcx();

    @Headers("api: xfz.user.avatar")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> getUploadAvatarToken(@FieldMap Map<String, String> map);

    //获取验证码
    @Headers("api: xfz.user.smsCode")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> getSMSCode(@FieldMap Map<String, String> map);

    //判断用户是否已绑定
    @Headers("api: xfz.user.checkbind")
    @FormUrlEncoded
    @POST("/")
    Call<BindingInfo> checkBind(@FieldMap Map<String, String> map);

    //手机号注册
    @Headers("api: xfz.user.mobileRegister")
    @FormUrlEncoded
    @POST("/")
    Call<JsonInfo> mobileRegister(@FieldMap Map<String, String> map);

    //修改用户信息
    @Headers("api: xfz.user.userInfo")
    @FormUrlEncoded
    @POST("/")
    Call<BasicInfo> modifyUserInfo(@FieldMap Map<String, String> map);

    //获取口令分享链接
    @Headers("api: xfz.search.shopUrl")
    @FormUrlEncoded
    @POST("/")
    Call<TaoCommandInfo> getAuth_Command_ShareLink(@FieldMap Map<String, String> map);

    @Headers("api: xfz.search.getTaoReturn")
    @POST("/")
    Call<BasicInfo> getAuthResult();

    /**
     * The absolute URL lies outside the base host. The query entries are added to that URL, and
     * the reply must convert to WebUrlInfo.
     */
    @GET("http://www.mallsite.example/goShoping.php")
    Call<WebUrlInfo> getEntranceTBUrl(@QueryMap Map<String, String> map);

    /**
     * getRedPacketInfo and setRedPacketInfo send the same api header. This one posts an empty body
     * while the next posts its map as form fields, so those fields are the only difference between
     * the two requests.
     */
    @Headers("api: xfz.message.hg")
    @POST("/")
    Call<RedPacketInfo> getRedPacketInfo();

    @Headers("api: xfz.message.hg")
    @FormUrlEncoded
    @POST("/")
    Call<RedPacketInfo> setRedPacketInfo(@FieldMap Map<String, String> map);

    //获取商品分享链接
    @FormUrlEncoded
    @Headers("api: xfz.content.shopShare")
    @POST("/")
    Call<RedPacketInfo> getCommodityShareUrl(@FieldMap Map<String, String> map);

    //商品分享奖励
    @FormUrlEncoded
    @Headers("api: xfz.share.shopShare")
    @POST("/")
    Call<BasicInfo> postCommodityShareAward(@FieldMap Map<String, String> map);

    //订单查询
    @FormUrlEncoded
    @Headers("api: xfz.order.omitOrder2")
    @POST("/")
    Call<FindIndentInfo> findIndent(@FieldMap Map<String, String> map);

    //确认收货
    @FormUrlEncoded
    @Headers("api: xfz.order.confirmTrade")
    @POST("/")
    Call<BasicInfo> confirmTrade(@FieldMap Map<String, String> map);

    /**
     * Not form-encoded and without parameters, so the POST body is empty.
     */
    @Headers("api: xfz.version.repair")
    @POST("/")
    Call<BasicInfo> checkPatch();

    //从京东API获取商品信息
    @FormUrlEncoded
    @POST("https://api.jd.com/routerjson")
    Call<JDApiCommodityInfo> getCommodityInfoFromJDApi(@FieldMap Map<String, String> map);

    //京东转链
    @FormUrlEncoded
    @POST("https://api.jd.com/routerjson")
    Call<JDApiConvertNormalUrlInfo> convertNormalUrlFromJDApi(@FieldMap Map<String, String> map);

    //商城列表
    @Headers("api: xfz.mall.mall_index")
    @FormUrlEncoded
    @POST("/")
    Call<ShopReturnInfo> getMallList(@FieldMap Map<String, String> map);

    //获取PT商品信息
    @FormUrlEncoded
    @Headers("api: xfz.pdd.goodsinfo")
    @POST("/")
    Call<PtGoodsInfo> getPtCommodityInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.content.baokuan")
    @POST("/")
    Call<FaddishGoodsInfo> getFaddishGoodsInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.tao.forbidword")
    @POST("/")
    Call<BasicInfo> filterForbidWord(@FieldMap Map<String, String> map);

    /**
     * Reuses the search URL of getTBSearchListFromTB but converts the reply to TBCookieInfo, so
     * the query map and this type decide what the caller gets.
     */
    @GET("https://pub.alimama.com/items/search.json")
    Call<TBCookieInfo> getTBCookie(@QueryMap Map<String, String> map);

    /**
     * The parameter is named params instead of map but behaves the same way: each entry becomes
     * one form field.
     */
    @FormUrlEncoded
    @Headers("api: xfz.order.taoList")
    @POST("/")
    Call<TBIndentInfo> getTBIndent(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("api: xfz.mall.jdsearch")
    @POST("/")
    Call<JDSearchInfo> getJDSearchUrl(@FieldMap Map<String, String> map);

    @Headers("api: xfz.tao.tmall")
    @POST("/")
    Call<TmallSelectInfo> getTmallUrl();

    /**
     * Annotation order does not matter to Retrofit. This GET carries the same two headers as the
     * other Domain-Name methods even though they are listed after the verb.
     */
    @GET("/guidance_tanchuang")
    @Headers({"Domain-Name: other", "newApi: new"})
    Call<LocationNoticeInfo> getLocationNotice(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.pdd.pddOrder")
    @POST("/")
    Call<UserPtIndentInfo> getPTIndent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.user.forgotPassword")
    @POST("/")
    Call<JsonInfo> resetPwd(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.user.qqRegister")
    @POST("/")
    Call<JsonInfo> qqRegister(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.pdd.xcxUrl")
    @POST("/")
    Call<PddQRCodeInfo> getPTShareQRCodeUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.pdd.pddurl")
    @POST("/")
    Call<PTUrlInfo> getPtShareLink(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("api: xfz.user.forgotPwdCode")
    @POST("/")
    Call<JsonInfo> getTokenForPwd(@FieldMap Map<String, String> map);

    /**
     * A form-encoded POST to a named path rather than the root. No api header is set, so the path
     * and the member Domain-Name header identify the call.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: member", "newApi: new"})
    @POST("/login_by_sign")
    Call<NewLoginInfo> loginBySign(@FieldMap Map<String, String> map);

    /**
     * This is a GET despite the name: the map is sent as query parameters and there is no request
     * body.
     */
    @GET("/lastBanner")
    @Headers({"Domain-Name: other", "newApi: new"})
    Call<BasicInfo> postViewPopupTime(@QueryMap Map<String, String> map);

    @GET("/robotList")
    @Headers({"Domain-Name: other", "newApi: new"})
    Call<RobotInfo> getRobotList(@QueryMap Map<String, String> map);

    /**
     * A form POST to a named path. An empty map is not rejected at run time; it produces an empty
     * form body.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: member", "newApi: new"})
    @POST("/withdraw")
    Call<ExtractInfo> postWithdraw(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("http://gw-api.pinduoduo.com/api/router")
    Call<PDDApiConvertUrlInfo> convertUrlFromPDDApi(@FieldMap Map<String, String> map);

    /**
     * getFriendData and seekXiaJiUserInfo issue the same GET to /members with the same headers.
     * Only the query map and the result type differ: CircleOfFriendsInfo here, SeekXiaJiInfo
     * there.
     */
    @GET("/members")
    @Headers({"Domain-Name: member", "newApi: new"})
    Call<CircleOfFriendsInfo> getFriendData(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("http://gw.api.taobao.com/router/rest")
    Call<ConvertTbLinkInfo> convertTbLink(@FieldMap Map<String, String> map);

    /**
     * Annotated exactly like convertTbLink, so the map must carry whatever makes the gateway
     * answer in the ConvertTbTKLInfo shape.
     */
    @FormUrlEncoded
    @POST("http://gw.api.taobao.com/router/rest")
    Call<ConvertTbTKLInfo> convertTbTKL(@FieldMap Map<String, String> map);

    @Headers("api: xfz.index.jxactive")
    @POST("/")
    Call<SelectPromotionInfo> getPromotionInfo();

    @Headers("api: xfz.tao.tmallmucket")
    @POST("/")
    Call<BasicInfo> getTBSuperMarketUrl();

    /**
     * Returns CommodityInfo, the same type as the homepage and category lists, so changes to that
     * entity affect this reply as well.
     */
    @FormUrlEncoded
    @Headers("api: xfz.track.gettracks")
    @POST("/")
    Call<CommodityInfo> getTrack(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.order.mallorderlist")
    @POST("/")
    Call<StoreIndentInfo> getStoreIndent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.content.pddPoint")
    @POST("/")
    Call<BasicInfo> postPTStatics(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.track.buylog")
    @POST("/")
    Call<BasicInfo> postTaoTime(@FieldMap Map<String, String> map);

    /**
     * No parameters and no form encoding, so only the api header and an empty POST body are sent.
     */
    @Headers("api: xfz.content.saveLogintime")
    @POST("/")
    Call<BasicInfo> postOpenAppTime();

    @FormUrlEncoded
    @Headers("api: xfz.mall.view")
    @POST("/")
    Call<MallIndexSkipInfo> getMallJumpUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.mall.yhd")
    @POST("/")
    Call<BasicInfo> getYiHaoDianUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.mall.youlincoupon")
    @POST("/")
    Call<TaoCommandInfo> getYLUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.user.income")
    @POST("/")
    Call<IncomeDetailsInfo> getIncomeDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.user.monthly_income")
    @POST("/")
    Call<MonthIncomeInfo> getMonthIncome(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.tao.kling")
    @POST("/")
    Call<TaoCommandInfo> getTBUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("api: xfz.message.msgList")
    @POST("/")
    Call<InformInfo> getMsgList(@FieldMap Map<String, String> map);

    /**
     * The absolute URL lies outside the base host and declares no headers. The query map entries
     * are appended to it as parameters.
     */
    @GET("http://api.mallsite.example/share?")
    Call<BasicInfo> getShareGZHUrl(@QueryMap Map<String, String> map);

    /**
     * Returns IncomeDetailsInfo like getIncomeDetail, so both replies must fit that entity's
     * fields.
     */
    @FormUrlEncoded
    @Headers("api: xfz.user.shareMoney")
    @POST("/")
    Call<IncomeDetailsInfo> getShareMoney(@FieldMap Map<String, String> map);

    /**
     * The second of the two /members calls. Its reply is read as SeekXiaJiInfo, so the query map
     * must ask for data of that shape.
     */
    @GET("/members")
    @Headers({"Domain-Name: member", "newApi: new"})
    Call<SeekXiaJiInfo> seekXiaJiUserInfo(@QueryMap Map<String, String> map);

}
