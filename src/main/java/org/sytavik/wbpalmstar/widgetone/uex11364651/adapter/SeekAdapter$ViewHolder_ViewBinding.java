/*
 * Wires a SeekAdapter.ViewHolder to its row layout. The constructor looks up each required child
 * view by id, assigns it to the holder's field, and routes clicks on the share icon and on the row
 * root to the holder's onClick. It keeps the two clickable views so that unbind can detach their
 * listeners and null every bound field; after that the binding cannot be used again.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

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

public class SeekAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SeekAdapter.ViewHolder target;

  private View ivShareView;

  private View rootView;

  @UiThread
  public SeekAdapter$ViewHolder_ViewBinding(final SeekAdapter.ViewHolder target, View source) {
    this.target = target;


      // Each lookup throws an exception naming the field if the id is missing from the inflated
      // layout, so the layout and the holder must stay in step.
      target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);

      target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);

      target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);

      target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);

      target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);

      target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);

      target.shop_tv = Utils.findRequiredViewAsType(source, R.id.shop_tv, "field 'shop_tv'", TextView.class);

      target.statistics_tv = Utils.findRequiredViewAsType(source, R.id.statistics_tv, "field 'statistics_tv'", TextView.class);

      View view;

      view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
      target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
      // Kept only so that unbind can remove this listener.
      ivShareView = view;
      // DebouncingOnClickListener suppresses rapid repeat clicks before they reach onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });

      target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);

      // The root has no field in the holder; only its click is bound, and onClick tells the two
      // click sources apart by view id.
      view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
      rootView = view;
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
    SeekAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

      target.iv_img = null;

      target.ivTitle = null;

      target.tvCouponPrice = null;

      target.llCoupon = null;

      target.tvPrice = null;

      target.tvOriginalPrice = null;

      target.shop_tv = null;

      target.statistics_tv = null;

      target.ivShare = null;

      target.tvShareGain = null;

      ivShareView.setOnClickListener(null);


      ivShareView = null;

      rootView.setOnClickListener(null);


      rootView = null;

  }
}
