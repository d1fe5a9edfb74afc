/*
 * Stand-in for TwinklingRefreshLayout (see TwinklingRefreshLayout): a spinner while more loads.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends ProgressBar implements IBottomView {
    public LoadingView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {
        setVisibility(GONE);
    }
}
