/*
 * Draws a solid band of a fixed pixel size after each item of a RecyclerView. getItemOffsets
 * reserves the band below each item in a vertical list, or to its right otherwise, and onDraw
 * fills that same band with the paint colour using each child's edges.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given height (pixels) and colour between the items.
 */
public class DividerItem extends RecyclerView.ItemDecoration {
    /**
     * Compared with DividerItemDecoration.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;
    private final int height;
    private final Paint paint = new Paint();

    public DividerItem(Context context, int orientation, int height, int colorRes) {
        this.orientation = orientation;
        this.height = height;
        // The colour resource is resolved once here, and the paint keeps that colour.
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.bottom = height;
        } else {
            outRect.right = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == DividerItemDecoration.VERTICAL) {
                // The band starts at the child's bottom and spans the height reserved in
                // getItemOffsets, so the last item gets one too.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom(), paint);
            }
        }
    }
}
