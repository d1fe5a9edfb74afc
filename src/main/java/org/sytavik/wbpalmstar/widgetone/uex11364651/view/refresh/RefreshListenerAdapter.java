package org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh;

/**
 * The listener of the older screens' TwinklingRefreshLayout; every event a no-op unless
 * overridden.
 */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
