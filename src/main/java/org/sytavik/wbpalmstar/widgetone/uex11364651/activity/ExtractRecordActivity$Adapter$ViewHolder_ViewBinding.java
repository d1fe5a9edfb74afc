/*
 * Binds the five text views of a withdrawal record row to its holder by id, and clears them again
 * on unbind, which may run only once per binding.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class ExtractRecordActivity$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private ExtractRecordActivity.Adapter.ViewHolder target;

  @UiThread
  public ExtractRecordActivity$Adapter$ViewHolder_ViewBinding(
      ExtractRecordActivity.Adapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout missing any of these ids fails here rather than
    // leaving a null field.
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateTv'", TextView.class);
    target.extractMoney = Utils.findRequiredViewAsType(source, R.id.extractMoney, "field 'extractMoney'", TextView.class);
    target.tvWhy = Utils.findRequiredViewAsType(source, R.id.tv_why, "field 'tvWhy'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractRecordActivity.Adapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTv = null;
    target.extractMoney = null;
    target.tvWhy = null;
    target.orderNumber = null;
    target.time = null;
  }
}
