/*
 * Connects WithdrawDeposit's views to its fields and routes clicks on the record link and the
 * submit button to its onClick. The constructor looks up each view under a root and throws if one
 * is missing or of the wrong type, and it also keeps the two clickable views here. unbind may run
 * only once: it nulls the target's fields and detaches both listeners.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class WithdrawDeposit_ViewBinding implements Unbinder {
  private WithdrawDeposit target;

  /**
   * The record link, kept so unbind can remove its listener; the next field holds the submit
   * button for the same reason.
   */
  private View view2131296621;

  private View view2131296619;

  /**
   * Uses the decor view as the root, so setContentView must already have run.
   */
  @UiThread
  public WithdrawDeposit_ViewBinding(WithdrawDeposit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawDeposit_ViewBinding(final WithdrawDeposit target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.extractRecord, "field 'extractRecord' and method 'onClick'");
    target.extractRecord = Utils.castView(view, R.id.extractRecord, "field 'extractRecord'", TextView.class);
    view2131296621 = view;
    // Both listeners forward to the same onClick, which switches on the view's ID; debouncing
    // ignores a second tap that arrives right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", TextView.class);
    target.realName = Utils.findRequiredViewAsType(source, R.id.realName, "field 'realName'", TextView.class);
    target.extractMoney = Utils.findRequiredViewAsType(source, R.id.extractMoney, "field 'extractMoney'", EditText.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.extract, "field 'extract' and method 'onClick'");
    target.extract = Utils.castView(view, R.id.extract, "field 'extract'", Button.class);
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain, "field 'explain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDeposit target = this.target;
    // Calling unbind twice throws rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.extractRecord = null;
    target.alipay = null;
    target.realName = null;
    target.extractMoney = null;
    target.money = null;
    target.extract = null;
    target.explain = null;

    // Detaching the listeners releases the anonymous classes that hold target.
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
  }
}
