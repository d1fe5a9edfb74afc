/*
 * Wraps the library's pull-to-refresh layout so callers register this package's
 * RefreshListenerAdapter and receive this subclass instead of the library type. A screen can also
 * put its own header view at the top of the children, replacing any header set before.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The older screens' pull-to-refresh container: the library's, with listeners that receive this
 * class.
 */
public class TwinklingRefreshLayout extends com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout {
    private View headerView;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final RefreshListenerAdapter listener) {
        // The library listener is adapted. Each event hands this layout, not the library's
        // argument, to the given listener. A null listener fails only when an event arrives.
        super.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
            @Override
            public void onRefresh(com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refreshLayout) {
                listener.onRefresh(TwinklingRefreshLayout.this);
            }

            @Override
            public void onLoadMore(com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refreshLayout) {
                listener.onLoadMore(TwinklingRefreshLayout.this);
            }
        });
    }

    /**
     * The view shown while refreshing, above the content.
     */
    public void setHeaderView(View headerView) {
        // The previous header is removed first, so this method keeps at most one header among the
        // children.
        if (this.headerView != null) {
            removeView(this.headerView);
        }
        this.headerView = headerView;
        // The new header starts GONE and is inserted at child index 0, full width and wrapping its
        // height.
        headerView.setVisibility(GONE);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderHeight(float height) {
    }

    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }
}
