/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
 * a small working rewrite of the members the app calls. The titles in a row, each with the indicator under it
 * when selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends LinearLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Makes the title views (and the indicator) from the adapter. */
    public void build() {
        removeAllViews();
        LinearLayout titles = new LinearLayout(getContext());
        titles.setOrientation(HORIZONTAL);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, adjustMode ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        IPagerIndicator indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator);
        }
        select(0);
    }

    public void select(int index) {
        LinearLayout titles = (LinearLayout) getChildAt(0);
        if (titles == null || index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < titles.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == index) {
                title.onSelected(i, titles.getChildCount());
            } else {
                title.onDeselected(i, titles.getChildCount());
            }
        }
        if (getChildCount() > 1 && index < titles.getChildCount()) {
            View line = getChildAt(1);
            // The line jumps to the selected title's left edge only when a page is selected, and
            // sits at 0 before layout. In the library, the indicator instead follows
            // onPageScrolled offsets as the pager moves.
            line.setTranslationX(titles.getChildAt(index).getLeft());
        }
    }
}
