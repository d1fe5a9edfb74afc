/*
 * Passes a click to onNoDoubleClick only if at least MIN_INTERVAL ms have passed since the last
 * accepted one; clicks at 0, 400 and 1100 ms let through the first and last.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner;

import android.view.View;

/**
 * A click listener that lets through one click per second.
 */
public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
