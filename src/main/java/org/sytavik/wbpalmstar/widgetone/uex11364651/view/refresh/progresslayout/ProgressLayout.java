package org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.progresslayout;

import android.content.Context;

/**
 * The refresh header of the older screens, as some of them name it.
 */
public class ProgressLayout extends org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout {
    public ProgressLayout(Context context) {
        super(context);
    }
}
