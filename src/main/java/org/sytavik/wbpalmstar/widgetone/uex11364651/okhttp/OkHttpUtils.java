/*
 * Builds GET or empty-body POST requests for a URL and runs them on one lazily created client. A
 * request either blocks and hands back the Response, or is queued with a FileCallBack that
 * receives the body as a file. A builder is used once: get or post, then url, then build, then one
 * of the execute methods.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.RetrofitUrlManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.callback.FileCallBack;

/**
 * A small builder over OkHttp for plain GET and empty POST requests; the download callbacks run
 * on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient sClient;

    /**
     * Synchronized so that threads calling it at once for the first time share a single client
     * rather than each building one.
     */
    static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();
        }
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static GetBuilder post() {
        GetBuilder builder = new GetBuilder();
        // Only this flag differs from get(); build() turns it into a POST with an empty form body.
        builder.post = true;
        return builder;
    }

    public static class GetBuilder {
        private String url;
        private boolean post;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url);
            return new RequestCall((post ? request.post(new FormBody.Builder().build()) : request.get()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Blocks the calling thread; the caller owns the returned Response and must close it.
         */
        public Response execute() throws IOException {
            return getClient().newCall(request).execute();
        }

        public void execute(final FileCallBack callback) {
            // Runs on the caller's thread, with id 0, before the request is queued.
            callback.onBefore(request, 0);
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.postError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    callback.save(call, response);
                }
            });
        }
    }
}
