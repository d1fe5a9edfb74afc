/*
 * Binds a promotion card holder's image view from the inflated item view and clears it on unbind;
 * the lookup throws if the item layout has no image id.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class PromotionDialog$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PromotionDialog.MyAdapter.ViewHolder target;

    @UiThread
    public PromotionDialog$MyAdapter$ViewHolder_ViewBinding(PromotionDialog.MyAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionDialog.MyAdapter.ViewHolder target = this.target;
        // Throws on a second call, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvImg = null;
    }
}
