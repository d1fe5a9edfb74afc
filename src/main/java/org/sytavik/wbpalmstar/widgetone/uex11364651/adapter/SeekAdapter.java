/*
 * Shows a RecyclerView list of goods. Each row has an image, title, coupon, price and original
 * price, a sales figure, shop or share-gain text and a share icon. onCreateViewHolder inflates one
 * layout and hands the holder the adapter's context, image options, grid flag and listener.
 * onBindViewHolder passes each item to ViewHolder.bindData, which fills the views according to the
 * adapter's mForm (400, 500 or any other value) and MainApplication.isSafeMode. Taps on a row or
 * on its share icon reach onClick through ButterKnife, and onClick forwards the bound position and
 * item to the OnItemOperateListener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.listeners.OnItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;

/**
 * 商品列表适配器
 */

public class SeekAdapter extends RecyclerView.Adapter<SeekAdapter.ViewHolder> {

    private List<CommodityInfo.data.items> mData;
    private Context                mContext;
    /**
     * 400 and 500 select special layouts in bindData, and any other value gives the default
     * layout. It is read at bind time, so setForm applies to rows bound after the call.
     */
    private int mForm; //列表来源，决定条目的显示方式
    private DisplayImageOptions options;
    /**
     * Chooses the thumbnail size in the default layout: true requests 310x310 and false requests
     * 220x220.
     */
    private boolean mesh;

    /**
     * Passed into each holder when the holder is created, so setOnItemOperateListener must be
     * called before rows are created; holders built earlier keep the old listener, which may be
     * null.
     */
    private OnItemOperateListener mOnItemOperateListener;

    public SeekAdapter(List<CommodityInfo.data.items> data, Context context, int form, DisplayImageOptions op, boolean m) {
        mData = data;
        mContext = context;
        mForm = form;
        options = op;
        mesh = m;
    }

    public void setData(List<CommodityInfo.data.items> data){
        // Replaces the list reference only; rows refresh after a notify call.
        mData = data;
    }

    public void setForm (int form){
        mForm = form;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.seek_list_style2, parent, false), mContext, mForm,
                options, mesh, mOnItemOperateListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    /**
     * An inner class, not a static one, so bindData reads the adapter's current mForm.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_img)                ImageView iv_img;            //商品图片
        @BindView(R.id.iv_title)              TextView ivTitle;            //商品标题
        @BindView(R.id.tv_coupon_price)       TextView tvCouponPrice;      //优惠券金额
        @BindView(R.id.ll_coupon)             LinearLayout llCoupon;       //券
        @BindView(R.id.tv_price)              TextView tvPrice;            //价格
        @BindView(R.id.tv_original_price)     TextView tvOriginalPrice;    //原价
        @BindView(R.id.shop_tv)               TextView shop_tv;            //店铺
        @BindView(R.id.statistics_tv)         TextView statistics_tv;      //统计
        @BindView(R.id.iv_share)              ImageView ivShare;           //分享赚
        @BindView(R.id.tv_share_gain)         TextView tvShareGain;        //分享赚的钱

        private int                   mPosition;
        private Context               mContext;
        private CommodityInfo.data.items mData;
        private DisplayImageOptions   options;
        private boolean               mesh;
        private OnItemOperateListener mOnItemOperateListener;
        private ImageLoadingListener        animateFirstListener = new AnimateFirstDisplayListener();

        public ViewHolder(View itemView, Context context, int form, DisplayImageOptions op,
                   boolean m, OnItemOperateListener onItemOperateListener) {
            super(itemView);
            mContext = context;
            options = op;
            mesh = m;
            mOnItemOperateListener = onItemOperateListener;
            // Fills the @BindView fields and attaches the click handlers for the root and for
            // iv_share.
            ButterKnife.bind(this, itemView);

        }

        public void bindData(int position, CommodityInfo.data.items data) {
            // Position and item are remembered for onClick, which reports them to the listener.
            mPosition = position;
            mData = data;
            // Strips the highlight markup from titles; for example, "<span class=H>Tea</span> cup"
            // becomes "Tea cup". The item's own title is overwritten, so later binds of the same
            // item skip this step.
            if (data.title.contains("span class=")) {
                data.title = data.title.replaceAll("<span class=H>|</span>", "");
            }
            ivTitle.setText(data.title);

            tvCouponPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.price_jian))));
            tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));

            // setFlags replaces all paint flags with strikethrough plus anti-aliasing.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.discount_price))));

            // compareTo ignores scale, so a coupon of 0 or 0.00 both count as no coupon. The badge
            // and the struck original price are then made INVISIBLE, which keeps their space in
            // the row.
            BigDecimal coupon = new BigDecimal(data.price_jian);
            if (coupon.compareTo(BigDecimal.ZERO) == 0) {
                llCoupon.setVisibility(View.INVISIBLE);
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                llCoupon.setVisibility(View.VISIBLE);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }

            // Forms 400 and 500 show fanli_je in shop_tv, move the share icon 43dp down and hide
            // the separate gain text; they differ only in the statistics string. Every branch sets
            // the margin and the gain-text visibility, so a recycled holder never keeps another
            // form's layout.
            if (mForm == 400) {
                statistics_tv.setText(String.format(mContext.getResources().getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shop_tv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                FadeInBitmapDisplayer.animate(iv_img, 2000);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                marginParams.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 43.0f);
                ivShare.setLayoutParams(marginParams);
                tvShareGain.setVisibility(View.GONE);
            } else if (mForm == 500) {
                ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                FadeInBitmapDisplayer.animate(iv_img, 2000);
                statistics_tv.setText(String.format(mContext.getResources().getString(R.string.PT_statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shop_tv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                marginParams.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 43.0f);
                ivShare.setLayoutParams(marginParams);
                tvShareGain.setVisibility(View.GONE);
                if (MainApplication.isSafeMode){
                    ivShare.setVisibility(View.INVISIBLE);
                }
            } else {
                // The default form shows the shop nick and places the share icon 28dp down. It
                // shows the gain text only when isShowTbFanli is on and fanli_je is non-empty and
                // nonzero.
                statistics_tv.setText(String.format(mContext.getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shop_tv.setText(data.nick);
                if (MainApplication.sInstance.isShowTbFanli()) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                    marginParams.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 28.0f);
                    ivShare.setLayoutParams(marginParams);
                    // The emptiness check comes first because new BigDecimal throws on an empty
                    // string.
                    if(TextUtils.isEmpty(data.fanli_je) || new BigDecimal(data.fanli_je).compareTo(BigDecimal.ZERO) == 0){
                        tvShareGain.setVisibility(View.GONE);
                    }else {
                        tvShareGain.setVisibility(View.VISIBLE);
                        tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                    }
                } else {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
                    marginParams.topMargin = ScreenUtils.dip2px(MainApplication.sInstance, 28.0f);
                    ivShare.setLayoutParams(marginParams);
                    tvShareGain.setVisibility(View.GONE);
                }
                //非本站图片按尺寸加载缩略图
                if (!data.img.startsWith("https://robot.shop.example/")) {
                    if (mesh) {
                        ImageLoader.getInstance().displayImage(data.img + "_310x310.jpg", iv_img, options);
                    } else {
                        ImageLoader.getInstance().displayImage(data.img + "_220x220.jpg", iv_img, options);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                }
                FadeInBitmapDisplayer.animate(iv_img, 2000);
            }
            // Runs after every branch, so safe mode always decides the share icon's visibility,
            // and a recycled holder is made visible again when safe mode is off.
            if (MainApplication.isSafeMode) {
                ivShare.setVisibility(View.INVISIBLE);
            } else {
                ivShare.setVisibility(View.VISIBLE);
            }
        }

        @OnClick({R.id.root, R.id.iv_share})
        public void onClick(View view) {
            // Dispatches on the view id; if no listener is set, a tap does nothing.
            switch (view.getId()) {
                case R.id.root:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemClick(mPosition, mData);
                    }
                    break;
                case R.id.iv_share:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onShare(mPosition, mData);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Fades an image in the first time a given URI finishes loading and records that URI, so
         * later loads of the same URI show without the fade. A null bitmap is ignored.
         */
        private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            /**
             * A synchronized wrapper, so contains and add can be called from more than one thread.
             */
            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 2000);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        mOnItemOperateListener = onItemOperateListener;
    }

    /**
     * Adds a share callback to the row-click callback inherited from OnItemClickListener; onClick
     * calls onItemClick for the row and onShare for the icon.
     */
    public interface OnItemOperateListener<T> extends OnItemClickListener<T> {
        void onShare(int position, T data);
    }
}
