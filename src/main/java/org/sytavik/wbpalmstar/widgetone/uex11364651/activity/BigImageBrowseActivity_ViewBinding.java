/*
 * Wires a BigImageBrowseActivity to its layout: it fills the pager field and the two counter text
 * fields from required views, and routes debounced taps on tv_save to the activity's no-argument
 * onClick. It keeps the tv_save view so that unbind can remove the click listener after clearing
 * the activity's fields; a second unbind throws.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class BigImageBrowseActivity_ViewBinding implements Unbinder {
  private BigImageBrowseActivity target;

  private View view2131297521;

  @UiThread
  public BigImageBrowseActivity_ViewBinding(BigImageBrowseActivity target) {
    // Looks views up under the window's decor view, so setContentView must already have run, as it
    // does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigImageBrowseActivity_ViewBinding(final BigImageBrowseActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'mTvCurrent'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    // Only a method is bound to tv_save, so no activity field is assigned; the view is kept solely
    // so its listener can be detached in unbind.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131297521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BigImageBrowseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTvCurrent = null;
    target.mTvTotal = null;

    view2131297521.setOnClickListener(null);
    view2131297521 = null;
  }
}
