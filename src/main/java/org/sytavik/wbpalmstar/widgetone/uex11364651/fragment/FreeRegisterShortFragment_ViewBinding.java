/*
 * Binds FreeRegisterShortFragment's views to a layout root, a smaller set than the full register
 * form with no phone or verification inputs. The constructor stores seven views in the fragment
 * and attaches four debounced click listeners: the two operate icons call onIvDelClick and the
 * register button and protocol text call onViewClicked, each with the tapped view. unbind may run
 * only once; it nulls the fragment's fields and detaches the four listeners.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class FreeRegisterShortFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as spent.
   */
  private FreeRegisterShortFragment target;

  private View view2131296816;

  private View view2131296814;

  private View view2131296432;

  private View view2131297127;

  @UiThread
  public FreeRegisterShortFragment_ViewBinding(final FreeRegisterShortFragment target,
      View source) {
    this.target = target;

    View view;
    // Missing or wrongly typed views throw during construction, naming the quoted field.
    target.etReferrer = Utils.findRequiredViewAsType(source, R.id.et_referrer, "field 'etReferrer'", EditText.class);
    target.etQQ = Utils.findRequiredViewAsType(source, R.id.et_QQ, "field 'etQQ'", EditText.class);
    target.tvHintReferrer = Utils.findRequiredViewAsType(source, R.id.tv_hint_referrer, "field 'tvHintReferrer'", TextView.class);
    target.tvHintQQ = Utils.findRequiredViewAsType(source, R.id.tv_hint_QQ, "field 'tvHintQQ'", TextView.class);
    // Both operate icons route to onIvDelClick, so the fragment must distinguish them by the
    // passed view's id.
    view = Utils.findRequiredView(source, R.id.iv_operate_referrer, "field 'ivOperateReferrer' and method 'onIvDelClick'");
    target.ivOperateReferrer = Utils.castView(view, R.id.iv_operate_referrer, "field 'ivOperateReferrer'", ImageView.class);
    view2131296816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operate_QQ, "field 'ivOperateQQ' and method 'onIvDelClick'");
    target.ivOperateQQ = Utils.castView(view, R.id.iv_operate_QQ, "field 'ivOperateQQ'", ImageView.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    // The register button doubles as a field and a click source from a single lookup.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // protocolTv has a handler but no fragment field; only the stored view here keeps it for
    // unbind.
    view = Utils.findRequiredView(source, R.id.protocolTv, "method 'onViewClicked'");
    view2131297127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRegisterShortFragment target = this.target;
    // Rejects a repeated unbind with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the fragment so it holds no views after its layout is torn down.
    target.etReferrer = null;
    target.etQQ = null;
    target.tvHintReferrer = null;
    target.tvHintQQ = null;
    target.ivOperateReferrer = null;
    target.ivOperateQQ = null;
    target.btnRegister = null;

    // Listeners are removed before the stored views are dropped; otherwise each view would keep
    // calling into the fragment.
    view2131296816.setOnClickListener(null);
    view2131296816 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131297127.setOnClickListener(null);
    view2131297127 = null;
  }
}
