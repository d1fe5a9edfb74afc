/*
 * Connects a user-row holder to its avatar ImageView and its two TextViews, found by id under the
 * given root, and later detaches them. Each lookup fails if the view is absent or is of another
 * type. unbind nulls all three fields and then drops the target, so any further unbind throws
 * IllegalStateException instead of running twice.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class SeekXiaJiUser$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private SeekXiaJiUser.Adapter.ViewHolder target;

  @UiThread
  public SeekXiaJiUser$Adapter$ViewHolder_ViewBinding(SeekXiaJiUser.Adapter.ViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.registerTime = Utils.findRequiredViewAsType(source, R.id.registerTime, "field 'registerTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekXiaJiUser.Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.userName = null;
    target.registerTime = null;
  }
}
