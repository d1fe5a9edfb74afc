/*
 * Finds the popup's views in the inflated source, assigns them to the popup's fields and routes
 * clicks on twelve views to the popup's onClick. unbind clears those fields and listeners so the
 * popup no longer holds the views, and it may run only once.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Binds the filter views of a TeamManagerFilterPopupWindow and sends the clicks of its options
 * to onClick; ll_filter_content (2131296900) only takes its clicks so that they do not reach the
 * dimmed root, which closes the popup.
 */
public class TeamManagerFilterPopupWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TeamManagerFilterPopupWindow target;

  /**
   * One slot per id listed in the constructor; this array's length and that list must stay the
   * same size.
   */
  private final View[] clickViews = new View[12];

  @UiThread
  public TeamManagerFilterPopupWindow_ViewBinding(final TeamManagerFilterPopupWindow target, View source) {
    this.target = target;

    // Each lookup throws when the view is missing or of another type, naming the field in the
    // message.
    target.tvSumShopNumber = Utils.findRequiredViewAsType(source, R.id.tv_sum_shop_number, "field 'tvSumShopNumber'", TextView.class);
    target.tvSumShopIncome = Utils.findRequiredViewAsType(source, R.id.tv_sum_shop_income, "field 'tvSumShopIncome'", TextView.class);
    target.tvTbShopNumber = Utils.findRequiredViewAsType(source, R.id.tv_tb_shop_number, "field 'tvTbShopNumber'", TextView.class);
    target.tvJdShopNumber = Utils.findRequiredViewAsType(source, R.id.tv_jd_shop_number, "field 'tvJdShopNumber'", TextView.class);
    target.tvPtShopNumber = Utils.findRequiredViewAsType(source, R.id.tv_pt_shop_number, "field 'tvPtShopNumber'", TextView.class);
    target.tvValidMember = Utils.findRequiredViewAsType(source, R.id.tv_valid_member, "field 'tvValidMember'", TextView.class);
    target.glType = Utils.findRequiredViewAsType(source, R.id.gl_type, "field 'glType'", GridLayout.class);
    target.tvLowToHigh = Utils.findRequiredViewAsType(source, R.id.tv_low_to_high, "field 'tvLowToHigh'", TextView.class);
    target.tvHighToLow = Utils.findRequiredViewAsType(source, R.id.tv_high_to_low, "field 'tvHighToLow'", TextView.class);
    target.flOrder = Utils.findRequiredViewAsType(source, R.id.fl_order, "field 'flOrder'", FrameLayout.class);
    target.etLow = Utils.findRequiredViewAsType(source, R.id.et_low, "field 'etLow'", EditText.class);
    target.etHigh = Utils.findRequiredViewAsType(source, R.id.et_high, "field 'etHigh'", EditText.class);
    // Several of these views also appear in the field lookups above; the last id is a raw number
    // and is bound like the rest.
    int[] ids = {R.id.tv_sum_shop_number, R.id.tv_sum_shop_income, R.id.tv_tb_shop_number, R.id.tv_jd_shop_number, R.id.tv_pt_shop_number, R.id.tv_valid_member, R.id.tv_low_to_high, R.id.tv_high_to_low, R.id.tv_confirm, R.id.tv_reset, R.id.fl_root, 2131296900};
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // The debouncing listener drops further clicks until the main thread runs its queued reset,
      // so a quick double tap calls onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the field can be nulled before the popup's fields are cleared.
    TeamManagerFilterPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSumShopNumber = null;
    target.tvSumShopIncome = null;
    target.tvTbShopNumber = null;
    target.tvJdShopNumber = null;
    target.tvPtShopNumber = null;
    target.tvValidMember = null;
    target.glType = null;
    target.tvLowToHigh = null;
    target.tvHighToLow = null;
    target.flOrder = null;
    target.etLow = null;
    target.etHigh = null;

    // Removing each listener lets the views drop the anonymous listeners that hold the popup.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
