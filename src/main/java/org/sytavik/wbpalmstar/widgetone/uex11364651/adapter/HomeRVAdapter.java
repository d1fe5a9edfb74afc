/*
 * Fills a RecyclerView where each row is one PromotionInfo.Res. The row's poster is loaded through
 * Universal Image Loader, and its goods go into a nested horizontal RecyclerView backed by a new
 * HomeRVItemAdapter. The image options, hud and mesh flag given to the constructor are passed on
 * to every nested adapter. One OnOperateListener receives poster taps from this adapter and goods
 * taps from the nested ones. clearAdd replaces the rows without notifying the RecyclerView, so
 * callers must notify it themselves.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PromotionInfo;

/**
 * 首页推荐
 */
public class HomeRVAdapter extends RecyclerView.Adapter<HomeRVAdapter.ViewHolder> {

    /**
     * Never null, because it is created here and only filled in place. getData returns this same
     * list, so changes a caller makes to it appear on the next bind.
     */
    private List<PromotionInfo.Res> mData = new ArrayList<>();

    private DisplayImageOptions options;
    /**
     * 用于显示加载动画
     */
    protected KProgressHUD hud;
    private boolean mesh;

    public HomeRVAdapter(DisplayImageOptions options, KProgressHUD hud, boolean mesh) {
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
    }

    /**
     * Copies the elements rather than keeping the list, so the caller may reuse its own list. A
     * null list makes addAll throw only after the old rows are already cleared. No notify call is
     * made here.
     */
    public void clearAdd(List<PromotionInfo.Res> list) {
        mData.clear();
        mData.addAll(list);
    }

    public List<PromotionInfo.Res> getData() { return mData; }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recommend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindData(i, mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnOperateListener {
        /**
         * 广告位点击
         */
        void onPosterClick(int position, PromotionInfo.Res good);

        /**
         * 商品点击
         */
        void onItemClick(int position, PromotionInfo.Res.Good good);

    }

    /**
     * Poster taps read this field at tap time, but each nested adapter copies it in bindData. A
     * listener set later therefore reaches goods taps only after the rows bind again.
     */
    private OnOperateListener mOnOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        mOnOperateListener = onOperateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_poster)
        ImageView ivPoster;
        @BindView(R.id.rv_item)
        RecyclerView rvItem;

        /**
         * Position and row are saved at bind time for the poster callback. They go stale if items
         * move without a rebind.
         */
        private int mPosition;
        private PromotionInfo.Res mData;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout manager and divider are set once per holder, not in bindData, so a
            // recycled holder does not pile up extra decorations.
            rvItem.setLayoutManager(new LinearLayoutManager(rvItem.getContext(), LinearLayoutManager.HORIZONTAL, false));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(rvItem.getContext(), DividerItemDecoration.HORIZONTAL);
            // Reads resources through MainApplication.sInstance, which must be set before any
            // holder is created.
            itemDecoration.setDrawable(MainApplication.sInstance.getResources().getDrawable(R.drawable.divider_home_horizontal));
            rvItem.addItemDecoration(itemDecoration);
        }

        public void bindData(int position, PromotionInfo.Res data) {
            mPosition = position;
            mData = data;

            ImageLoader.getInstance().displayImage(data.img, ivPoster, options);
            // A new nested adapter is built on every bind, so the horizontal list always shows
            // this row's goods. A null goods list shows no items, because
            // HomeRVItemAdapter.getItemCount returns 0 for null.
            HomeRVItemAdapter adapter = new HomeRVItemAdapter(data.goods, options, hud, mesh);
            adapter.setOnItemClickListener(mOnOperateListener);
            rvItem.setAdapter(adapter);
        }

        @OnClick({R.id.iv_poster})
        @Override
        public void onClick(View view) {
            // iv_poster is the only id routed here.
            switch (view.getId()) {
                case R.id.iv_poster:
                    if (mOnOperateListener != null) {
                        mOnOperateListener.onPosterClick(mPosition, mData);
                    }
                    break;
            }
        }

    }
}
