/*
 * Binds PromotionDialog's recycler view and close image from the dialog's layout and routes clicks
 * on the close image to its onClick. That view is kept so unbind can detach the listener. Each
 * lookup throws if its id is absent from the layout.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class PromotionDialog_ViewBinding implements Unbinder {
    private PromotionDialog target;

    private View view2131296797;

    @UiThread
    public PromotionDialog_ViewBinding(PromotionDialog target) {
        // Searches from the window's decor view, which holds the content set in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PromotionDialog_ViewBinding(final PromotionDialog target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        view2131296797 = view;
        // Debounced, so a click arriving too soon after the previous one is ignored and a double
        // tap doesn't restart the close animation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionDialog target = this.target;
        // Throws on a second unbind, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mIvClose = null;

        view2131296797.setOnClickListener(null);
        view2131296797 = null;
    }
}
