/*
 * Wires the FaddishGoods fragment to its layout: the constructor looks up seven views by id and
 * stores them in the fragment's fields, and routes taps on the newMessage view to onViewClicked.
 * unbind must be called once, after the views are no longer used; it clears those fields and
 * detaches the click listener so the fragment is not held by the view tree.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class FaddishGoods_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a second unbind is detected.
   */
  private FaddishGoods target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View view2131297001;

  @UiThread
  public FaddishGoods_ViewBinding(final FaddishGoods target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // class; the quoted text names the field in that message.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", TwinklingRefreshLayout.class);
    target.topBtn = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'topBtn'", ImageView.class);
    // One lookup serves both the newMessage field and the click handler, so the id is resolved
    // once.
    view = Utils.findRequiredView(source, R.id.newMessage, "field 'newMessage' and method 'onViewClicked'");
    target.newMessage = Utils.castView(view, R.id.newMessage, "field 'newMessage'", RelativeLayout.class);
    view2131297001 = view;
    // The debouncing listener drops rapid repeat taps, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaddishGoods target = this.target;
    // Calling unbind twice fails here rather than silently re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleText = null;
    target.listView = null;
    target.relative = null;
    target.refresh = null;
    target.topBtn = null;
    target.newMessage = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    view2131297001.setOnClickListener(null);
    view2131297001 = null;
  }
}
