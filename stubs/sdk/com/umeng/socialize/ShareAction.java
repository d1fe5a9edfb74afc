/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry here serves. Called members
 * only: the platform's app is not rebuilt, so a share is taken as done and reported to the
 * listener as a success; what was shared is kept in ShareAction.last.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last share made, as it was handed over. */
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public UMMin min;
    public UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMMin min) {
        this.min = min;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        last = this;
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
