package org.sytavik.wbpalmstar.widgetone.uex11364651;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.RetrofitUrlManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ForegroundCallbacks;

public class MainApplication extends Application {
    /**
     * The one setting: a JVM system property with a base url (e.g. http://127.0.0.1:8080/). When
     * set, every request of the app goes to that host; when unset the hosts of the code stay.
     */
    public static final String SERVER_PROPERTY = "app.server";

    public static MainApplication sInstance;
    public static Context instance;

    /**
     * Preference keys of the stored login, and the keys Aes encrypts each value with.
     */
    public static final String mUID = "uid";
    public static final String mTOKEN = "token";
    public static final String mECODE = "ecode";
    public static final String mACCESSTOKEN = "access_token";

    public static boolean isSafeMode;
    public static boolean isSearchTB;
    public static float sTbRate;
    public static String latitudeAndLongitude;

    private boolean showTbFanli;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DataManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(ForegroundCallbacks.get());
        JPushInterface.init(this);
        JMessageClient.init(this);
        RetrofitUrlManager.getInstance().setGlobalDomain(System.getProperty(SERVER_PROPERTY));
    }

    public void setShowTbFanli(boolean showTbFanli) {
        this.showTbFanli = showTbFanli;
    }

    public boolean isShowTbFanli() {
        return showTbFanli;
    }
}
