/*
 * Binds the recyclerView view of the fragment's layout into ApplyRobotFragment.mRecyclerView and
 * clears it again. The constructor looks the view up in source and fails if it is missing or is
 * not a RecyclerView. unbind nulls the field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Binds the ApplyRobotFragment robot list.
 */
public class ApplyRobotFragment_ViewBinding implements Unbinder {
  private ApplyRobotFragment target;

  @UiThread
  public ApplyRobotFragment_ViewBinding(final ApplyRobotFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRobotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
