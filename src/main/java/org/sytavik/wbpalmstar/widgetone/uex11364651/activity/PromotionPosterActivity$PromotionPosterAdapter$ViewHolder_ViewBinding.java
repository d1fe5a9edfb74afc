/*
 * Connects a list row's view fields to views found by id in the row layout, and sends clicks on
 * the share icon and on the row root to the holder's onClick through debounced listeners. The
 * constructor fills every field from source. unbind later nulls those fields and removes both
 * listeners. The two clicked views are kept in fields only so unbind can reach them after the
 * holder's own references are cleared.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class PromotionPosterActivity$PromotionPosterAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PromotionPosterActivity.PromotionPosterAdapter.ViewHolder target;

  /**
   * Share icon, kept so unbind can remove its click listener.
   */
  private View view2131296821;

  /**
   * Row root view; no holder field points to it, so this reference is the only way unbind can
   * clear its listener.
   */
  private View view2131297197;

  @UiThread
  public PromotionPosterActivity$PromotionPosterAdapter$ViewHolder_ViewBinding(
      final PromotionPosterActivity.PromotionPosterAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id or the view is not of the given class;
    // the quoted text names the field in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'image'", ImageView.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.shop_tv = Utils.findRequiredViewAsType(source, R.id.shop_tv, "field 'shop_tv'", TextView.class);
    target.statistics_tv = Utils.findRequiredViewAsType(source, R.id.statistics_tv, "field 'statistics_tv'", TextView.class);
    // The share icon is both a field and a click target, so it is found once and then cast, rather
    // than looked up twice.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    view2131296821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
    view2131297197 = view;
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
    PromotionPosterActivity.PromotionPosterAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.ivTitle = null;
    target.tvCouponPrice = null;
    target.llCoupon = null;
    target.tvPrice = null;
    target.shop_tv = null;
    target.statistics_tv = null;
    target.ivShare = null;
    target.tvShareGain = null;

    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131297197.setOnClickListener(null);
    view2131297197 = null;
  }
}
