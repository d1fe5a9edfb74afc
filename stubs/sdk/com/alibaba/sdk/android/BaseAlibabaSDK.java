/*
 * Stand-in for the Alibaba trade app-link SDK (com.alibaba.sdk.android), which no registry here
 * serves: hands out its services.
 */
package com.alibaba.sdk.android;

public class BaseAlibabaSDK {
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == AppLinkService.class) {
            return (T) AppLinkService.INSTANCE;
        }
        return null;
    }
}
