/*
 * Receives PalpableScrollView's new and old scroll offsets on each change.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.scrollView;

public interface ScrollViewListener {
    void onScrollChanged(PalpableScrollView scrollView, int x, int y, int oldx, int oldy);
}
