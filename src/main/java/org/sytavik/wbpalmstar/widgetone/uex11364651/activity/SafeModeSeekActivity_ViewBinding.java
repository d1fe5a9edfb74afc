/*
 * Binds the views of a SafeModeSeekActivity to its fields and routes clicks on four of them to its
 * onClick, then undoes all of that in unbind. The constructor looks up each view under the given
 * root and stores it on the activity. For the clickable views it also keeps the view in a private
 * field, so that unbind can detach the listener later. unbind may run only once after
 * construction; it clears the activity's fields first and then removes the listeners.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;

public class SafeModeSeekActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SafeModeSeekActivity target;

  /**
   * Each of these four fields keeps one clickable view so that unbind can remove the listener
   * attached to it.
   */
  private View view2131297522;

  private View view2131296704;

  private View view2131296796;

  private View view2131297469;

  @UiThread
  public SafeModeSeekActivity_ViewBinding(SafeModeSeekActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeModeSeekActivity_ViewBinding(final SafeModeSeekActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent or the view is of another type, so a layout change fails here rather than later.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    View view;
    // A view that is both a field and a click target is looked up once, cast for the field,
    // remembered in a private field and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    view2131297522 = view;
    // DebouncingOnClickListener filters out a second click that arrives before the first has been
    // handled; all four listeners call the same onClick, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.hint, "field 'mHint' and method 'onClick'");
    target.mHint = Utils.castView(view, R.id.hint, "field 'mHint'", TextView.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onClick'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mFlowTagLayoutHistory = Utils.findRequiredViewAsType(source, R.id.flowTagLayout_history, "field 'mFlowTagLayoutHistory'", FlowTagLayout.class);
    target.mLlSeekHistory = Utils.findRequiredViewAsType(source, R.id.ll_seek_history, "field 'mLlSeekHistory'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_mode, "field 'mTvExitMode' and method 'onClick'");
    target.mTvExitMode = Utils.castView(view, R.id.tv_exit_mode, "field 'mTvExitMode'", TextView.class);
    view2131297469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeModeSeekActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mTvSearch = null;
    target.mTabLayout = null;
    target.mHint = null;
    target.mIvClear = null;
    target.mFlowTagLayoutHistory = null;
    target.mLlSeekHistory = null;
    target.mTvExitMode = null;

    // Detaching the listeners removes the views' references to the anonymous listener classes,
    // which hold the activity.
    view2131297522.setOnClickListener(null);
    view2131297522 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131297469.setOnClickListener(null);
    view2131297469 = null;
  }
}
