/*
 * Connects a HomeRVAdapter.ViewHolder to the views of its row. It finds the poster image and the
 * nested RecyclerView by id and stores them in the holder's fields. Poster taps go through a
 * debouncing listener to the holder's onClick. unbind undoes all of this and works only once; a
 * second call throws IllegalStateException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class HomeRVAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HomeRVAdapter.ViewHolder target;

    /**
     * Holds the poster view so unbind can detach the click listener it was given.
     */
    private View view2131296819;

    @UiThread
    public HomeRVAdapter$ViewHolder_ViewBinding(final HomeRVAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no iv_poster, so a layout mismatch fails here
        // rather than later at bind time.
        view = Utils.findRequiredView(source, R.id.iv_poster, "field 'ivPoster' and method 'onClick'");
        target.ivPoster = Utils.castView(view, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
        view2131296819 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvItem'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeRVAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPoster = null;
        target.rvItem = null;

        // Removing the listener drops the anonymous listener's reference to the holder.
        view2131296819.setOnClickListener(null);
        view2131296819 = null;
    }
}
