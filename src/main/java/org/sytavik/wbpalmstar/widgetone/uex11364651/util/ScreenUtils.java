/*
 * Converts dp to whole pixels with the display density, rounding to the nearest pixel.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.content.Context;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;

public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        // 10 dp at density 2.75: 27.5 + 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px(MainApplication.sInstance, dp);
    }
}
