/*
 * Adds a fixed gap in pixels under each RecyclerView item by enlarging its bottom offset; nothing
 * is drawn, so whatever lies behind shows in the gap.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space below each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
