/*
 * Wires PromotionPopupWindow's recycler view, close icon and close click from the inflated layout,
 * and undoes that wiring on unbind.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class PromotionPopupWindow_ViewBinding implements Unbinder {
  private PromotionPopupWindow target;

  private View view2131296797;

  @UiThread
  public PromotionPopupWindow_ViewBinding(final PromotionPopupWindow target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the mIvClose field and the click handler. The view is kept so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view2131296797 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, then forwards the click to
    // onClick.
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
    PromotionPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvClose = null;

    // Clearing the listener stops clicks on the close icon from reaching a target whose fields are
    // already nulled.
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
