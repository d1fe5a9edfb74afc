/*
 * Binds the three switch fields of InformSwitchActivity from a view tree by id and clears them
 * again on unbind. If a view is not found, findRequiredViewAsType fails and names the field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class InformSwitchActivity_ViewBinding implements Unbinder {
  private InformSwitchActivity target;

  @UiThread
  public InformSwitchActivity_ViewBinding(InformSwitchActivity target) {
    // With no source view given, ids are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformSwitchActivity_ViewBinding(InformSwitchActivity target, View source) {
    this.target = target;

    target.choicenessSwitch = Utils.findRequiredViewAsType(source, R.id.choiceness_switch, "field 'choicenessSwitch'", Switch.class);
    target.incomeSwitch = Utils.findRequiredViewAsType(source, R.id.income_switch, "field 'incomeSwitch'", Switch.class);
    target.systemSwitch = Utils.findRequiredViewAsType(source, R.id.system_switch, "field 'systemSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformSwitchActivity target = this.target;
    // unbind may run only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choicenessSwitch = null;
    target.incomeSwitch = null;
    target.systemSwitch = null;
  }
}
