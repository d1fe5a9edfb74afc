package org.sytavik.wbpalmstar.widgetone.uex11364651;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.RetrofitUrlManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ForegroundCallbacks;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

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
    /** The IM contacts, as the contacts page last loaded them. */
    public static java.util.List<cn.jpush.im.android.api.model.UserInfo> mFriendInfoList;

    private boolean showTbFanli;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DataManager.getInstance().init(this);
        ForegroundCallbacks.init(this);
        JPushInterface.init(this);
        JMessageClient.init(this);
        RetrofitUrlManager.getInstance().setGlobalDomain(System.getProperty(SERVER_PROPERTY));
        StorageUserInfo.setFixationTime();
    }

    /**
     * The wait indicator of the older screens.
     */
    public static KProgressHUD dialog(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Images cached in memory and on disk, with the given picture while loading or on failure.
     */
    public static DisplayImageOptions getSimpleOptions(int holder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(holder).showImageForEmptyUri(holder)
                .showImageOnFail(holder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * As getSimpleOptions(int), with the home screen's goods placeholder.
     */
    public static DisplayImageOptions getSimpleOptions() {
        return getSimpleOptions(R.mipmap.img_home_holder);
    }

    /**
     * As getSimpleOptions, with rounded corners.
     */
    public static DisplayImageOptions getDisplayerStrokeOptions(int holder) {
        return new DisplayImageOptions.Builder().cloneFrom(getSimpleOptions(holder))
                .displayer(new RoundedBitmapDisplayer(12)).build();
    }

    /**
     * As getSimpleOptions, shown at its own size.
     */
    public static DisplayImageOptions getImageLoaderOptionsWithoutDisplayer(int holder) {
        return new DisplayImageOptions.Builder().cloneFrom(getSimpleOptions(holder))
                .imageScaleType(ImageScaleType.NONE).build();
    }

    public void setShowTbFanli(boolean showTbFanli) {
        this.showTbFanli = showTbFanli;
    }

    public boolean isShowTbFanli() {
        return showTbFanli;
    }
}
