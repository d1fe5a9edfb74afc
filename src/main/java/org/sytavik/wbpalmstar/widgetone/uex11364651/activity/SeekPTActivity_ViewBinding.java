/*
 * Connects SeekPTActivity's annotated fields and its click handler to the views of its layout, and
 * later undoes that link. The constructor looks up each view by id inside the source view, casts
 * it to the field's type and stores it on the target. Eight clickable views also get a debouncing
 * listener that forwards to onViewClicked, and they are kept in fields here. unbind may run only
 * once: it clears the target's fields, detaches those listeners and drops the stored view
 * references.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.LineGridView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.RotationLoadingView;

/**
 * Holds the target and the clickable views so that unbind can still reach them after binding.
 */
public class SeekPTActivity_ViewBinding implements Unbinder {
  private SeekPTActivity target;

  /**
   * References to the eight views that received click listeners, kept only so that unbind can
   * remove those listeners.
   */
  private View synthesizeSortView;
  private View salesSortView;
  private View priceSortView;
  private View filtrateView;
  private View tmallSortView;
  private View confirmPriceView;
  private View bondView;
  private View switchoverListView;

  /**
   * Binds against the activity's window decor view, so the content view must already be set, as
   * SeekPTActivity does before calling ButterKnife.bind.
   */
  @UiThread
  public SeekPTActivity_ViewBinding(SeekPTActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekPTActivity_ViewBinding(final SeekPTActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.synthesize_sort, "field 'synthesizeSort' and method 'onViewClicked'");
    target.synthesizeSort = Utils.castView(view, R.id.synthesize_sort, "field 'synthesizeSort'", TextView.class);
    synthesizeSortView = view;
    // The debouncing listener drops a click that arrives right after another one, so rapid taps
    // run onViewClicked once. The clicked view is passed through so that the switch there can tell
    // the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sales_sort, "field 'salesSort' and method 'onViewClicked'");
    target.salesSort = Utils.castView(view, R.id.sales_sort, "field 'salesSort'", TextView.class);
    salesSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.price_sort, "field 'priceSort' and method 'onViewClicked'");
    target.priceSort = Utils.castView(view, R.id.price_sort, "field 'priceSort'", CheckBox.class);
    priceSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.filtrate, "field 'filtrate' and method 'onViewClicked'");
    target.filtrate = Utils.castView(view, R.id.filtrate, "field 'filtrate'", CheckBox.class);
    filtrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tmall_sort, "field 'tmallSort' and method 'onViewClicked'");
    target.tmallSort = Utils.castView(view, R.id.tmall_sort, "field 'tmallSort'", TextView.class);
    tmallSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are found and cast in one step and need no stored reference.
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", LinearLayout.class);
    target.startPrice = Utils.findRequiredViewAsType(source, R.id.startPrice, "field 'startPrice'", EditText.class);
    target.endPrice = Utils.findRequiredViewAsType(source, R.id.endPrice, "field 'endPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmPrice, "field 'confirmPrice' and method 'onViewClicked'");
    target.confirmPrice = Utils.castView(view, R.id.confirmPrice, "field 'confirmPrice'", Button.class);
    confirmPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bond, "field 'bond' and method 'onViewClicked'");
    target.bond = Utils.castView(view, R.id.bond, "field 'bond'", CheckBox.class);
    bondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchover_list, "field 'switchoverList' and method 'onViewClicked'");
    target.switchoverList = Utils.castView(view, R.id.switchover_list, "field 'switchoverList'", CheckBox.class);
    switchoverListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", LineGridView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    target.itemLoadingImage = Utils.findRequiredViewAsType(source, R.id.item_loading_image, "field 'itemLoadingImage'", RotationLoadingView.class);
    target.seekListFiltrate = Utils.findRequiredViewAsType(source, R.id.seek_list_filtrate, "field 'seekListFiltrate'", ConstraintLayout.class);
    // view1 and view2 are plain View fields, so no cast is needed.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekPTActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already null. target is
    // nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding on to its views after unbinding. Any
    // later use of them in the activity fails with a null pointer.
    target.synthesizeSort = null;
    target.salesSort = null;
    target.priceSort = null;
    target.filtrate = null;
    target.tmallSort = null;
    target.sort = null;
    target.startPrice = null;
    target.endPrice = null;
    target.confirmPrice = null;
    target.bond = null;
    target.switchoverList = null;
    target.gridView = null;
    target.noData = null;
    target.itemLoadingImage = null;
    target.seekListFiltrate = null;
    target.view1 = null;
    target.view2 = null;

    // Each listener is detached before its reference is dropped, because the listener captures the
    // target activity.
    synthesizeSortView.setOnClickListener(null);
    synthesizeSortView = null;
    salesSortView.setOnClickListener(null);
    salesSortView = null;
    priceSortView.setOnClickListener(null);
    priceSortView = null;
    filtrateView.setOnClickListener(null);
    filtrateView = null;
    tmallSortView.setOnClickListener(null);
    tmallSortView = null;
    confirmPriceView.setOnClickListener(null);
    confirmPriceView = null;
    bondView.setOnClickListener(null);
    bondView = null;
    switchoverListView.setOnClickListener(null);
    switchoverListView = null;
  }
}
