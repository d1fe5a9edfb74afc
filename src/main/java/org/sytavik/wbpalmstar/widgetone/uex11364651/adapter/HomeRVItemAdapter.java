/*
 * Shows one promotion's goods as cards, each with an image, a title and a formatted price. The
 * goods list comes from the constructor and is held as given, not copied. A tap on a card's
 * constraintLayout calls onItemClick on the HomeRVAdapter.OnOperateListener set through
 * setOnItemClickListener, passing the card's position and good.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PromotionInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;

/**
 * 首页推荐Item
 */
public class HomeRVItemAdapter extends RecyclerView.Adapter<HomeRVItemAdapter.ViewHolder> {

    private DisplayImageOptions options;
    /**
     * 用于显示加载动画
     */
    protected KProgressHUD hud;
    private boolean mesh;
    /**
     * The caller's list itself. It may be null, which getItemCount treats as empty.
     */
    private List<PromotionInfo.Res.Good> mData;

    public HomeRVItemAdapter(List<PromotionInfo.Res.Good> data, DisplayImageOptions options, KProgressHUD hud, boolean mesh) {
        mData = data;
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recommend_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Called only for positions below getItemCount, so a null list never reaches get.
        viewHolder.bindData(i, mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * While this is null, taps on cards are ignored.
     */
    private HomeRVAdapter.OnOperateListener mOnItemClickListener;

    public void setOnItemClickListener(HomeRVAdapter.OnOperateListener onOperateListener) {
        mOnItemClickListener = onOperateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title_img)
        ImageView titleImg;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.price)
        TextView price;
        private PromotionInfo.Res.Good mData;
        /**
         * Saved in bindData so onClick can report which good was tapped.
         */
        private int mPosition;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int position, PromotionInfo.Res.Good data) {
            mPosition = position;
            mData = data;
            // Same image options as the poster in the outer adapter.
            ImageLoader.getInstance().displayImage(data.img, titleImg, options);
            titleText.setText(data.title);
            // quanhoujia goes through CalculateUtil.round2AndSubZeroAndDot, and the result fills
            // the Rmb format string taken from application resources.
            price.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(data.quanhoujia)));

        }

        @OnClick({R.id.constraintLayout})
        @Override
        public void onClick(View view) {
            // constraintLayout is the only id handled; other ids fall through with no effect.
            switch (view.getId()) {
                case R.id.constraintLayout:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mPosition, mData);
                    }
                    break;
            }

        }

    }
}
