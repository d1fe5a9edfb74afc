/*
 * Connects the three TextViews of a header-row holder to views found by id under the given root,
 * and later detaches them. The constructor looks up each id and fails if a view is absent or is
 * not a TextView. unbind nulls the holder's fields and clears the stored target, so calling it a
 * second time throws IllegalStateException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class SeekXiaJiUser$Adapter$HeadViewHolder_ViewBinding implements Unbinder {
  private SeekXiaJiUser.Adapter.HeadViewHolder target;

  @UiThread
  public SeekXiaJiUser$Adapter$HeadViewHolder_ViewBinding(SeekXiaJiUser.Adapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.moreTv, "field 'moreTv'", TextView.class);
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.totalTv, "field 'totalTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekXiaJiUser.Adapter.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.moreTv = null;
    target.totalTv = null;
  }
}
