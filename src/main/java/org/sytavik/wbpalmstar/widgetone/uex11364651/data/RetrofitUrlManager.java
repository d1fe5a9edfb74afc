package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Switches the host of a Retrofit request per call. A request with the header
 * {@code Domain-Name: name} goes to the url given to {@link #putDomain} for that name (scheme, host,
 * port and the leading path segments of that url); the header itself is removed. When a global
 * domain is set, every request, absolute urls included, is sent to its scheme, host and port.
 */
public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager sInstance = new RetrofitUrlManager();

    private final Map<String, HttpUrl> mDomainNameHub = new HashMap<>();
    private HttpUrl mGlobalDomain;
    private final Interceptor mInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return sInstance;
    }

    /**
     * Adds the switching interceptor and hands the same builder back for chaining.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        Utils.checkNotNull(builder, "builder cannot be null");
        return builder.addInterceptor(mInterceptor);
    }

    public synchronized void putDomain(String domainName, String domainUrl) {
        Utils.checkNotNull(domainName, "domainName cannot be null");
        Utils.checkNotNull(domainUrl, "domainUrl cannot be null");
        mDomainNameHub.put(domainName, Utils.checkUrl(domainUrl));
    }

    /**
     * @param domainUrl the host every request goes to, or null to keep the hosts of the code
     */
    public synchronized void setGlobalDomain(String domainUrl) {
        mGlobalDomain = domainUrl == null ? null : Utils.checkUrl(domainUrl);
    }

    public synchronized Request processRequest(Request request) {
        HttpUrl url = request.url();
        Request.Builder builder = request.newBuilder();
        String domainName = request.header(DOMAIN_NAME);
        if (domainName != null) {
            builder.removeHeader(DOMAIN_NAME);
            HttpUrl domain = mDomainNameHub.get(domainName);
            if (domain != null) {
                url = parseUrl(domain, url);
            }
        }
        if (mGlobalDomain != null) {
            url = url.newBuilder().scheme(mGlobalDomain.scheme()).host(mGlobalDomain.host())
                    .port(mGlobalDomain.port()).build();
        }
        return builder.url(url).build();
    }

    /**
     * The domain's path segments go before the request's own ones.
     */
    private HttpUrl parseUrl(HttpUrl domain, HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port());
        for (int i = url.pathSize() - 1; i >= 0; i--) {
            builder.removePathSegment(i);
        }
        List<String> segments = domain.encodedPathSegments();
        for (String segment : segments) {
            if (!segment.isEmpty()) {
                builder.addEncodedPathSegment(segment);
            }
        }
        for (String segment : url.encodedPathSegments()) {
            builder.addEncodedPathSegment(segment);
        }
        return builder.build();
    }
}
