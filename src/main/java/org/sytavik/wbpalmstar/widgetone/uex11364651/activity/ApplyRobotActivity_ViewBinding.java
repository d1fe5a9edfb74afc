/*
 * Wires an ApplyRobotActivity to its layout: it looks up three required views by id, stores them
 * in the activity's fields, forwards edits of et_wx_number to onAfterTextChanged and forwards
 * debounced taps on tv_apply to onClick. The binder keeps the edit text, its watcher and the
 * tv_apply view in its own fields so that unbind can later detach both listeners and null the
 * activity fields; unbind works once per binder.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.ClearEditText;

public class ApplyRobotActivity_ViewBinding implements Unbinder {
  private ApplyRobotActivity target;

  private View view2131296612;
  private TextWatcher view2131296612TextWatcher;

  private View view2131297445;

  @UiThread
  public ApplyRobotActivity_ViewBinding(ApplyRobotActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyRobotActivity_ViewBinding(final ApplyRobotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.et_wx_number, "field 'etWxNumber' and method 'onAfterTextChanged'");
    target.etWxNumber = Utils.castView(view, R.id.et_wx_number, "field 'etWxNumber'", ClearEditText.class);
    view2131296612 = view;
    // Only afterTextChanged forwards; the other two callbacks are empty, and the Editable is
    // handed over as a CharSequence.
    view2131296612TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onAfterTextChanged(Utils.<CharSequence>castParam(p0, "afterTextChanged", 0, "onAfterTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(view2131296612TextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tvApply' and method 'onClick'");
    target.tvApply = Utils.castView(view, R.id.tv_apply, "field 'tvApply'", TextView.class);
    view2131297445 = view;
    // The debouncing listener suppresses rapid repeat taps before calling the activity's onClick
    // with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWrong = Utils.findRequiredViewAsType(source, R.id.tv_wrong, "field 'tvWrong'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRobotActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first; then the watcher and click listener are detached from the stored
    // views so the views no longer reference the activity.
    target.etWxNumber = null;
    target.tvApply = null;
    target.tvWrong = null;

    ((TextView) view2131296612).removeTextChangedListener(view2131296612TextWatcher);
    view2131296612TextWatcher = null;
    view2131296612 = null;
    view2131297445.setOnClickListener(null);
    view2131297445 = null;
  }
}
