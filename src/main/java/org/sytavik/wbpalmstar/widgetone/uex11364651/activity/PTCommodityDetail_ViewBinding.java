/*
 * Connects PTCommodityDetail to its layout: it finds twelve views by id and stores them in the
 * activity's fields, and gives the purchase, share, APP_purchase and iv_back views debounced click
 * listeners that all call target.onViewClicked with the tapped view. The four clicked views are
 * also kept in this object so that unbind can remove their listeners after nulling the activity's
 * fields.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGABanner;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Binds the PTCommodityDetail views and routes clicks on back, share and the two buy buttons to target.onViewClicked.
 */
public class PTCommodityDetail_ViewBinding implements Unbinder {
  private PTCommodityDetail target;

  /**
   * The four clicked views, kept only so unbind can take their listeners off; iv_back has no field
   * in the activity and is held only here.
   */
  private View view_iv_back;
  private View view_share;
  private View view_purchase;
  private View view_APP_purchase;

  @UiThread
  public PTCommodityDetail_ViewBinding(PTCommodityDetail target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PTCommodityDetail_ViewBinding(final PTCommodityDetail target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
    target.statistics = Utils.findRequiredViewAsType(source, R.id.statistics, "field 'statistics'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.priceFavorable = Utils.findRequiredViewAsType(source, R.id.price_favorable, "field 'priceFavorable'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPrice'", TextView.class);
    target.truthPrice = Utils.findRequiredViewAsType(source, R.id.truth_price, "field 'truthPrice'", TextView.class);
    target.discountCoupon = Utils.findRequiredViewAsType(source, R.id.discount_coupon, "field 'discountCoupon'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // One view variable is reused for each clickable view: found, cast into its field, kept for
    // unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.purchase, "field 'purchase' and method 'onViewClicked'");
    target.purchase = Utils.castView(view, R.id.purchase, "field 'purchase'", Button.class);
    view_purchase = view;
    // DebouncingOnClickListener drops taps that come right after an accepted one, so a quick
    // double tap on a buy button reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onViewClicked with the tapped view, which is the only
        // thing telling the buttons apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", Button.class);
    view_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.APP_purchase, "field 'APP_purchase' and method 'onViewClicked'");
    target.APP_purchase = Utils.castView(view, R.id.APP_purchase, "field 'APP_purchase'", Button.class);
    view_APP_purchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view_iv_back = view;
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
    PTCommodityDetail target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.tvShareGain = null;
    target.statistics = null;
    target.titleText = null;
    target.priceFavorable = null;
    target.originalPrice = null;
    target.truthPrice = null;
    target.discountCoupon = null;
    target.scrollView = null;
    target.purchase = null;
    target.share = null;
    target.APP_purchase = null;

    // Removing the listeners drops their hold on the activity through the captured target, which
    // the views would otherwise keep.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_share.setOnClickListener(null);
    view_share = null;
    view_purchase.setOnClickListener(null);
    view_purchase = null;
    view_APP_purchase.setOnClickListener(null);
    view_APP_purchase = null;
  }
}
