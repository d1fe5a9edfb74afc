package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;

public class BeanUtil {
    /**
     * A deep copy, so the copy's lists can change without touching the original.
     */
    public static ShopReturnInfo cloneTo(ShopReturnInfo info) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(info), ShopReturnInfo.class);
    }
}
