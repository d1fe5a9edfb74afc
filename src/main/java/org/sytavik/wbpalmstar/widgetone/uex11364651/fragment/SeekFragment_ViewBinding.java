/*
 * Fills SeekFragment's recycler view and top button fields from the inflated layout, and routes
 * top-button clicks to the fragment's onClick. It keeps the button so that unbind can null both
 * fields and detach the listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class SeekFragment_ViewBinding implements Unbinder {
  private SeekFragment target;

  /**
   * Kept only so unbind can remove the click listener it set on the top button.
   */
  private View view2131297425;

  @UiThread
  public SeekFragment_ViewBinding(final SeekFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    view2131297425 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards them to
    // SeekFragment.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws IllegalStateException
    // instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTopBtn = null;

    view2131297425.setOnClickListener(null);
    view2131297425 = null;
  }
}
