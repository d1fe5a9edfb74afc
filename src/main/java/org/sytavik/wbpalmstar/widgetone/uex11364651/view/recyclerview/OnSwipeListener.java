/*
 * Callback contract for swipe gestures on RecyclerView rows: reports progress while a row is being
 * swiped, the finished swipe with its item and position, and a clear signal.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int pos);

    void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int dir);

    void onSwipedClear();
}
