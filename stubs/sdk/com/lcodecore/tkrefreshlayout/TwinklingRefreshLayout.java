/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout), which no registry here
 * serves: a small working rewrite of the members the app calls. A container whose content can be
 * refreshed (a pull at the top, startRefresh()) and extended (a pull at the bottom, startLoadMore(),
 * or with auto load-more the end of a RecyclerView reached); the listener is told, and the
 * caller ends each with finishRefreshing() / finishLoadmore().
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private View targetView;
    private IBottomView bottomView;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
        watchTarget();
    }

    /** Only scrolling is left: no refresh and no load-more. */
    public void setPureScrollModeOn() {
        enableRefresh = false;
        enableLoadmore = false;
    }

    /** Refresh and load-more come back after setPureScrollModeOn. */
    public void setPureScrollModeOff() {
        enableRefresh = true;
        enableLoadmore = true;
    }

    public void setBottomView(IBottomView bottomView) {
        this.bottomView = bottomView;
    }

    /** The scrolling child whose end starts the automatic load-more. */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
        watchTarget();
    }

    public void setStartNestedScroll(boolean start) {
    }

    /** What a pull down at the top does. */
    public void startRefresh() {
        if (enableRefresh && !refreshing && listener != null) {
            refreshing = true;
            listener.onPullingDown(this, 1f);
            listener.onPullDownReleasing(this, 1f);
            listener.onRefresh(this);
        }
    }

    /** What a pull up at the bottom does. */
    public void startLoadMore() {
        if (enableLoadmore && !loadingMore && listener != null) {
            loadingMore = true;
            if (bottomView != null) {
                bottomView.onPullingUp(1f, 1f, 1f);
            }
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (refreshing) {
            refreshing = false;
            if (listener != null) {
                listener.onFinishRefresh();
            }
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
        }
    }

    private float downY;

    /** A drag is taken from the content once it pulls down at the top or up at the end. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - downY) != 0;
    }

    /** Released far enough, a pull down refreshes and a pull up loads more. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(event.getY() - downY);
            if (pull > 0) {
                startRefresh();
            } else if (pull < 0) {
                startLoadMore();
            }
        }
        return true;
    }

    /** 1 for a drag of dy down at the top, -1 up at the end, within the enable switches, else 0. */
    private int pull(float dy) {
        View content = targetView == null ? this : targetView;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (dy > slop && enableRefresh && !content.canScrollVertically(-1)) {
            return 1;
        }
        return dy < -slop && enableLoadmore && !content.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (targetView == null) {
            targetView = child;
            watchTarget();
        }
    }

    private boolean watching;

    private void watchTarget() {
        if (watching) {
            return;
        }
        if (targetView instanceof RecyclerView) {
            watching = true;
            ((RecyclerView) targetView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }
}
