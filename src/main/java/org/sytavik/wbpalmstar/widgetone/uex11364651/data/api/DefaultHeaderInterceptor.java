package org.sytavik.wbpalmstar.widgetone.uex11364651.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Removes the "newApi" marker that Api puts on the newer endpoints, and asks those for JSON.
 */
public class DefaultHeaderInterceptor implements Interceptor {
    static final String NEW_API = "newApi";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(NEW_API) == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().removeHeader(NEW_API)
                .header("Accept", "application/json").build());
    }
}
