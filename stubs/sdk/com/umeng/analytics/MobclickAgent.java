/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry here serves. Called
 * members only: events are counted in memory, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> sEvents = new HashMap<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
        sEvents.merge(eventId, 1, Integer::sum);
    }

    /** Called before the app ends its own process; the counts would be flushed here. */
    public static void onKillProcess(Context context) {
    }
}
