/*
 * Stand-in for the project's modified TwinklingRefreshLayout (see TwinklingRefreshLayout): the
 * footer shown when the list has no more to load.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class EndView extends TextView implements IBottomView {
    public EndView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("— 没有更多了 —");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void onFinish() {
    }
}
