/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. Called members only: the
 * platforms' apps are not rebuilt, so a share is taken as done and reported to the platform's
 * listener as complete, as the Umeng stand-in does.
 */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
