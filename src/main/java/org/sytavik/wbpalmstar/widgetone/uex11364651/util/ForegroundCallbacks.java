package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus.EventCheckClipboard;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last one stops). Coming to the foreground also asks for the clipboard check,
 * kept until the main screen is there to make it.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private static ForegroundCallbacks sInstance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Starts watching the app's activities; called once when the app starts.
     */
    public static ForegroundCallbacks init(Application application) {
        sInstance = new ForegroundCallbacks();
        application.registerActivityLifecycleCallbacks(sInstance);
        return sInstance;
    }

    public static ForegroundCallbacks get() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
            EventBus.getDefault().postSticky(new EventCheckClipboard());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
