/*
 * Wires SeekClipboardDialog to its layout. The constructor looks up each required view in the
 * source view, stores the two bound views in the dialog's fields, and attaches one click listener
 * per view that forwards to onViewClicked. Each listened view is also kept in its own field so
 * unbind can detach the listener, clear the dialog's fields and drop the target; a second unbind
 * throws.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class SeekClipboardDialog_ViewBinding implements Unbinder {
  private SeekClipboardDialog target;

  private View view2131297526;

  private View view2131297525;

  private View view2131297524;

  private View view2131296902;

  private View view2131296797;

  private View view2131296489;

  @UiThread
  public SeekClipboardDialog_ViewBinding(SeekClipboardDialog target) {
    // Searches the dialog's decor view, which holds the content only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekClipboardDialog_ViewBinding(final SeekClipboardDialog target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is absent from source, and this one also throws
    // if the view is not a TextView, so a layout mismatch shows up at bind time.
    target.mTvSeekContent = Utils.findRequiredViewAsType(source, R.id.tv_seek_content, "field 'mTvSeekContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_seek_tb, "field 'mTvSeekTb' and method 'onViewClicked'");
    target.mTvSeekTb = view;
    view2131297526 = view;
    // The debouncing listener drops further clicks until the main thread runs again, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seek_pdd, "method 'onViewClicked'");
    view2131297525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seek_jd, "method 'onViewClicked'");
    view2131297524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dialog, "method 'onViewClicked'");
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_root, "method 'onViewClicked'");
    view2131296489 = view;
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
    SeekClipboardDialog target = this.target;
    // Clearing target first makes any later unbind fail here instead of touching already cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSeekContent = null;
    target.mTvSeekTb = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // dialog.
    view2131297526.setOnClickListener(null);
    view2131297526 = null;
    view2131297525.setOnClickListener(null);
    view2131297525 = null;
    view2131297524.setOnClickListener(null);
    view2131297524 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
  }
}
