package org.sytavik.wbpalmstar.widgetone.uex11364651.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventReLogin;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

/**
 * Sends the stored login with every request: the access token as a bearer token on the newer
 * ("newApi") endpoints, uid, token and ecode as headers on the others. A 401 reply means the
 * server no longer knows the session, and the user is asked to log in again.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        boolean loggedIn = StorageUserInfo.getRegisterState();
        if (loggedIn) {
            if (request.header(DefaultHeaderInterceptor.NEW_API) != null) {
                builder.header("Authorization", "Bearer " + StorageUserInfo.getAccessToken());
            } else {
                builder.header("uid", StorageUserInfo.getUID())
                        .header("token", StorageUserInfo.getToken())
                        .header("ecode", StorageUserInfo.getEcode());
            }
        }
        Response response = chain.proceed(builder.build());
        if (loggedIn && response.code() == 401) {
            EventBus.getDefault().post(new EventReLogin());
        }
        return response;
    }
}
