/*
 * Binds the views of SeekXiaJiUser into twelve of its fields. It also routes clicks on five of
 * them (the back button, the search button and the user name, nick name and invitation code type
 * choices) to its single onViewClicked(View) handler. Each clickable view is also kept in this
 * object so that unbind can later detach its listener. unbind nulls all twelve fields, removes the
 * five listeners and refuses a second call with IllegalStateException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.ClearEditText;

public class SeekXiaJiUser_ViewBinding implements Unbinder {
  private SeekXiaJiUser target;

  /**
   * Clickable views, kept only so that unbind can clear their listeners.
   */
  private View backBtnView;
  private View tvSearchView;
  private View typeUserNameView;
  private View typeNickNameView;
  private View typeInvitationCodeView;

  @UiThread
  public SeekXiaJiUser_ViewBinding(SeekXiaJiUser target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekXiaJiUser_ViewBinding(final SeekXiaJiUser target, View source) {
    this.target = target;

    View view;
    // findRequiredView and then castView let one lookup both fill backBtn and receive a listener;
    // a missing or mistyped view throws with this description.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, then passes the tapped view so that
    // the one shared handler gets its source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // etSearch is typed as the project's ClearEditText, so the view with id et_search must be of
    // that class or the binding fails.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    // The three type choices go to the same handler as the back and search buttons.
    view = Utils.findRequiredView(source, R.id.typeUserName, "field 'typeUserName' and method 'onViewClicked'");
    target.typeUserName = Utils.castView(view, R.id.typeUserName, "field 'typeUserName'", TextView.class);
    typeUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeNickName, "field 'typeNickName' and method 'onViewClicked'");
    target.typeNickName = Utils.castView(view, R.id.typeNickName, "field 'typeNickName'", TextView.class);
    typeNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeInvitationCode, "field 'typeInvitationCode' and method 'onViewClicked'");
    target.typeInvitationCode = Utils.castView(view, R.id.typeInvitationCode, "field 'typeInvitationCode'", TextView.class);
    typeInvitationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining fields are plain lookups with no listener.
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.typeLayout, "field 'typeLayout'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // no_data is bound as a ConstraintLayout, and the cast fails for any other view type.
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekXiaJiUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.backBtn = null;
    target.tvTitle = null;
    target.etSearch = null;
    target.tvSearch = null;
    target.relativeLayout = null;
    target.typeUserName = null;
    target.typeNickName = null;
    target.typeInvitationCode = null;
    target.typeLayout = null;
    target.listView = null;
    target.textView = null;
    target.noData = null;

    // The listeners are removed so that the views stop holding the anonymous classes, which
    // capture target.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    typeUserNameView.setOnClickListener(null);
    typeUserNameView = null;
    typeNickNameView.setOnClickListener(null);
    typeNickNameView = null;
    typeInvitationCodeView.setOnClickListener(null);
    typeInvitationCodeView = null;
  }
}
