/*
 * Stand-in for the Alibaba trade app-link SDK (see BaseAlibabaSDK). Called members only: it hands
 * the Taobao link to the system as a view intent, which the Taobao app (the callers check that it
 * is installed first) would take.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class AppLinkService {
    static final AppLinkService INSTANCE = new AppLinkService();

    public boolean jumpTBURI(Context context, String url) {
        return jumpTBURI(context, url, null);
    }

    public boolean jumpTBURI(Context context, String url, Map<String, String> params) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                uri.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public boolean jumpShop(Context context, String shopId) {
        return jumpTBURI(context, "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId);
    }
}
