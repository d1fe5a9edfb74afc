package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;

import retrofit2.Call;

/**
 * Usage events for the analytics service.
 */
public class MobEventUtil {
    /**
     * One event with one attribute, e.g. ("new_seek_antistop", "tb", "count").
     */
    public static void MobEvent(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(MainApplication.sInstance, eventId, map);
    }

    /**
     * The keyword a user searched goods with.
     */
    public static void MobGoodsEvent(Activity activity, String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        MobclickAgent.onEvent(activity, "goods_search", map);
    }

    /**
     * Counts a PDD action on the server (the code the caller passes, e.g. "2" a search).
     */
    public static void postStatics(String type) {
        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        DataManager.getInstance().postPTStatics(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
            }
        });
    }
}
