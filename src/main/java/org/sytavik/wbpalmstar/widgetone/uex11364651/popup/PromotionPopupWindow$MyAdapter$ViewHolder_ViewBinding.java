/*
 * Binds the image view of a promotion card holder from its item layout, and clears that field
 * again through ButterKnife's Unbinder contract.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class PromotionPopupWindow$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromotionPopupWindow.MyAdapter.ViewHolder target;

  @UiThread
  public PromotionPopupWindow$MyAdapter$ViewHolder_ViewBinding(PromotionPopupWindow.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails at once if the id is missing or the view is not an ImageView, so a layout
    // mismatch shows up when the holder is created.
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionPopupWindow.MyAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImg = null;
  }
}
