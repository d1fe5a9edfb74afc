/*
 * Binds HomeFragment to its layout: four views go into fragment fields, and the top button, the
 * seek view and the inform image all send debounced taps to the single onClick, which receives the
 * tapped view to branch on. unbind is one-shot and reverses both steps, nulling the fields and
 * removing the three listeners.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The three View fields keep the click sources so unbind can detach exactly those listeners.
   */
  private View view2131297425;

  private View view2131297240;

  private View view2131296769;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.seekSearch = Utils.findRequiredViewAsType(source, R.id.seek_search, "field 'seekSearch'", LinearLayout.class);
    // top_btn is both stored in topBtn and given a click handler from the same lookup.
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'topBtn' and method 'onClick'");
    target.topBtn = Utils.castView(view, R.id.top_btn, "field 'topBtn'", ImageView.class);
    view2131297425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // seek and inform_img only route clicks; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.seek, "method 'onClick'");
    view2131297240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All three listeners call the same onClick, so that method must switch on the view's id.
    view = Utils.findRequiredView(source, R.id.inform_img, "method 'onClick'");
    view2131296769 = view;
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
    HomeFragment target = this.target;
    // A second unbind throws rather than dereferencing the already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.seekSearch = null;
    target.topBtn = null;

    // Detaching each listener stops the view from reaching the fragment after unbind.
    view2131297425.setOnClickListener(null);
    view2131297425 = null;
    view2131297240.setOnClickListener(null);
    view2131297240 = null;
    view2131296769.setOnClickListener(null);
    view2131296769 = null;
  }
}
