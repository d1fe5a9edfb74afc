/*
 * Shows a four-column grid of category entries passed in through the launching Intent, and opens a
 * search result screen for the entry that is tapped. actionStart packs a form code and the entry
 * list into the Intent. onCreate reads them back, builds the adapter and registers a click
 * listener that forwards the form code with the entry's catid and title. Each holder gets that
 * listener when it is created, and a tap on its root layout reports the holder's stored position
 * and entry.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.listeners.OnItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.SpaceItemDecoration;

public class CouponCategoryActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private int mForm;

    /**
     * Callers pass an ArrayList rather than any List so it can travel as a Serializable extra
     * under "DATA".
     */
    public static void actionStart(Context context, int form, ArrayList<CommodityInfo.data.Nav> navs) {
        Intent intent = new Intent(context, CouponCategoryActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("DATA", navs);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_category);
        initParameter(true, getString(R.string.more), false, false);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // When no form extra is present the code falls back to 100, and that value is forwarded
        // unchanged on every click.
        mForm = intent.getIntExtra("form", 100);
        // A missing "DATA" extra yields null here, and the adapter then reports zero items instead
        // of failing.
        ArrayList<CommodityInfo.data.Nav> navs = (ArrayList<CommodityInfo.data.Nav>) intent.getSerializableExtra("DATA");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(MainApplication.sInstance, 40)));
        CouponCategoryAdapter couponCategoryAdapter = new CouponCategoryAdapter(navs);
        // The listener must be set before setAdapter, because each holder copies it at creation
        // and a later call does not reach holders already built.
        couponCategoryAdapter.setOnItemClickListener(new OnItemClickListener<CommodityInfo.data.Nav>() {
            @Override
            public void onItemClick(int position, CommodityInfo.data.Nav data) {
                SeekCommodityResultActivity.actionStart(CouponCategoryActivity.this, mForm, data.catid, data.title, false);
            }
        });
        recyclerView.setAdapter(couponCategoryAdapter);
    }

    public static class CouponCategoryAdapter extends RecyclerView.Adapter<CouponCategoryAdapter.ViewHolder> {

        private OnItemClickListener mOnItemClickListener;
        private List<CommodityInfo.data.Nav> mData;

        CouponCategoryAdapter(List<CommodityInfo.data.Nav> data) {
            mData = data;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_category, parent, false), mOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Non-static so bindData can read the adapter's mData when it decides whether to swap in
         * the "more" cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_img)
            ImageView ivImg;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            private CommodityInfo.data.Nav mNav;
            private int mPosition;
            private OnItemClickListener mOnItemClickListener;

            public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
                super(itemView);
                mOnItemClickListener = onItemClickListener;
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.ll_root)
            public void onViewClicked() {
                // Taps that arrive before any listener is set are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mPosition, mNav);
                }
            }

            /**
             * Position and entry are stored on every bind because recycled holders are reused for
             * other rows, and the click handler reports these stored values.
             */
            public void bindData(int position, CommodityInfo.data.Nav nav) {
                mPosition = position;
                mNav = nav;
                // 正好8项时，最后一格显示为"更多"
                if (mData.size() == 8 && position == 7) {
                    // For example, with 8 entries the grid shows two rows of four and the eighth
                    // cell shows the "more" icon and label instead of its own image and title;
                    // with 7 or 9 entries every cell shows its own data.
                    ivImg.setImageResource(R.mipmap.ic_category_more);
                    tvTitle.setText(R.string.more);
                } else {
                    // Loads the entry's image through the shared ImageLoader instance into the
                    // recycled ImageView.
                    ImageLoader.getInstance().displayImage(nav.img, ivImg);
                    tvTitle.setText(nav.title);
                }
            }
        }
    }
}
