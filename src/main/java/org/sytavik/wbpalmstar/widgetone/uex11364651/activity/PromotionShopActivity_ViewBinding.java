/*
 * Binds a PromotionShopActivity to its layout. The constructor looks up each required view under a
 * source view, stores it in the activity's fields, and sends clicks on the title, the top button
 * and the back button to the activity's onClick through debouncing listeners. The three clickable
 * views are also kept here so that unbind can detach their listeners later. unbind clears the
 * activity's view fields and can succeed only once per binding.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.FilterBar;

public class PromotionShopActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  private PromotionShopActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; for the back button
   * this is the only reference, since it has no field on the activity.
   */
  private View tvTitleView;
  private View topBtnView;
  private View backBtnView;

  @UiThread
  public PromotionShopActivity_ViewBinding(PromotionShopActivity target) {
    // Searches the window's decor view, so the whole view tree of the activity is covered and
    // every required id must already be present in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionShopActivity_ViewBinding(final PromotionShopActivity target, View source) {
    this.target = target;

    View view;
    target.mFilterBar = Utils.findRequiredViewAsType(source, R.id.filterBar, "field 'mFilterBar'", FilterBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    // A single lookup serves both the field and the click handler; the description string names
    // both so that a missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    tvTitleView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    topBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // The back button is bound only to the method, so it has no activity field to set or clear.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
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
    PromotionShopActivity target = this.target;
    // A second unbind fails loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterBar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvTitle = null;
    target.mTopBtn = null;
    target.mNoData = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // click handlers.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    topBtnView.setOnClickListener(null);
    topBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
