/*
 * Stand-in for ShareSDK's WeChat platform (see cn.sharesdk.framework.ShareSDK): its name and its
 * share params, which also take QQ's site fields as the callers set them.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        public String site;
        public String siteUrl;
        public String titleUrl;

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
