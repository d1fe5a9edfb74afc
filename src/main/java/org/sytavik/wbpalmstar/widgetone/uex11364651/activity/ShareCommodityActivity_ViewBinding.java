/*
 * Connects ShareCommodityActivity's view fields and click handlers to the views in its layout, and
 * disconnects them later. The constructor looks up each view by resource id and assigns it to the
 * activity's field. For each clickable view it keeps a reference in a private field so the
 * listener can be removed later. Clicks go through debouncing listeners that call the activity's
 * handlers. unbind is called once the activity no longer needs its views: it nulls every bound
 * field and every stored listener, and a second call throws.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class ShareCommodityActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity being bound. unbind sets it to null, and that null marks the binding as
   * already cleared.
   */
  private ShareCommodityActivity target;

  /**
   * Each of these eight fields holds one clickable view so that unbind can remove its listener.
   */
  private View view2131297531;

  private View view2131297532;

  private View view2131297530;

  private View view2131297557;

  private View view2131297558;

  private View view2131297512;

  private View view2131297515;

  private View view2131297456;

  @UiThread
  public ShareCommodityActivity_ViewBinding(ShareCommodityActivity target) {
    // Given only the activity, the binding searches the window's decor view, so the activity must
    // have set its content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareCommodityActivity_ViewBinding(final ShareCommodityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // description string names the field in that error.
    target.mTvShareIncome = Utils.findRequiredViewAsType(source, R.id.tv_share_income, "field 'mTvShareIncome'", TextView.class);
    // For a view that is both a field and a click target, the view is looked up once, then cast
    // for the field, and the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_share_pic_word, "field 'mTvSharePicWord' and method 'switchShareType'");
    target.mTvSharePicWord = Utils.castView(view, R.id.tv_share_pic_word, "field 'mTvSharePicWord'", TextView.class);
    view2131297531 = view;
    // DebouncingOnClickListener drops clicks that arrive before the next frame, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    target.mLlPicWord = Utils.findRequiredViewAsType(source, R.id.ll_pic_word, "field 'mLlPicWord'", LinearLayout.class);
    target.mRvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'mRvPic'", RecyclerView.class);
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
    target.mTvQuanhoujia1 = Utils.findRequiredViewAsType(source, R.id.tv_quanhoujia1, "field 'mTvQuanhoujia1'", TextView.class);
    target.mTvCoupon1 = Utils.findRequiredViewAsType(source, R.id.tv_coupon1, "field 'mTvCoupon1'", TextView.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
    target.mTvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'mTvHint1'", TextView.class);
    // All three share-type tabs call switchShareType with the clicked view, which lets it tell
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.tv_share_qrcode_poster, "field 'mTvShareQrcodePoster' and method 'switchShareType'");
    target.mTvShareQrcodePoster = Utils.castView(view, R.id.tv_share_qrcode_poster, "field 'mTvShareQrcodePoster'", TextView.class);
    view2131297532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    target.mFlPoster = Utils.findRequiredViewAsType(source, R.id.fl_poster, "field 'mFlPoster'", FrameLayout.class);
    target.mLlPoster = Utils.findRequiredViewAsType(source, R.id.ll_poster, "field 'mLlPoster'", LinearLayout.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'mTvTitle2'", TextView.class);
    // mLlCoupon is bound as a plain View, with no cast.
    target.mLlCoupon = Utils.findRequiredView(source, R.id.ll_coupon, "field 'mLlCoupon'");
    target.mTvCoupon2 = Utils.findRequiredViewAsType(source, R.id.tv_coupon2, "field 'mTvCoupon2'", TextView.class);
    target.mTvQuanhoujia2 = Utils.findRequiredViewAsType(source, R.id.tv_quanhoujia2, "field 'mTvQuanhoujia2'", TextView.class);
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_link, "field 'mTvShareLink' and method 'switchShareType'");
    target.mTvShareLink = Utils.castView(view, R.id.tv_share_link, "field 'mTvShareLink'", TextView.class);
    view2131297530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    // The four share targets have no activity field. Each click runs switchShareType and then
    // share, both with the clicked view, so whatever switchShareType changes is done before share
    // runs.
    view = Utils.findRequiredView(source, R.id.tv_wx, "method 'switchShareType' and method 'share'");
    view2131297557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_circle, "method 'switchShareType' and method 'share'");
    view2131297558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'switchShareType' and method 'share'");
    view2131297512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qzone, "method 'switchShareType' and method 'share'");
    view2131297515 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    // The copy button calls onCopyClick without passing the view.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onCopyClick'");
    view2131297456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCommodityActivity target = this.target;
    // target is cleared before any field, so any later call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it no longer holds its views. The activity must not
    // use these fields after unbind.
    target.mTvShareIncome = null;
    target.mTvSharePicWord = null;
    target.mLlPicWord = null;
    target.mRvPic = null;
    target.mTvTitle1 = null;
    target.mTvQuanhoujia1 = null;
    target.mTvCoupon1 = null;
    target.mTvLink = null;
    target.mTvHint1 = null;
    target.mTvShareQrcodePoster = null;
    target.mFlPoster = null;
    target.mLlPoster = null;
    target.mIvPic = null;
    target.mTvTitle2 = null;
    target.mLlCoupon = null;
    target.mTvCoupon2 = null;
    target.mTvQuanhoujia2 = null;
    target.mIvQrcode = null;
    target.mTvShareLink = null;

    // Removing each listener drops the views' references to the anonymous listeners, which hold
    // the activity.
    view2131297531.setOnClickListener(null);
    view2131297531 = null;
    view2131297532.setOnClickListener(null);
    view2131297532 = null;
    view2131297530.setOnClickListener(null);
    view2131297530 = null;
    view2131297557.setOnClickListener(null);
    view2131297557 = null;
    view2131297558.setOnClickListener(null);
    view2131297558 = null;
    view2131297512.setOnClickListener(null);
    view2131297512 = null;
    view2131297515.setOnClickListener(null);
    view2131297515 = null;
    view2131297456.setOnClickListener(null);
    view2131297456 = null;
  }
}
