/*
 * Binds FreeRegisterShortActivity's back button, title and container by id and sends back-button
 * clicks to onViewClicked. unbind clears the fields and the listener, and throws if it is called a
 * second time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class FreeRegisterShortActivity_ViewBinding implements Unbinder {
  private FreeRegisterShortActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View backBtnView;

  @UiThread
  public FreeRegisterShortActivity_ViewBinding(FreeRegisterShortActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeRegisterShortActivity_ViewBinding(final FreeRegisterShortActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if back_btn is absent, naming the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so onViewClicked runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRegisterShortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails the null check above.
    this.target = null;

    target.backBtn = null;
    target.titleText = null;
    target.fl = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
