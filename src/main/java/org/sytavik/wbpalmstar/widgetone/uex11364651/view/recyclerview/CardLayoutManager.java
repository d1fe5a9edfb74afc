package org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out as a stack of cards, the first item on top, each card below a little
 * smaller and lower. When the last card is gone, or the stack is scrolled, a short animation runs
 * and its listener is told.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private static final int SHOWN = 3;

    private AnimatorListenerAdapter animatorListener;
    private boolean hadItems;

    public void setAnimatorListener(AnimatorListenerAdapter animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            if (hadItems) {
                close();
            }
            return;
        }
        hadItems = true;
        for (int position = Math.min(SHOWN, count) - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            float scale = 1f - position * 0.05f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(position * height * 0.03f);
        }
    }

    /**
     * Scrolling the stack to a card takes the cards off one after another, and the stack closes.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(getWidth()).alpha(0f).setStartDelay(i * 50L).setDuration(200);
        }
        close();
    }

    private void close() {
        hadItems = false;
        if (animatorListener != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200 + getChildCount() * 50L);
            animator.addListener(animatorListener);
            animator.start();
        }
    }
}
