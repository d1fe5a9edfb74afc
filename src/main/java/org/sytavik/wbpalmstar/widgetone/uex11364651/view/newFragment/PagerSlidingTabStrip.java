package org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tab row of the older order screens: the pager's titles as in CategoryTabStrip, with the side
 * padding of the tabs set by the screen.
 */
public class PagerSlidingTabStrip extends CategoryTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabPaddingLeftRight(int padding) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
        }
    }
}
