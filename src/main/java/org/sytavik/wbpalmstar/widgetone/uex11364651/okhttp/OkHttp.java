package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.RetrofitUrlManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.AddBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BindingInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.HelpRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SubordinateInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UserIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.json.MGson;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;

/**
 * Requests of the older screens. They block, so they run off the main thread; each answers the
 * server's reply, or null when the request failed.
 */
public class OkHttp {
    private static final String API_HOST = "https://api.shop.example/";
    private static final OkHttpClient CLIENT = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();

    /**
     * The key of a user's avatar picture on the picture host.
     */
    public static String portraitKey(String uid) {
        return "portrait/" + Aes.md5(uid);
    }

    /**
     * The questions and answers of the help page.
     */
    public static HelpRealInfo getHelp(Map<String, String> map) {
        return post("xfz.content.help", map, null, null, null, HelpRealInfo.class);
    }

    /**
     * A page of the user's orders from the given order list api, or only their counts ("totals").
     */
    public static UserIndentInfo TBIndent(Map<String, String> map, String api, String uid, String token, String ecode) {
        return post(api, map, uid, token, ecode, UserIndentInfo.class);
    }

    /**
     * Sends a code to the mobile number (field "mobile") to bind it to the account.
     */
    public static MobilePhoneInfo bindPhone(Map<String, String> map, String uid, String token, String ecode) {
        return post("xfz.user.smsCode", map, uid, token, ecode, MobilePhoneInfo.class);
    }

    /**
     * Registers a mobile ("phone") with its password, QQ and referrer ("tjr") at once, and signs
     * the new user in.
     */
    public static JsonInfo postMeanwhileRegister(Map<String, String> map) {
        return post("xfz.user.meanwhileRegister", map, null, null, null, JsonInfo.class);
    }

    /**
     * Sets a piece of the account (type, value, code), as the change screens do.
     */
    public static AddBrowseHistoryInfo addInfo(Map<String, String> map, String uid, String token, String ecode) {
        return post("xfz.user.userInfo", map, uid, token, ecode, AddBrowseHistoryInfo.class);
    }

    /**
     * A page of the goods of a list type ("type"), category ("cid"), order and keyword ("q"), with
     * the category bar of the type.
     */
    public static CommodityInfo homePage(Map<String, String> map) {
        return post("xfz.index.homepage", map, null, null, null, CommodityInfo.class);
    }

    /**
     * The named fields ("field", a comma list) of the user's account.
     */
    public static UsersInfo getInfo(Map<String, String> map, String uid, String token, String ecode) {
        return post("xfz.user.getInfo", map, uid, token, ecode, UsersInfo.class);
    }

    /**
     * Adds a goods (shopId, shopType and what the list shows of it) to the user's browse history.
     */
    public static Boolean saveTrack(Map<String, String> map, String uid, String token, String ecode) {
        AddBrowseHistoryInfo info = post("xfz.track.addtrack", map, uid, token, ecode, AddBrowseHistoryInfo.class);
        return info != null && "200".equals(info.code);
    }

    /**
     * A page of the user's subordinates of one generation ("daishu", 1 the user's own friends).
     */
    public static SubordinateInfo subordinate(Map<String, String> map, String uid, String token, String ecode) {
        return post("xfz.friends.xiaji", map, uid, token, ecode, SubordinateInfo.class);
    }

    /**
     * Sends a code to the mobile ("mobile") for the purpose ("type", 1 a forgotten password).
     */
    public static MobilePhoneInfo postMobilePhone(Map<String, String> map) {
        return post("xfz.user.smsCode", map, null, null, null, MobilePhoneInfo.class);
    }

    /**
     * Checks the code sent to the mobile and answers the token that sets a new password.
     */
    public static JsonInfo forgotPwdCode(Map<String, String> map) {
        return post("xfz.user.forgotPwdCode", map, null, null, null, JsonInfo.class);
    }

    /**
     * The QQ of the service robot that helps a user who gets no code.
     */
    public static BindingInfo qqrobot(Map<String, String> map) {
        return post("xfz.message.qqrobot", map, null, null, null, BindingInfo.class);
    }

    private static <T> T post(String api, Map<String, String> map, String uid, String token, String ecode, Class<T> type) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(API_HOST).header("api", api).post(body.build());
        if (token != null) {
            request.header("uid", uid).header("token", token).header("ecode", ecode);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.isSuccessful() ? MGson.newGson().fromJson(response.body().string(), type) : null;
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
