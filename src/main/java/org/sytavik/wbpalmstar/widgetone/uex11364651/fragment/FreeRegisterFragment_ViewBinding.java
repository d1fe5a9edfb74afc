/*
 * Binds FreeRegisterFragment's views and click handlers to a layout root. The constructor fills
 * twelve fragment fields and attaches six click listeners: the verification button, the register
 * button and the protocol text all call onViewClicked, and the three operate icons call
 * onIvDelClick, each passing the tapped view so the fragment can branch on its id. Every view that
 * gets a listener is also kept in a field here so unbind can detach it later. unbind is one-shot:
 * it nulls the fragment's fields, removes all six listeners and then refuses further calls.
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
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;

public class FreeRegisterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to reject repeat calls.
   */
  private FreeRegisterFragment target;

  /**
   * The six View fields hold only the views that received listeners, so unbind can clear exactly
   * those.
   */
  private View view2131296676;

  private View view2131296432;

  private View view2131296816;

  private View view2131296814;

  private View view2131296815;

  private View view2131297127;

  @UiThread
  public FreeRegisterFragment_ViewBinding(final FreeRegisterFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup throws if the id is missing from source or the view has another class, so a
    // layout change fails at bind time, not later at use.
    target.etReferrer = Utils.findRequiredViewAsType(source, R.id.et_referrer, "field 'etReferrer'", EditText.class);
    target.etQQ = Utils.findRequiredViewAsType(source, R.id.et_QQ, "field 'etQQ'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.verificationEdit = Utils.findRequiredViewAsType(source, R.id.verification_edit, "field 'verificationEdit'", EditText.class);
    // The view is fetched once, cast to TimeButton for the field and reused as the click source.
    view = Utils.findRequiredView(source, R.id.gain_verification_btn, "field 'gainVerificationBtn' and method 'onViewClicked'");
    target.gainVerificationBtn = Utils.castView(view, R.id.gain_verification_btn, "field 'gainVerificationBtn'", TimeButton.class);
    view2131296676 = view;
    // Debounced listener: repeat taps in quick succession invoke the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through so one onViewClicked can tell the verification button,
        // register button and protocol text apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Hint labels are bound for the fragment's own use; they get no listener and so have no View
    // field here.
    target.tvHintReferrer = Utils.findRequiredViewAsType(source, R.id.tv_hint_referrer, "field 'tvHintReferrer'", TextView.class);
    target.tvHintQQ = Utils.findRequiredViewAsType(source, R.id.tv_hint_QQ, "field 'tvHintQQ'", TextView.class);
    target.tvHintPhone = Utils.findRequiredViewAsType(source, R.id.tv_hint_phone, "field 'tvHintPhone'", TextView.class);
    // The referrer, QQ and phone icons all share onIvDelClick, which receives the tapped icon to
    // decide which field it acts on.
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
    view = Utils.findRequiredView(source, R.id.iv_operate_phone, "field 'ivOperatePhone' and method 'onIvDelClick'");
    target.ivOperatePhone = Utils.castView(view, R.id.iv_operate_phone, "field 'ivOperatePhone'", ImageView.class);
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    // protocolTv is bound only for clicks; the fragment has no field for it, so unbind nulls
    // nothing for it beyond the stored view.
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
    FreeRegisterFragment target = this.target;
    // A second unbind throws IllegalStateException instead of touching already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the fragment outlive its view hierarchy without holding the views.
    target.etReferrer = null;
    target.etQQ = null;
    target.etPhone = null;
    target.verificationEdit = null;
    target.gainVerificationBtn = null;
    target.btnRegister = null;
    target.tvHintReferrer = null;
    target.tvHintQQ = null;
    target.tvHintPhone = null;
    target.ivOperateReferrer = null;
    target.ivOperateQQ = null;
    target.ivOperatePhone = null;

    // Each listener removal breaks the link from the view back to the fragment before the stored
    // reference is dropped.
    view2131296676.setOnClickListener(null);
    view2131296676 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296816.setOnClickListener(null);
    view2131296816 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131297127.setOnClickListener(null);
    view2131297127 = null;
  }
}
