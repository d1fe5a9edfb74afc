/*
 * Wires one coupon category grid cell to its holder. The constructor finds the image and title
 * views in the inflated row and puts a debounced click handler on the root layout that calls the
 * holder's onViewClicked. unbind later clears those references and removes the listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class CouponCategoryActivity$CouponCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target;

  private View view2131296913;

  @UiThread
  public CouponCategoryActivity$CouponCategoryAdapter$ViewHolder_ViewBinding(final CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The root layout is kept in a field so unbind can later detach its click listener.
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'onViewClicked'");
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;

    view2131296913.setOnClickListener(null);
    view2131296913 = null;
  }
}
