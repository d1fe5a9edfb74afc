package org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The refresh header of the older screens: a spinner.
 */
public class ProgressLayout extends ProgressBar {
    public ProgressLayout(Context context) {
        super(context);
    }
}
