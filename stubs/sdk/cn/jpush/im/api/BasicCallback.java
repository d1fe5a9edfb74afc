/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.*), which no registry here serves: the result
 * callback of a call; code 0 is success.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
