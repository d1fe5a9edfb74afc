/*
 * Opens the customer service chat for the logged-in user. The user's id and a JSON array of their
 * details are registered with the Unicorn SDK first, so the chat that opens next carries them.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;

/**
 * Customer service: the user is made known to the service staff, then the chat opens.
 */
public class Serve {
    public static void sponsor(Context context, UsersInfo usersInfo) {
        UsersInfo.data user = usersInfo.data;
        YSFUserInfo info = new YSFUserInfo();
        // The user is identified by their account id.
        info.userId = user.id;
        // A JSON array built by concatenation: plain key/value pairs for name, phone and email,
        // and indexed, labelled entries for the Alipay account, balance and referrer.
        info.data = "[{\"key\":\"real_name\",\"value\":\"" + user.jg_username + "\"},"
                + "{\"key\":\"mobile_phone\",\"value\":\"" + user.mobile + "\"},"
                + "{\"key\":\"email\",\"value\":\"" + user.email + "\"},"
                + "{\"index\":0,\"key\":\"alipay\",\"label\":\"支付宝\",\"value\":\"" + user.alipay + "\"},"
                + "{\"index\":1,\"key\":\"money\",\"label\":\"余额\",\"value\":\"" + user.money + "\"},"
                + "{\"index\":2,\"key\":\"referrer\",\"label\":\"推荐人\",\"value\":\"" + user.jg_tjrname + "\"}]";
        // Set before opening so the session is tied to this user.
        Unicorn.setUserInfo(info);
        ConsultSource source = new ConsultSource("", context.getString(R.string.app_name), "");
        // Lets the user close the session and leave the queue, asking for confirmation before
        // quitting the queue.
        source.sessionLifeCycleOptions = new SessionLifeCycleOptions().setCanCloseSession(true)
                .setCanQuitQueue(true).setQuitQueuePrompt("确定退出排队吗？");
        Unicorn.openServiceActivity(context, context.getString(R.string.customer_service), source);
    }
}
