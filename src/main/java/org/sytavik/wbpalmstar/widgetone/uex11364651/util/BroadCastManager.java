/*
 * Wraps LocalBroadcastManager in a single shared instance, so intents sent here reach only
 * receivers registered through it within this app's process, not other apps.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app.
 */
public class BroadCastManager {
    private static final BroadCastManager sInstance = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return sInstance;
    }

    /**
     * A receiver must be unregistered with the same object it was registered with; the
     * registration does not end with the activity by itself.
     */
    public void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public void sendBroadCast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
