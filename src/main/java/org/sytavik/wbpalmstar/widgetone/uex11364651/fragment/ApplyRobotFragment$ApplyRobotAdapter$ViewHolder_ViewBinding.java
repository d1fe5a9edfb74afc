/*
 * Binds a ViewHolder's three views by id from an item view; Utils.findRequiredViewAsType throws if
 * a view is missing or has a different type. It also puts a debouncing click listener on the copy
 * view, which forwards to the holder's onViewClicked. unbind clears the three fields and removes
 * that listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class ApplyRobotFragment$ApplyRobotAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApplyRobotFragment.ApplyRobotAdapter.ViewHolder target;

  private View tvCopyView;

  @UiThread
  public ApplyRobotFragment$ApplyRobotAdapter$ViewHolder_ViewBinding(final ApplyRobotFragment.ApplyRobotAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvWxNumber = Utils.findRequiredViewAsType(source, R.id.tv_wx_number, "field 'tvWxNumber'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    // The copy view is kept only so that unbind can remove its listener.
    tvCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRobotFragment.ApplyRobotAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvWxNumber = null;
    target.tvNick = null;

    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
  }
}
