/*
 * Connects PromotionPosterActivity to its layout: the top button, title, list, refresh layout,
 * no-data image and magic indicator are stored in the activity's fields, and the top button, title
 * and back button get debounced listeners that all call target.onClick with the tapped view.
 * unbind nulls those six fields and removes the three listeners, and can run only once.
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
import net.lucode.hackware.magicindicator.MagicIndicator;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Binds the PromotionPosterActivity views and routes clicks on back, the top button and the title to target.onClick.
 */
public class PromotionPosterActivity_ViewBinding implements Unbinder {
  private PromotionPosterActivity target;

  private View view_back_btn;
  private View view_top_btn;
  private View view_tv_title;

  @UiThread
  public PromotionPosterActivity_ViewBinding(PromotionPosterActivity target) {
    // Searches from the window's decor view, so setContentView must have run before this binding
    // is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionPosterActivity_ViewBinding(final PromotionPosterActivity target, View source) {
    this.target = target;

    View view;
    // The top button and title are both a field and a click target, so each is looked up once,
    // cast into its field and then given a listener.
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    view_top_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view_tv_title = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Required lookups throw if the layout lacks the id or holds a view of a different type; the
    // quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mIvNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'mIvNoData'", ImageView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    // back_btn has only a listener and no field in the activity, so view_back_btn is its sole
    // reference here.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view_back_btn = view;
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
    PromotionPosterActivity target = this.target;
    // Calling unbind twice throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBtn = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mIvNoData = null;
    target.mMagicIndicator = null;

    // Listeners are removed last; each one holds the activity through the captured target.
    view_back_btn.setOnClickListener(null);
    view_back_btn = null;
    view_top_btn.setOnClickListener(null);
    view_top_btn = null;
    view_tv_title.setOnClickListener(null);
    view_tv_title = null;
  }
}
