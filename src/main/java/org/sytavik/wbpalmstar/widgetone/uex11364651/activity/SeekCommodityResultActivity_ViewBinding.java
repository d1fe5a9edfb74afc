/*
 * Binds SeekCommodityResultActivity's filter bar, list, refresh layout, title, top button, tv_jd
 * and no-data views to its fields. It also routes clicks on the title, the top button, tv_jd and
 * the back button to the activity's onClick. Each clickable view is also kept in a private field
 * so that unbind can clear its listener. unbind nulls the activity's fields and may run only once.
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

public class SeekCommodityResultActivity_ViewBinding implements Unbinder {
  private SeekCommodityResultActivity target;

  private View view2131297545;

  private View view2131297425;

  private View view2131297489;

  private View view2131296393;

  @UiThread
  public SeekCommodityResultActivity_ViewBinding(SeekCommodityResultActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekCommodityResultActivity_ViewBinding(final SeekCommodityResultActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing or the view is not of the expected type.
    target.mFilterBar = Utils.findRequiredViewAsType(source, R.id.filterBar, "field 'mFilterBar'", FilterBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view2131297545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    view2131297425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jd, "field 'mTvJD' and method 'onClick'");
    // No cast is made here, so any view type with this id is accepted for mTvJD.
    target.mTvJD = view;
    view2131297489 = view;
    // All four listeners call the same onClick, which tells them apart by view id;
    // DebouncingOnClickListener filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // no_data is bound as a plain View with no click handler, so unbind only nulls its field and
    // has no listener to remove.
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // The back button is bound only for its click, so no activity field refers to it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekCommodityResultActivity target = this.target;
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterBar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvTitle = null;
    target.mTopBtn = null;
    target.mTvJD = null;
    target.mNoData = null;

    // Removing the listeners drops the views' references back to the activity.
    view2131297545.setOnClickListener(null);
    view2131297545 = null;
    view2131297425.setOnClickListener(null);
    view2131297425 = null;
    view2131297489.setOnClickListener(null);
    view2131297489 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
  }
}
