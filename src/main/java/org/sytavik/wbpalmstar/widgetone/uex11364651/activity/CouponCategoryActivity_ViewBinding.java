/*
 * Looks up the RecyclerView with id recyclerView in CouponCategoryActivity's layout, stores it in
 * the activity's recyclerView field, and clears that field again on unbind, following the
 * ButterKnife Unbinder contract.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Binds the CouponCategoryActivity category list.
 */
public class CouponCategoryActivity_ViewBinding implements Unbinder {
  private CouponCategoryActivity target;

  @UiThread
  public CouponCategoryActivity_ViewBinding(CouponCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponCategoryActivity_ViewBinding(final CouponCategoryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCategoryActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
