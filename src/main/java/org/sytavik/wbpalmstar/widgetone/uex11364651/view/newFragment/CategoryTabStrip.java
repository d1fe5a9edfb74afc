/*
 * Builds one tab per page title of a ViewPager's adapter in a horizontally scrolling row. A tab
 * tap moves the pager, and the pager's page-selected callback runs setCurrentPosition. That pass
 * recolours every tab, sets or clears the underline and scrolls the chosen tab into view, and
 * setShowIndicator reapplies it. setViewPager needs the pager's adapter to be set first.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The category titles of a pager in a scrolling row; a tap selects the page, and the selected
 * title is marked (and underlined, when the indicator is shown).
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int SELECTED = 0xFFE8343C;
    private static final int NORMAL = 0xFF333333;

    private final LinearLayout tabs;
    private ViewPager pager;
    private int currentPosition;
    private boolean showIndicator = true;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width when its tabs are narrower.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // the tab takes the strip's height; only its sides are padded
            int side = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(side, 0, side, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager is moved here; the tabs change their look when the pager
                    // reports the selection.
                    CategoryTabStrip.this.pager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        });
        // Marks the pager's present page at once, since no selection event fires for it.
        setCurrentPosition(pager.getCurrentItem());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED : NORMAL);
            // The underline bit is set or cleared on its own, so the tab's other paint flags stay
            // as they were.
            tab.setPaintFlags(i == position && showIndicator ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
        // Before setViewPager the row is empty, so there is nothing to scroll to.
        if (position < tabs.getChildCount()) {
            // Scrolls so the tab's left edge sits at the strip's left, as far as the scroll range
            // allows.
            smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        // Redraws the tabs to apply or drop the underline on the current one.
        setCurrentPosition(currentPosition);
    }
}
