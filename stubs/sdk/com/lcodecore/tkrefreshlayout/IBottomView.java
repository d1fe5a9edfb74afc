/*
 * Stand-in for TwinklingRefreshLayout (see TwinklingRefreshLayout): the view shown while more is
 * loaded.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish();
}
