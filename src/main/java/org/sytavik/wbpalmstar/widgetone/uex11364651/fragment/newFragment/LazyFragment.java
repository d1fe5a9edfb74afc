/*
 * Base for pager pages that load on demand: it tracks whether the page is the one the user sees,
 * calls lazyLoad each time the page becomes visible, and on destroy drops the activity reference
 * and closes any open progress indicator.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.util.Log;

import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;

public abstract class LazyFragment extends BaseFragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("","onDestroy = mActivity ="+mActivity);
        mActivity = null;
        if(hud != null) {
            hud.dismiss();
        }
    }

    /**
     * Runs on every visible hint, so subclasses must guard against repeated loads themselves.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
