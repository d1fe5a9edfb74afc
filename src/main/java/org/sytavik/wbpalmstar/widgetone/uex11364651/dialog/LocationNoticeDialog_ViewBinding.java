/*
 * Binds LocationNoticeDialog's image field and routes clicks on the image and on the close button
 * to onViewClicked. Both views are kept so unbind can detach them. Each lookup throws an exception
 * naming the field or method when the layout lacks that id.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class LocationNoticeDialog_ViewBinding implements Unbinder {
    private LocationNoticeDialog target;

    private View view2131296811;
    private View view2131296797;

    @UiThread
    public LocationNoticeDialog_ViewBinding(LocationNoticeDialog target) {
        // Uses the window's decor view as the search root, so the content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationNoticeDialog_ViewBinding(final LocationNoticeDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_img, "field 'ivImg' and method 'onViewClicked'");
        target.ivImg = Utils.castView(view, R.id.iv_img, "field 'ivImg'", ImageView.class);
        view2131296811 = view;
        // The debouncing listener drops a click that follows another too closely, so one quick
        // double tap doesn't fire onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        view2131296797 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationNoticeDialog target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImg = null;

        // Removing the listeners releases the anonymous classes that hold a reference to the
        // dialog.
        view2131296811.setOnClickListener(null);
        view2131296811 = null;
        view2131296797.setOnClickListener(null);
        view2131296797 = null;
    }
}
