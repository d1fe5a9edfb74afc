/*
 * Stand-in for the JD Kepler SDK (com.kepler.jd), a trade app-link SDK that no registry here
 * serves. Called members only: the JD app is never installed here, so opening a JD page reports
 * status 3 with the url, as the SDK does without the app, and the caller shows it in its web view.
 */
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager sInstance = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return sInstance;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, Listener.OpenAppAction action) {
        action.onStatus(3, url);
    }
}
