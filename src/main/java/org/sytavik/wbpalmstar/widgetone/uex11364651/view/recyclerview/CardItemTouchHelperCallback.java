/*
 * Turns horizontal swipes on a RecyclerView into removals from a list that the caller passes in.
 * Dragging to reorder is off. A finished swipe removes the item at that position from data and
 * refreshes the whole adapter. While a swipe is drawn, the listener gets a signed progress ratio.
 * Adapter positions index data directly, so both must hold the same items in the same order.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Swiping the top card left or right takes it off the list; the listener hears the swipe while
 * it goes on, the card that went, and when the list is empty.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private final List<T> data;
    private OnSwipeListener<T> listener;

    @SuppressWarnings("rawtypes")
    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> data) {
        this.adapter = adapter;
        this.data = data;
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and swipe flags are LEFT and RIGHT, the same for every holder.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every move is refused, and with no drag flags none is ever started.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The layout position indexes data directly, and List.remove throws
        // IndexOutOfBoundsException if it is out of range.
        int position = viewHolder.getLayoutPosition();
        T removed = data.remove(position);
        // The whole adapter is refreshed, not just the one removed row.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSwiped(viewHolder, removed, direction);
            // onSwipedClear comes after onSwiped, only for the swipe that emptied the list. With
            // no listener set, neither is called.
            if (data.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && listener != null) {
            // The ratio is dX over half the list's width. On a 1080 px list, dX = -270 gives -0.5,
            // and past half the width the ratio goes beyond ±1. A dX of 0 reports LEFT.
            float ratio = dX / (recyclerView.getWidth() / 2f);
            listener.onSwiping(viewHolder, ratio, dX > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);
        }
    }
}
