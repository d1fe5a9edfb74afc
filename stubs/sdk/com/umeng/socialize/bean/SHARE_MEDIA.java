/*
 * Stand-in for Umeng share and sign-in (com.umeng.socialize), which no registry here serves: the
 * platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
