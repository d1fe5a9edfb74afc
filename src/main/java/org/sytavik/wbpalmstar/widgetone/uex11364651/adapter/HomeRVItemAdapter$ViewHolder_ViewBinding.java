/*
 * Connects a HomeRVItemAdapter.ViewHolder to its card. It stores the image, title and price views
 * in the holder's fields by id. It also attaches a debouncing click listener to the
 * constraintLayout view, which has no holder field, and that listener calls the holder's onClick.
 * unbind clears the fields and the listener, and a second call throws IllegalStateException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class HomeRVItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HomeRVItemAdapter.ViewHolder target;

    /**
     * Only reference to the clickable view, because the holder keeps no field for it; unbind needs
     * it to remove the listener.
     */
    private View view2131296507;

    @UiThread
    public HomeRVItemAdapter$ViewHolder_ViewBinding(final HomeRVItemAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        // The description names only the method, because this view is looked up just to receive
        // clicks.
        view = Utils.findRequiredView(source, R.id.constraintLayout, "method 'onClick'");
        view2131296507 = view;
        // The debouncing listener filters rapid repeat taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeRVItemAdapter.ViewHolder target = this.target;
        // Clearing target first makes a second unbind fail instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleImg = null;
        target.titleText = null;
        target.price = null;

        view2131296507.setOnClickListener(null);
        view2131296507 = null;
    }
}
