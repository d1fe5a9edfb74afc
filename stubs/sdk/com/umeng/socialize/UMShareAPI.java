/*
 * Stand-in for Umeng share and sign-in (com.umeng.socialize), which no registry here serves.
 * Called members only. The platforms' apps are not rebuilt: a sign-in is authorised at once and
 * hands back this device's identity on the platform asked (the fields the SDK gives: uid,
 * unionid, screen_name, profile_image_url). No connection is made.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI sInstance = new UMShareAPI();

    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String name = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        data.put("uid", name + "-openid-" + activity.getPackageName().hashCode());
        data.put("unionid", name + "-unionid-" + activity.getPackageName().hashCode());
        data.put("screen_name", name + "用户");
        data.put("profile_image_url", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
