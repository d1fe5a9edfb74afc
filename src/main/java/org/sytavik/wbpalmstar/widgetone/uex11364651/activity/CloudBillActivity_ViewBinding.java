/*
 * Finds the four views the activity uses, by their IDs under the given root, and stores them in
 * its fields. unbind clears them again and may run only once.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class CloudBillActivity_ViewBinding implements Unbinder {
  private CloudBillActivity target;

  @UiThread
  public CloudBillActivity_ViewBinding(CloudBillActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudBillActivity_ViewBinding(CloudBillActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the ID is missing; the quoted text names the field in that error.
    target.mLlError = Utils.findRequiredView(source, R.id.ll_error, "field 'mLlError'");
    target.mCl = Utils.findRequiredView(source, R.id.cl, "field 'mCl'");
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudBillActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlError = null;
    target.mCl = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
