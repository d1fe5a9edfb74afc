/*
 * Shows a vertical list of promotion banner images fetched from the server, and opens the matching
 * web page when one is tapped. onCreate builds the layout and runs initView before getData, so the
 * image options and containers are set before any callback runs. A successful response is kept in
 * selectPromotionInfo and shared with itemClick. itemClick maps a tapped view back to its list
 * entry through the index stored as the view's tag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SelectPromotionInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

public class SelectPromotion extends BaseActivity {
    private LinearLayout liner;
    private SelectPromotionInfo selectPromotionInfo;
    private RelativeLayout relativeLayou;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_promotion);
        initView();
        getData();
    }

    private void initView() {
        initParameter(true, getString(R.string.select_promotion), false, false);
        // One set of placeholder-backed display options is built here and reused for every banner
        // image.
        options = MainApplication.getSimpleOptions(R.mipmap.img_promotion_holder);
        liner = findViewById(R.id.linear);
        relativeLayou = findViewById(R.id.relative);

    }

    private void getData() {
        DataManager.getInstance().getPromotionInfo(new IHttpResponseListener<SelectPromotionInfo>() {
            @Override
            public void onSuccess(SelectPromotionInfo selectStoneInfo) {
                // The response is kept in a field because itemClick reads it later to find the
                // url; each successful call replaces it.
                selectPromotionInfo = selectStoneInfo;
                // Banners are built only when the code is 200; any other code shows the server
                // message and adds no views.
                if (selectPromotionInfo.code == 200) {
                    for (int i = 0; i < selectPromotionInfo.data.res.size(); i++) {
                        ImageView imageView = new ImageView(SelectPromotion.this);
                        // Each banner fills the width and is 165 dp tall, converted to pixels for
                        // this screen's density.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dip2px(SelectPromotion.this, 165));
                        // The 10 dp bottom margin spaces the banners apart.
                        params.setMargins(0, 0, 0, ScreenUtils.dip2px(SelectPromotion.this, 10));//4个参数按顺序分别是左上右下
                        imageView.setLayoutParams(params);
                        // FIT_XY stretches the image to fill the 165 dp box exactly, without
                        // keeping its aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The loop index is the tag, and itemClick casts it back to int to index
                        // res, so the view order and the list order must stay the same.
                        imageView.setTag(i);
                        imageView.setOnClickListener(itemClick);
                        ImageLoader.getInstance().displayImage(selectPromotionInfo.data.res.get(i).img, imageView, options);
                        liner.addView(imageView);
                    }

                } else {
                    ToastUtil.showToast(SelectPromotion.this, selectPromotionInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                ToastUtil.showToast(SelectPromotion.this, MainApplication.sInstance.getString(R.string.connected_error));
                // On a network failure the relative container is hidden and no banners are added.
                relativeLayou.setVisibility(View.GONE);
            }
        });
    }

    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag gives the entry's position. For example, the third banner carries tag 2, so
            // res.get(2).url is opened in X5WebViewActivity.
            X5WebViewActivity.startAction(SelectPromotion.this, selectPromotionInfo.data.res.get((int) v.getTag()).url);
        }
    };
}
