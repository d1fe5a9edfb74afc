/*
 * Binds TeamActivity's view fields to views found under a source view and sends clicks from six
 * views to the activity's single onClick method. The constructor looks up every view in one pass,
 * and each lookup is required: a missing id or a wrong type throws, with the quoted description
 * naming the field or method. For each click-bound view it also keeps the view in a private field,
 * which unbind uses to detach the listener. unbind then nulls the activity's fields. It may be
 * called only once per binding.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

@SuppressWarnings("ALL")
public class TeamActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private TeamActivity target;

  /**
   * Each of these six view fields holds one view that got a click listener, so unbind can remove
   * that listener later; this one is the previous_page_btn view.
   */
  private View view2131297114;

  private View view2131297062;

  private View view2131297307;

  private View view2131297242;

  private View view2131296905;

  private View view2131296393;

  @UiThread
  public TeamActivity_ViewBinding(TeamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamActivity_ViewBinding(final TeamActivity target, View source) {
    this.target = target;

    View view;
    // Finds the view by id and casts it to the given class; the quoted string goes into the
    // exception message when the view is absent or of another type.
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mTvCategory'", TextView.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    target.mLlSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'mLlSection'", LinearLayout.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    target.totalNumber = Utils.findRequiredViewAsType(source, R.id.totalNumber, "field 'totalNumber'", TextView.class);
    target.mIvUnfold = Utils.findRequiredViewAsType(source, R.id.unfold, "field 'mIvUnfold'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // A view that needs both a field and a listener is found once, then cast for the field, and
    // the same instance is stored for unbind.
    view = Utils.findRequiredView(source, R.id.previous_page_btn, "field 'mBtnPrevious' and method 'onClick'");
    target.mBtnPrevious = Utils.castView(view, R.id.previous_page_btn, "field 'mBtnPrevious'", Button.class);
    view2131297114 = view;
    // The debouncing listener ignores a click that arrives before it has re-enabled itself from
    // the previous one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners forward to the same target.onClick, so that method must tell the views
        // apart by id.
        target.onClick(p0);
      }
    });
    target.mEtPage = Utils.findRequiredViewAsType(source, R.id.toPage, "field 'mEtPage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.page_down_btn, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.page_down_btn, "field 'mBtnNext'", Button.class);
    view2131297062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
    target.mView = Utils.findRequiredView(source, R.id.view3, "field 'mView'");
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showTv, "field 'showTv' and method 'onClick'");
    target.showTv = Utils.castView(view, R.id.showTv, "field 'showTv'", TextView.class);
    view2131297307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // seekTv, ll_filter and back_btn are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.seekTv, "method 'onClick'");
    view2131297242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onClick'");
    view2131296905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Any subclass that overrides this must call super, as the annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    TeamActivity target = this.target;
    // A second call lands here and throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest of the teardown means a repeated call fails at once rather
    // than running the teardown twice.
    this.target = null;

    // Nulling the fields drops the activity's references to the views it was given.
    target.mTvCategory = null;
    target.mTvSort = null;
    target.mLlSection = null;
    target.mTvStart = null;
    target.mTvEnd = null;
    target.totalNumber = null;
    target.mIvUnfold = null;
    target.recyclerView = null;
    target.mBtnPrevious = null;
    target.mEtPage = null;
    target.mBtnNext = null;
    target.mNoData = null;
    target.mView = null;
    target.bottomLayout = null;
    target.titleText = null;
    target.showTv = null;

    // Removing each listener also drops the anonymous listener's reference back to the activity.
    view2131297114.setOnClickListener(null);
    view2131297114 = null;
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131297307.setOnClickListener(null);
    view2131297307 = null;
    view2131297242.setOnClickListener(null);
    view2131297242 = null;
    view2131296905.setOnClickListener(null);
    view2131296905 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
  }
}
