/*
 * Connects a friend-list row holder to the views inside its row layout. The constructor looks up
 * each view by id, stores it in the holder's fields, and attaches two click listeners that both
 * forward to the holder's onViewClicked. unbind reverses this by clearing the fields and detaching
 * the listeners. It may be called only once, because a second call throws. A required view that is
 * absent from the layout makes ButterKnife's Utils lookups throw instead of leaving a field null.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class CircleOfFriendsActivity$CircleOfFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. It is kept so that unbind can clear its fields, and setting it to
   * null marks the bindings as already cleared.
   */
  private CircleOfFriendsActivity.CircleOfFriendsAdapter.ViewHolder target;

  /**
   * These references to the clicked views are kept only so that unbind can remove their listeners
   * later.
   */
  private View layoutShowAreaView;

  private View lookUserView;

  @UiThread
  public CircleOfFriendsActivity$CircleOfFriendsAdapter$ViewHolder_ViewBinding(
      final CircleOfFriendsActivity.CircleOfFriendsAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.titleShoppingNumber = Utils.findRequiredViewAsType(source, R.id.title_shopping_number, "field 'titleShoppingNumber'", TextView.class);
    target.recommendTitle = Utils.findRequiredViewAsType(source, R.id.recommend_title, "field 'recommendTitle'", TextView.class);
    // layout_showArea is both a holder field and a click target. It is therefore found once as a
    // plain View and then cast, and the description string names both uses so that the lookup
    // error message is accurate.
    view = Utils.findRequiredView(source, R.id.layout_showArea, "field 'layoutShowArea' and method 'onViewClicked'");
    target.layoutShowArea = Utils.castView(view, R.id.layout_showArea, "field 'layoutShowArea'", RelativeLayout.class);
    layoutShowAreaView = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps, so one tap toggles the row only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'recommend'", TextView.class);
    target.mailbox = Utils.findRequiredViewAsType(source, R.id.mailbox, "field 'mailbox'", TextView.class);
    target.QQ = Utils.findRequiredViewAsType(source, R.id.QQ, "field 'QQ'", TextView.class);
    target.invitationCode = Utils.findRequiredViewAsType(source, R.id.invitation_code, "field 'invitationCode'", TextView.class);
    target.registerNumber = Utils.findRequiredViewAsType(source, R.id.register_number, "field 'registerNumber'", TextView.class);
    target.shoppingNumber = Utils.findRequiredViewAsType(source, R.id.shopping_number, "field 'shoppingNumber'", TextView.class);
    target.joinTime = Utils.findRequiredViewAsType(source, R.id.join_time, "field 'joinTime'", TextView.class);
    target.companyCircle = Utils.findRequiredViewAsType(source, R.id.company_circle, "field 'companyCircle'", TextView.class);
    target.validMember = Utils.findRequiredViewAsType(source, R.id.valid_member, "field 'validMember'", TextView.class);
    target.layoutHideArea = Utils.findRequiredViewAsType(source, R.id.layout_hideArea, "field 'layoutHideArea'", LinearLayout.class);
    // lookUser is only a click target with no holder field, so this local reference is the only
    // one kept for it.
    view = Utils.findRequiredView(source, R.id.lookUser, "method 'onViewClicked'");
    lookUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleOfFriendsActivity.CircleOfFriendsAdapter.ViewHolder target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.time = null;
    target.titleShoppingNumber = null;
    target.recommendTitle = null;
    target.layoutShowArea = null;
    target.recommend = null;
    target.mailbox = null;
    target.QQ = null;
    target.invitationCode = null;
    target.registerNumber = null;
    target.shoppingNumber = null;
    target.joinTime = null;
    target.companyCircle = null;
    target.validMember = null;
    target.layoutHideArea = null;

    // The listeners are cleared so that the row views no longer hold the anonymous listeners,
    // which refer to the holder.
    layoutShowAreaView.setOnClickListener(null);
    layoutShowAreaView = null;
    lookUserView.setOnClickListener(null);
    lookUserView = null;
  }
}
