/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
 * a small working rewrite of the members the app calls. A line under the selected title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private float lineWidth;
    private float lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    public void setMode(int mode) {
    }

    public void setColors(Integer... colors) {
        setBackgroundColor(colors[0]);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        setLayoutParams(new LinearLayout.LayoutParams((int) lineWidth, (int) lineHeight));
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        setLayoutParams(new LinearLayout.LayoutParams((int) lineWidth, (int) lineHeight));
    }
}
