/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
 * a small working rewrite of the members the app calls. A bar of page titles with an optional indicator line
 * under the selected one.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator);
        navigator.build();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.select(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
