/*
 * Passes an item click to onNoDoubleClick only if MIN_INTERVAL ms have passed since the last
 * accepted one. All rows share one timer, so a tap on a different row within a second is dropped
 * as well. lastClickTime starts at 0, so the first click always passes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner;

import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that lets through one click per second.
 */
public abstract class BGAOnNoDoubleItemClickListener implements AdapterView.OnItemClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id);
}
