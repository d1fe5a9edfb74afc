/*
 * Connects the UserInfo screen's views to its fields and click handlers, and later undoes that.
 * The constructor looks up each view by resource ID under a root view and stores it in the
 * target's fields. For the three tabs and the search view it also installs debouncing listeners
 * that forward to onViewClicked or onSearch, and keeps those four views here. unbind may run only
 * once: it nulls the target's fields and detaches the four listeners.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class UserInfo_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private UserInfo target;

  /**
   * The tab1 view, kept so unbind can detach its listener; the next two fields do the same for
   * tab2 and tab3, and the fourth for the search view.
   */
  private View view2131297364;

  private View view2131297365;

  private View view2131297366;

  private View view2131297229;

  /**
   * Uses the activity's decor view as the root, so every ID below must be found somewhere in the
   * window's hierarchy.
   */
  @UiThread
  public UserInfo_ViewBinding(UserInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the ID is absent or the view is not the requested type, quoting the
   * description in the message. A layout change that removes one of these views therefore fails
   * here rather than later with a null.
   */
  @UiThread
  public UserInfo_ViewBinding(final UserInfo target, View source) {
    this.target = target;

    View view;
    target.ds = Utils.findRequiredViewAsType(source, R.id.ds, "field 'ds'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.tjr = Utils.findRequiredViewAsType(source, R.id.tjr, "field 'tjr'", TextView.class);
    target.join = Utils.findRequiredViewAsType(source, R.id.join, "field 'join'", TextView.class);
    target.finallyRegister = Utils.findRequiredViewAsType(source, R.id.finally_register, "field 'finallyRegister'", TextView.class);
    // tab1 is both a field and a click source, so the view is found untyped first and then cast,
    // and one reference serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
    view2131297364 = view;
    // Debouncing drops a click that arrives right after one has been handled, so a quick double
    // tap calls onViewClicked once. All three tabs share that handler, which must tell them apart
    // by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
    view2131297365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onViewClicked'");
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", TextView.class);
    view2131297366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shoppingNumber = Utils.findRequiredViewAsType(source, R.id.shopping_number, "field 'shoppingNumber'", TextView.class);
    target.shareAward = Utils.findRequiredViewAsType(source, R.id.share_award, "field 'shareAward'", TextView.class);
    target.share_award_tb = Utils.findRequiredViewAsType(source, R.id.share_award_tb, "field 'share_award_tb'", TextView.class);
    target.shopping_number_tb = Utils.findRequiredViewAsType(source, R.id.shopping_number_tb, "field 'shopping_number_tb'", TextView.class);
    target.share_award_jd = Utils.findRequiredViewAsType(source, R.id.share_award_jd, "field 'share_award_jd'", TextView.class);
    target.shopping_number_jd = Utils.findRequiredViewAsType(source, R.id.shopping_number_jd, "field 'shopping_number_jd'", TextView.class);
    target.share_award_pdd = Utils.findRequiredViewAsType(source, R.id.share_award_pdd, "field 'share_award_pdd'", TextView.class);
    target.shopping_number_pdd = Utils.findRequiredViewAsType(source, R.id.shopping_number_pdd, "field 'shopping_number_pdd'", TextView.class);
    target.companyCircle = Utils.findRequiredViewAsType(source, R.id.company_circle, "field 'companyCircle'", TextView.class);
    target.validMember = Utils.findRequiredViewAsType(source, R.id.valid_member, "field 'validMember'", TextView.class);
    // The search view is only a click source, so no target field is set for it.
    view = Utils.findRequiredView(source, R.id.search_he, "method 'onSearch'");
    view2131297229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfo target = this.target;
    // A second call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ds = null;
    target.userName = null;
    target.tjr = null;
    target.join = null;
    target.finallyRegister = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.shoppingNumber = null;
    target.shareAward = null;
    target.share_award_tb = null;
    target.shopping_number_tb = null;
    target.share_award_jd = null;
    target.shopping_number_jd = null;
    target.share_award_pdd = null;
    target.shopping_number_pdd = null;
    target.companyCircle = null;
    target.validMember = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep it reachable.
    view2131297364.setOnClickListener(null);
    view2131297364 = null;
    view2131297365.setOnClickListener(null);
    view2131297365 = null;
    view2131297366.setOnClickListener(null);
    view2131297366 = null;
    view2131297229.setOnClickListener(null);
    view2131297229 = null;
  }
}
