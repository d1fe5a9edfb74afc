/*
 * Sizes a pager so it fits inside a vertically scrolling parent. Fragments register their root
 * view per position through setObjectForPosition, and each page change requests a new layout.
 * onMeasure then takes the height of the view registered for the current item, or the tallest
 * child when none is registered, and passes it down as an exact height.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager inside a scrolling parent: as tall as its current page (the page a fragment registers
 * for its position), else as its tallest child.
 */
public class CustomViewpager extends ViewPager {
    /**
     * Maps a position to its page view; a second registration for a position replaces the first,
     * and entries stay until overwritten.
     */
    private final Map<Integer, View> pages = new HashMap<>();

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without a new layout pass the pager would keep the previous page's height.
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View current = pages.get(getCurrentItem());
        // An unspecified height lets the page report its full content height, for example 1800 px
        // even when the screen is 1000 px tall.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (current != null) {
            current.measure(widthMeasureSpec, unspecified);
            height = current.getMeasuredHeight();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // A parent that fixes the height exactly keeps its size; otherwise the measured height
        // replaces the spec, as a scrolling parent passes an unspecified one.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
