/*
 * Shows a paged feed of posts, each with text and one to nine goods pictures, and turns a post's
 * goods into shareable QR posters. getData fills faddishGoodsInfos (first load, load-more,
 * refresh), and FaddishGoodAdapter picks a grid layout from each post's goods count. A local
 * broadcast makes getNewestData park newer posts in insertionData until disposeMessage prepends
 * them. A share tap follows this path: load the image, fetch a link for the goods' laiyuan_type,
 * then render the poster in initQrcodePoster. Goods with laiyuan_type "1" first pass checkAuth and
 * loopGetTaobaoShareInfo. fileList and defeatedNumber count saved and failed posters until
 * together they match the goods count, and then createSucceed opens the share dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import im.takevideo.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareCommodityActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.FaddishGoodsShare;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FaddishGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.thread_pool.ThreadPoolProxyFactory;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BroadCastManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.date.DateUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * The fragment itself is the click listener for every goods picture: getView stores the row
 * position and goods index as view tags, and onClick reads them back to open the matching detail
 * screen.
 */
public class FaddishGoods extends BaseFragment implements View.OnClickListener {

    /**
     * Backs the adapter in feed order. Index 0 is the newest post, whose baokuan_id getNewestData
     * sends, and disposeMessage inserts pending posts ahead of it.
     */
    private List<FaddishGoodsInfo.data.items> faddishGoodsInfos = new ArrayList<>();
    /**
     * Newer posts fetched after a broadcast and not yet shown. LocalReceiver clears it before each
     * fetch, and disposeMessage copies it to the front of the feed.
     */
    private List<FaddishGoodsInfo.data.items> insertionData = new ArrayList<>();
    private FaddishGoodAdapter faddishGoodAdapter;
    /**
     * Last page number requested. getData pre-increments it, so the first request asks for page 1
     * and a refresh resets it to 0 and asks for page 1 again.
     */
    private int page = 0;
    /**
     * squareOptions draws every multi-picture cell and the one-picture type "1" row;
     * rectangleOptions is used only for the wide single picture of the second layout.
     */
    private DisplayImageOptions squareOptions, rectangleOptions;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    /**
     * Set by setLoadMore after each successful page; while true, pulling up only closes the footer
     * and sends no request.
     */
    private boolean mIsLoadMoreNoData;
    /**
     * Footers swapped by setLoadMore: mEndView once a short page arrives, mLoadingView while more
     * pages may exist.
     */
    private EndView mEndView;
    private LoadingView mLoadingView;
    @BindView(R.id.top_btn)
    ImageView topBtn;
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.relative)
    RelativeLayout relative;
    /**
     * Banner shown by getNewestData when newer posts wait in insertionData; its visibility also
     * decides what pull-to-refresh does.
     */
    @BindView(R.id.newMessage)
    RelativeLayout newMessage;

    /**
     * Binding must come before initConfig because it touches the bound views. getData(0) then
     * appends page 1, and the receiver that unlocks newer-post checks is registered last.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.faddish_goods_listview, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initConfig(contentView);
        getData(0);
        registerBroadcast();
        return contentView;
    }

    /**
     * Created in initConfig, so it posts to the thread that built the view; mOpenAppAction uses it
     * to run status handling there.
     */
    private Handler mHandler;

    /**
     * Sets up the header, image options, adapter, both footers, and the refresh, scroll and
     * back-to-top listeners. Must run after ButterKnife has bound the fields.
     */
    private void initConfig(View contentView) {
        View fakeStateBar = ViewUtil.getFakeStateBar(contentView);
        if (fakeStateBar != null) {
            fakeStateBar.setBackgroundColor(getResources().getColor(R.color.black));
        }
        backBtn.setVisibility(View.GONE);
        titleText.setText(R.string.burst);
        squareOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder);
        rectangleOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_rectangle_stroke_holder);
        faddishGoodAdapter = new FaddishGoodAdapter();
        mHandler = new Handler();
        listView.setAdapter(faddishGoodAdapter);
        mEndView = new EndView(getActivity());
        mLoadingView = new LoadingView(getActivity());
        // A pull-down while the banner is showing merges the pending posts locally and closes the
        // header without a network call; otherwise the whole feed is reloaded with mode 2.
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (newMessage.getVisibility() == View.VISIBLE) {
                    disposeMessage();
                    refresh.finishRefreshing();
                } else {
                    getData(2);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (mIsLoadMoreNoData) {
                    refresh.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Captures the visible item count from the first non-empty scroll and keeps it. If
            // three rows fit on screen at first, the top button shows once the first visible row
            // index reaches 3 and hides below that.
            int visibleCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the button when scrolling stops at the very top, covering fast flings that
                // end at row 0.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getFirstVisiblePosition() == 0) {
                    topBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // An empty list reports zero visible items; returning here keeps that zero from
                // being stored as the threshold.
                if (totalItemCount == 0) {
                    return;
                }
                if (visibleCount == 0) {
                    visibleCount = visibleItemCount;
                }
                if (firstVisibleItem >= visibleCount) {
                    topBtn.setVisibility(View.VISIBLE);
                } else {
                    topBtn.setVisibility(View.GONE);
                }
            }
        });
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic ACTION_CANCEL ends whatever touch gesture the list is tracking, so
                // the jump to row 0 is not fought by an ongoing drag.
                listView.dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0));
                listView.setSelection(0);
                topBtn.setVisibility(View.GONE);
            }
        });
    }

    private LocalReceiver mReceiver;

    /**
     * Listens for "faddishGoodsMessageOpen" through BroadCastManager. Any exception is only
     * printed, and onDestroyView unregisters whatever mReceiver holds.
     */
    private void registerBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("faddishGoodsMessageOpen");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(mActivity, mReceiver,
                    intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, then releases the ButterKnife
        // bindings. Any later callback that touches bound views would then see cleared fields.
        super.onDestroyView();
        BroadCastManager.getInstance().unregisterReceiver(mActivity, mReceiver);
        unbinder.unbind();
    }

    /**
     * Running counts parsed from the stored "count_millis" strings by needAuth and checkNeedToast.
     * Each is incremented and written back together with the current time.
     */
    private int mTBShareAuthCount;
    private int mTBShareAuthToastCount;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one checkAuth passes when it opens the authorisation page. A
        // result code of 0 (RESULT_CANCELED) continues the deferred goods with tag "4", and any
        // other result continues them with "2".
        if (requestCode == 1) {
            String tag = "2";
            if (resultCode == 0) {
                tag = "4";
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_fail));
            } else {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_success));
            }
            loopGetTaobaoShareInfo(tag);
        }
    }

    /**
     * Bound by a raw resource id instead of an R.id constant; a click merges the pending newer
     * posts exactly as a pull-down does while the banner shows.
     */
    @OnClick(2131297001)
    public void onViewClicked() {
        disposeMessage();
    }

    /**
     * Lays out each post by goods count. getView builds the nested rows only when no view can be
     * recycled, and it then finds the cells again by walking child indexes in the same order.
     */
    class FaddishGoodAdapter extends BaseAdapter {
        /**
         * The eight type values 0 to 7 must stay inside getViewTypeCount, because the ListView
         * recycles a row only into a position of the same type, and the binding code relies on
         * that structure.
         */
        private final int VIEW_TYPE1 = 0;
        private final int VIEW_TYPE2 = 1;
        private final int VIEW_TYPE3 = 2;
        private final int VIEW_TYPE4 = 3;
        private final int VIEW_TYPE5 = 4;
        private final int VIEW_TYPE6 = 5;
        private final int VIEW_TYPE7 = 6;
        private final int VIEW_TYPE8 = 7;
        /**
         * Goods indexes, within the post being shared, whose laiyuan_type is "1". The share tap
         * fills it, and loopGetTaobaoShareInfo reads it once checkAuth has answered.
         */
        public List<Integer> mTaobaoGoodIndex = new ArrayList<>();
        /**
         * List position of the post being shared. Later callbacks read this field rather than
         * capturing the position, so the feed order must not change while a share is running.
         */
        public int mCurrentSharePosition;


        @Override
        public int getCount() {
            return faddishGoodsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return faddishGoodsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            int wallCount = faddishGoodsInfos.get(position).goodsInfo.size();
            switch (wallCount) {
                case 3:
                    return VIEW_TYPE4;
                case 4:
                    return VIEW_TYPE5;
                case 5:
                    return VIEW_TYPE6;
                case 6:
                    return VIEW_TYPE7;
                case 9:
                    return VIEW_TYPE8;
                case 1:
                    if (faddishGoodsInfos.get(position).type
                            .equals("1")) {
                        return VIEW_TYPE1;
                    } else if (faddishGoodsInfos.get(position).type
                            .equals("2")) {
                        return VIEW_TYPE2;
                    }
                    break;
                case 2:
                    return VIEW_TYPE3;
            }
            return VIEW_TYPE2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            final String tag;
            int wallCount = getItemViewType(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.faddish_gods_item, parent, false);
                viewHolder = getHeadView(convertView);
                switch (wallCount) {
                    case VIEW_TYPE1:// 1图 类型1
                        // The inflated layout is attached to linear, so binding reaches the
                        // picture and name as children 0 and 1 of the first child of the first
                        // child of linear.
                        LinearLayout linearLayout = LayoutInflater.from(mContext).inflate(R.layout.inform_within_item, viewHolder.linear, true).findViewById(R.id.within_root);
                        linearLayout.setPadding(0, 0, 0, 0);
                        break;
                    case VIEW_TYPE2:// 1图 类型2
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                                .LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 173));
                        // The wide single picture gets a fixed 173dp height over the full width.
                        LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, viewHolder.linear, true).findViewById(R.id.img).setLayoutParams(layoutParams);
                        break;
                    case VIEW_TYPE3:// 2图
                        LinearLayout linear_twin = new LinearLayout(mContext);
                        linear_twin.setOrientation(LinearLayout.HORIZONTAL);
                        linear_twin.setWeightSum(2);
                        viewHolder.linear.addView(linear_twin);
                        // Equal-weight cells in a weightSum of 2 split the width evenly. Only the
                        // first cell gets a 10dp right margin, which forms the gap between the two
                        // pictures.
                        for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils
                                    .dip2px(mContext, 168), 1);
                            layoutParams1.setMargins(0, 0, i == 0 ? ScreenUtils.dip2px(mContext, 10) : 0, 0);
                            inflate.setLayoutParams(layoutParams1);
                            linear_twin.addView(inflate);
                        }
                        break;
                    case VIEW_TYPE4: {// 3图
                        LinearLayout linear_trinity = new LinearLayout(mContext);
                        linear_trinity.setOrientation(LinearLayout.HORIZONTAL);
                        linear_trinity.setWeightSum(3);
                        viewHolder.linear.addView(linear_trinity);
                        for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                            // Three 109dp cells of weight 1. Cells 0 and 1 carry the 10dp right
                            // margin and cell 2 ends flush.
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(mContext, 109), 1);
                            layoutParams1.setMargins(0, 0, i == 2 ? 0 : ScreenUtils.dip2px(mContext, 10), 0);
                            inflate.setLayoutParams(layoutParams1);
                            linear_trinity.addView(inflate);
                        }
                        break;
                    }
                    case VIEW_TYPE5:// 四图
                        // Two rows of two 168dp cells. Only the second row gets a 10dp top margin,
                        // which separates the rows.
                        for (int i = 0; i < 2; i++) {
                            LinearLayout linear_tetrad = new LinearLayout(mContext);
                            linear_tetrad.setOrientation(LinearLayout.HORIZONTAL);
                            if (i == 1) {
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams1.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linear_tetrad.setLayoutParams(layoutParams1);
                            }
                            for (int j = 0; j < 2; j++) {
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(mContext, 168), 1);
                                layoutParams1.setMargins(0, 0, j == 0 ? ScreenUtils.dip2px(mContext, 10) : 0, 0);
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                inflate.setLayoutParams(layoutParams1);
                                linear_tetrad.addView(inflate);
                            }
                            viewHolder.linear.addView(linear_tetrad);
                        }
                        break;
                    case VIEW_TYPE6:// 5图
                        // Both rows keep a weightSum of 3, but the second skips its third slot, so
                        // 3 + 2 = 5 cells are built and the second row leaves its last third
                        // empty, aligned with the row above.
                        for (int i = 0; i < 2; i++) {
                            LinearLayout linear_threesome = new LinearLayout(mContext);
                            linear_threesome.setOrientation(LinearLayout.HORIZONTAL);
                            linear_threesome.setWeightSum(3);
                            if (i == 1) {
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams1.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linear_threesome.setLayoutParams(layoutParams1);
                            }
                            for (int j = 0; j < 3; j++) {
                                if (i == 1 && j == 2) {
                                    continue;
                                }
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(mContext, 110), 1);
                                layoutParams1.setMargins(0, 0, j == 2 ? 0 : ScreenUtils.dip2px(mContext, 10), 0);
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                inflate.setLayoutParams(layoutParams1);
                                linear_threesome.addView(inflate);
                            }
                            viewHolder.linear.addView(linear_threesome);
                        }
                        break;
                    case VIEW_TYPE7:// 6图
                        // Two full rows of three 110dp cells, giving six.
                        for (int i = 0; i < 2; i++) {
                            LinearLayout linear_threesome = new LinearLayout(mContext);
                            linear_threesome.setOrientation(LinearLayout.HORIZONTAL);
                            linear_threesome.setWeightSum(3);
                            if (i == 1) {
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams1.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linear_threesome.setLayoutParams(layoutParams1);
                            }
                            for (int j = 0; j < 3; j++) {
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(mContext, 110), 1);
                                layoutParams1.setMargins(0, 0, j == 2 ? 0 : ScreenUtils.dip2px(mContext, 10), 0);
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                inflate.setLayoutParams(layoutParams1);
                                linear_threesome.addView(inflate);
                            }
                            viewHolder.linear.addView(linear_threesome);
                        }
                        break;
                    case VIEW_TYPE8:// 9图
                        // Three rows of three 110dp cells. Rows 1 and 2 get the 10dp top gap.
                        for (int i = 0; i < 3; i++) {
                            LinearLayout linear_trinity = new LinearLayout(mContext);
                            linear_trinity.setOrientation(LinearLayout.HORIZONTAL);
                            linear_trinity.setWeightSum(3);
                            if (i == 1 || i == 2) {
                                LinearLayout.LayoutParams params = new LinearLayout
                                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linear_trinity.setLayoutParams(params);
                            }
                            for (int j = 0; j < 3; j++) {
                                LinearLayout.LayoutParams params = new LinearLayout
                                        .LayoutParams(0, ScreenUtils.dip2px(mContext, 110), 1);
                                params.setMargins(0, 0, j == 2 ? 0 : ScreenUtils.dip2px(mContext, 10), 0);
                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                inflate.setLayoutParams(params);
                                linear_trinity.addView(inflate);
                            }
                            viewHolder.linear.addView(linear_trinity);
                        }
                        break;
                }
                // A fresh title has no Layout until it is measured. This one-shot listener removes
                // itself on the first layout pass and then decides whether the unfold button is
                // needed.
                ViewTreeObserver vto = viewHolder.title_text.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolder.title_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isShowUnfoldBottom(viewHolder.title_text, viewHolder.unfold, false);
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Tag "2" is passed to every link request this row starts from its share button.
            tag = "2";
            viewHolder.official_push.setText(faddishGoodsInfos.get(position).title);
            viewHolder.time.setText(faddishGoodsInfos.get(position).addtime);
            viewHolder.title_text.setText(faddishGoodsInfos.get(position).contents);
            // Recycled rows may have been left expanded, so each bind restores the six-line limit
            // and the collapsed button state.
            viewHolder.title_text.setMaxLines(6);
            viewHolder.unfold.setText(FaddishGoods.this.getString(R.string.unfold));
            viewHolder.unfold.setSelected(false);
            switch (wallCount) {
                case VIEW_TYPE1: {// 1图 类型1
                    // For a type "1" post the whole within-item block is the click target. Its
                    // goods index is always 0, because startAction opens goods 0's url for that
                    // post type.
                    LinearLayout linear_representative = (LinearLayout) viewHolder.linear.getChildAt(0);
                    LinearLayout linearLayout = (LinearLayout) linear_representative.getChildAt(0);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                    TextView name = (TextView) linearLayout.getChildAt(1);
                    name.setText(faddishGoodsInfos.get(position)
                            .goodsInfo.get(0).goodsContent);
                    linearLayout.setOnClickListener(FaddishGoods.this);
                    linearLayout.setTag(R.id.position, position);
                    linearLayout.setTag(R.id.nowForNumber, 0);
                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(0).img, imageView, squareOptions);
                    FadeInBitmapDisplayer.animate(imageView, 2000);
                    showShopInfo(viewHolder, position);
                    break;
                }
                case VIEW_TYPE2:// 1图 类型2
                    RelativeLayout relative = (RelativeLayout) viewHolder.linear.getChildAt(0);
                    ImageView img = (ImageView) relative.getChildAt(0);
                    img.setOnClickListener(FaddishGoods.this);
                    img.setTag(R.id.position, position);
                    img.setTag(R.id.nowForNumber, 0);
                    setRealPrice(relative, position, 0);
                    showShopInfo(viewHolder, position);
                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position)
                            .goodsInfo.get(0).img, img, rectangleOptions);
                    ImageLoader.getInstance().loadImage(faddishGoodsInfos.get(position)
                            .shareimg, new SimpleImageLoadingListener() {
                    });
                    FadeInBitmapDisplayer.animate(img, 2000);
                    break;
                case VIEW_TYPE3:// 2图
                    // Each counter starts at -1 and goes up once per RelativeLayout cell in
                    // row-major order, so the n-th cell shows goods n. For five goods: row 0 gives
                    // 0, 1, 2 and row 1 gives 3, 4.
                    int nowForNumber = -1;
                    LinearLayout linear_twin = (LinearLayout) viewHolder.linear.getChildAt(0);
                    for (int i = 0; i < linear_twin.getChildCount(); i++) {
                        if (linear_twin.getChildAt(i) instanceof RelativeLayout) {
                            RelativeLayout relativeLayout = (RelativeLayout) linear_twin
                                    .getChildAt(i);
                            nowForNumber++;
                            ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                            imgView.setOnClickListener(FaddishGoods.this);
                            imgView.setTag(R.id.position, position);
                            imgView.setTag(R.id.nowForNumber, nowForNumber);
                            setRealPrice(relativeLayout, position, nowForNumber);
                            ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position)
                                    .goodsInfo.get(nowForNumber).img, imgView, squareOptions);
                            FadeInBitmapDisplayer.animate(imgView, 2000);
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE4:// 3图
                    int nowForNumberForThree = -1;
                    LinearLayout linearThree = (LinearLayout) viewHolder.linear.getChildAt(0);
                    for (int i = 0; i < linearThree.getChildCount(); i++) {
                        if (linearThree.getChildAt(i) instanceof RelativeLayout) {
                            RelativeLayout relativeLayout = (RelativeLayout) linearThree
                                    .getChildAt(i);
                            nowForNumberForThree++;
                            ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                            imgView.setOnClickListener(FaddishGoods.this);
                            imgView.setTag(R.id.position, position);
                            imgView.setTag(R.id.nowForNumber, nowForNumberForThree);
                            setRealPrice(relativeLayout, position, nowForNumberForThree);
                            ImageLoader.getInstance().displayImage((faddishGoodsInfos.get(position)
                                    .goodsInfo.get(nowForNumberForThree).img), imgView, squareOptions);
                            FadeInBitmapDisplayer.animate(imgView, 2000);
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE5:// 四图
                    int nowForNumberForFour = -1;
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                if (linearLayout.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout
                                            .getChildAt(j);
                                    nowForNumberForFour++;
                                    ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                                    imgView.setOnClickListener(FaddishGoods.this);
                                    imgView.setTag(R.id.position, position);
                                    imgView.setTag(R.id.nowForNumber, nowForNumberForFour);
                                    setRealPrice(relativeLayout, position, nowForNumberForFour);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get
                                            (position).goodsInfo.get(nowForNumberForFour).img, imgView, squareOptions);
                                    FadeInBitmapDisplayer.animate(imgView, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE6:// 5图
                    int nowForNumberForFive = -1;
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                // The extra check matches the slot skipped when the five-picture
                                // grid was built, so indexes cannot run past goods 4.
                                if (linearLayout.getChildAt(j) instanceof RelativeLayout && (i != 1 || j != 2)) {
                                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout
                                            .getChildAt(j);
                                    nowForNumberForFive++;
                                    ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                                    imgView.setOnClickListener(FaddishGoods.this);
                                    imgView.setTag(R.id.position, position);
                                    imgView.setTag(R.id.nowForNumber, nowForNumberForFive);
                                    setRealPrice(relativeLayout, position, nowForNumberForFive);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos
                                            .get(position).goodsInfo.get(nowForNumberForFive).img, imgView, squareOptions);
                                    FadeInBitmapDisplayer.animate(imgView, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE7:// 6图
                    int nowForNumberForSix = -1;
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                if (linearLayout.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout
                                            .getChildAt(j);
                                    nowForNumberForSix++;
                                    ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                                    imgView.setOnClickListener(FaddishGoods.this);
                                    imgView.setTag(R.id.position, position);
                                    imgView.setTag(R.id.nowForNumber, nowForNumberForSix);
                                    setRealPrice(relativeLayout, position, nowForNumberForSix);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos
                                            .get(position).goodsInfo.get(nowForNumberForSix).img, imgView, squareOptions);
                                    FadeInBitmapDisplayer.animate(imgView, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE8:// 9图
                    int nowForNumberForNine = -1;
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                if (linearLayout.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout
                                            .getChildAt(j);
                                    nowForNumberForNine++;
                                    ImageView imgView = (ImageView) relativeLayout.getChildAt(0);
                                    imgView.setOnClickListener(FaddishGoods.this);
                                    imgView.setTag(R.id.position, position);
                                    imgView.setTag(R.id.nowForNumber, nowForNumberForNine);
                                    setRealPrice(relativeLayout, position, nowForNumberForNine);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(nowForNumberForNine)
                                            .img, imgView, squareOptions);
                                    FadeInBitmapDisplayer.animate(imgView, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
            }
            // Toggles between the six-line limit and Integer.MAX_VALUE. The current max line count
            // tells which state the row is in.
            viewHolder.unfold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.title_text.getMaxLines() == Integer.MAX_VALUE) {
                        viewHolder.title_text.setMaxLines(6);
                        viewHolder.unfold.setText(FaddishGoods.this.getString(R.string.unfold));
                        viewHolder.unfold.setSelected(false);
                    } else {
                        viewHolder.title_text.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.unfold.setText(FaddishGoods.this.getString(R.string.shrink));
                        viewHolder.unfold.setSelected(true);
                    }
                }
            });
            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unregistered users go to registration. Otherwise the tap resets the shared
                    // share state and shows the hud, then starts one poster per goods and sends
                    // "1"-type goods through checkAuth.
                    if (StorageUserInfo.getRegisterState()) {
                        hud.setLabel("正在生成第1张");
                        hud.show();
                        mCurrentSharePosition = position;
                        mTaobaoGoodIndex.clear();
                        int viewType = getItemViewType(position);
                        // Only a one-goods second-layout post uses the post's shareimg; every
                        // other post uses each goods' own img.
                        if (viewType == VIEW_TYPE2 && faddishGoodsInfos.get(position).goodsInfo.size() == 1) {
                            if (TextUtils.equals(faddishGoodsInfos.get(position).goodsInfo.get(0).laiyuan_type, "1")) {
                                mTaobaoGoodIndex.add(0);
                            } else {
                                // A bitmap from loadImageSync goes straight on. When it returns
                                // null, the asynchronous load continues the chain in its
                                // callbacks, and a failed load counts as one failed poster.
                                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(faddishGoodsInfos.get(position)
                                        .shareimg);
                                if (bitmap == null) {
                                    ImageLoader.getInstance().loadImage(faddishGoodsInfos.get(position)
                                            .shareimg, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            getShareData(position, 0, loadedImage, tag);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            super.onLoadingFailed(imageUri, view, failReason);
                                            createDefeated(position, 0);
                                        }
                                    });
                                } else {
                                    getShareData(position, 0, bitmap, tag);
                                }
                            }
                        } else {
                            for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                                FaddishGoodsInfo.data.items.goodsInfo goodsInfo = faddishGoodsInfos.get(position).goodsInfo.get(i);
                                if (TextUtils.equals(goodsInfo.laiyuan_type, "1")) {
                                    mTaobaoGoodIndex.add(i);
                                } else {
                                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(goodsInfo.img);
                                    if (bitmap == null) {
                                        final int finalI = i;
                                        ImageLoader.getInstance().loadImage(goodsInfo.img, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                getShareData(position, finalI, loadedImage, tag);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                super.onLoadingFailed(imageUri, view, failReason);
                                                createDefeated(position, finalI);
                                            }
                                        });
                                    } else {
                                        getShareData(position, i, bitmap, tag);
                                    }
                                }
                            }
                        }
                        // One checkAuth call covers all deferred goods, and loopGetTaobaoShareInfo
                        // then walks mTaobaoGoodIndex.
                        if (!mTaobaoGoodIndex.isEmpty()) {
                            checkAuth(position);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RegisterFragmentActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
            viewHolder.title_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press copies the full post text regardless of the current line limit.
                    ClipboardUtil.copy(mContext, viewHolder.title_text.getText().toString());
                    ToastUtil.showToast(mContext, "已复制");
                    return true;
                }
            });
            // On a recycled row the Layout already exists, so this decides at once. On a fresh row
            // the Layout is still null, and passing true registers one more deferred check.
            isShowUnfoldBottom(viewHolder.title_text, viewHolder.unfold, true);
            return convertView;
        }

        /**
         * TYPE1 rows hide the bottom bar. Other rows show the source label of goods 0, and only
         * TYPE2 shows the fanli_je gain text. INVISIBLE keeps the bar's space in the multi-picture
         * layouts.
         */
        private void showShopInfo(ViewHolder viewHolder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE1) {
                viewHolder.linear_bottom.setVisibility(View.GONE);
            } else {
                viewHolder.linear_bottom.setVisibility(View.VISIBLE);
                showShopType(viewHolder, position);
                if (viewType == VIEW_TYPE2) {
                    viewHolder.gain.setVisibility(View.VISIBLE);
                    viewHolder.gain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain), faddishGoodsInfos.get(position)
                            .goodsInfo.get(0).fanli_je));
                } else {
                    viewHolder.gain.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void showShopType(ViewHolder viewHolder, int position) {
            Drawable drawable;
            int shopTypeText;
            // Values "1" and "2" get their own icon and text; any other laiyuan_type, including an
            // unexpected one, gets the third pair.
            switch (faddishGoodsInfos.get(position).goodsInfo.get(0).laiyuan_type) {
                case "1":
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_tb);
                    shopTypeText = R.string.tb;
                    break;
                case "2":
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_jd);
                    shopTypeText = R.string.shopping_mall;
                    break;
                default:
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_pdd);
                    shopTypeText = R.string.ping_tuan;
                    break;
            }
            viewHolder.shop_type.setText(shopTypeText);
            // The bounds are set here because setCompoundDrawablesRelative draws with the
            // drawable's current bounds and does not size it.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.shop_type.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        /**
         * Looks up the shared header and footer views of faddish_gods_item once per created row,
         * so binding avoids repeated findViewById calls.
         */
        private ViewHolder getHeadView(View convertView) {
            ViewHolder headViewHolder = new ViewHolder();
            headViewHolder.time = convertView.findViewById(R.id.time);
            headViewHolder.ivShare = convertView.findViewById(R.id.ivShare);
            headViewHolder.title_text = convertView.findViewById(R.id.title_text);
            headViewHolder.unfold = convertView.findViewById(R.id.unfold);
            headViewHolder.official_push = convertView.findViewById(R.id.official_push);
            headViewHolder.linear = convertView.findViewById(R.id.linear);
            headViewHolder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
            headViewHolder.shop_type = convertView.findViewById(R.id.shop_type);
            headViewHolder.gain = convertView.findViewById(R.id.gain);
            return headViewHolder;
        }

        class ViewHolder {
            private ImageView ivShare;
            private TextView official_push, title_text, unfold, time;
            private LinearLayout linear;
            public LinearLayout linear_bottom;
            public TextView shop_type, gain;
        }

    }

    class LocalReceiver extends BroadcastReceiver {
        /**
         * Newer posts are fetched only once the feed has at least one post, because getNewestData
         * sends the first post's baokuan_id. Earlier pending posts are dropped before the new
         * fetch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "faddishGoodsMessageOpen":
                        if (faddishGoodsInfos != null && !faddishGoodsInfos.isEmpty()) {
                            insertionData.clear();
                            getNewestData();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Prepends the pending posts in their fetched order and scrolls to the top. It also sends
     * "faddishGoodsMessageClose" through BroadCastManager. insertionData keeps its contents until
     * the next broadcast clears it.
     */
    private void disposeMessage() {
        faddishGoodsInfos.addAll(0, insertionData);
        faddishGoodAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0, 0);
        newMessage.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction("faddishGoodsMessageClose");
        BroadCastManager.getInstance().sendBroadCast(mContext, intent);
    }

    /**
     * Rebinds a row only while it is on screen. The child index is the position minus the first
     * visible position, so with row 5 at the top, position 7 is child 2.
     */
    private void updateItem(int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            faddishGoodAdapter.getView(position, view, listView);
        }
    }

    /**
     * Sends goods 0 of the shared post with tag "2". Code 200 continues with "2". Code -10004
     * opens the page named in msg for request code 1 when needAuth allows, and otherwise continues
     * with "4". Code -10005 may toast and continues with "4", and any other code or a failure also
     * continues with "4".
     */
    private void checkAuth(final int position) {
        Map<String, String> data = new TreeMap<>();
        data.put("iid", faddishGoodsInfos.get(position).goodsInfo.get(0).data_id);
        data.put("logo", faddishGoodsInfos.get(position).goodsInfo.get(0).img);
        data.put("title", faddishGoodsInfos.get(position).goodsInfo.get(0).goods_title);
        data.put("price", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).discount_price));
        data.put("sell", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).sell));
        data.put("coupon", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).price_jian));
        data.put("tag", "2");
        data.put("nick", faddishGoodsInfos.get(position).goodsInfo.get(0).nick);
        data.put("fanli_je", faddishGoodsInfos.get(position).goodsInfo.get(0).fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(data, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                if (taoCommandInfo.code == 200) {
                    loopGetTaobaoShareInfo("2");
                } else if (taoCommandInfo.code == -10004) {
                    if (needAuth()) {
                        X5WebViewActivity.startActionForResult(FaddishGoods.this, taoCommandInfo.msg, 1);
                        // needAuth has just reloaded the stored count, so this stores the previous
                        // count plus one together with the current time.
                        mTBShareAuthCount++;
                        StorageUserInfo.setTBShareAuth(mTBShareAuthCount + "_" + System
                                .currentTimeMillis());
                    } else {
                        loopGetTaobaoShareInfo("4");
                    }
                } else if (taoCommandInfo.code == -10005) {
                    if (checkNeedToast()) {
                        ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                        mTBShareAuthToastCount++;
                        StorageUserInfo.setTBShareAuthToast(mTBShareAuthToastCount + "_" + System
                                .currentTimeMillis());
                    }
                    loopGetTaobaoShareInfo("4");
                } else {
                    loopGetTaobaoShareInfo("4");
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                loopGetTaobaoShareInfo("4");
            }
        });
    }

    /**
     * Returns false when the stored count is above 3 or when DateUtils.isSameDay accepts the
     * stored time. So "2_<earlier today>" and "4_<last week>" both return false, "2_<last week>"
     * returns true, and nothing stored returns true.
     */
    private boolean needAuth() {
        String auth = StorageUserInfo.getTBShareAuth();
        if (!TextUtils.isEmpty(auth)) {
            String[] infos = auth.split("_");
            mTBShareAuthCount = Integer.parseInt(infos[0]);
            if ((Integer.parseInt(infos[0]) > 3) || DateUtils.isSameDay(new Date(Long.parseLong(infos[1])))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as needAuth, applied to the stored toast record: a stored count above 3 or a
     * same-day timestamp suppresses the -10005 toast.
     */
    private boolean checkNeedToast() {
        String toast = StorageUserInfo.getTBShareAuthToast();
        if (!TextUtils.isEmpty(toast)) {
            String[] infos = toast.split("_");
            mTBShareAuthToastCount = Integer.parseInt(infos[0]);
            if ((Integer.parseInt(infos[0]) > 3) || DateUtils.isSameDay(new Date(Long.parseLong(infos[1])))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Continues the deferred "1"-type goods of the post at mCurrentSharePosition, each with the
     * same image-first, link-second path as the share tap, using the tag chosen by checkAuth or
     * onActivityResult.
     */
    private void loopGetTaobaoShareInfo(final String tag) {
        for (int i = 0; i < faddishGoodAdapter.mTaobaoGoodIndex.size(); i++) {
            FaddishGoodsInfo.data.items.goodsInfo goodsInfo = faddishGoodsInfos.get(faddishGoodAdapter.mCurrentSharePosition).goodsInfo.get(faddishGoodAdapter.mTaobaoGoodIndex
                    .get(i));
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(goodsInfo.img);
            if (bitmap == null) {
                final int finalI = faddishGoodAdapter.mTaobaoGoodIndex.get(i);
                ImageLoader.getInstance().loadImage(goodsInfo.img, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        getShareData(faddishGoodAdapter.mCurrentSharePosition, finalI, loadedImage, tag);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        createDefeated(faddishGoodAdapter.mCurrentSharePosition, finalI);
                    }
                });
            } else {
                getShareData(faddishGoodAdapter.mCurrentSharePosition, faddishGoodAdapter.mTaobaoGoodIndex.get(i), bitmap, tag);
            }
        }
    }

    /**
     * Child 1 of a picture cell shows discount_price minus price_jian from CalculateUtil.subtract,
     * passed through subZeroAndDot into R.string.Rmb. For 59 and 20 the difference is 39.
     */
    private void setRealPrice(RelativeLayout relative, int position, int nowForNumber) {
        TextView realPrice = (TextView) relative.getChildAt(1);
        realPrice.setText(String.format(mContext.getString(R.string.Rmb), CalculateUtil.subZeroAndDot(CalculateUtil.subtract(faddishGoodsInfos.get
                (position).goodsInfo.get(nowForNumber).discount_price, faddishGoodsInfos.get(position).goodsInfo.get(nowForNumber).price_jian))));
    }

    private void getShareData(int position, int goodsIndex, Bitmap bitmap, String tag) {
        // Picks the link request by laiyuan_type: "1" goes to getTaoBaoLink, "2" to getShareJDLink
        // and "3" to createLink, which also posts a statistics event. Other values start no
        // request.
        switch (faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).laiyuan_type) {
            case "1":
                getTaoBaoLink(position, bitmap, goodsIndex, tag);
                break;
            case "2":
                getShareJDLink(position, bitmap, goodsIndex, faddishGoodsInfos.get(position)
                                .goodsInfo.get(goodsIndex).url, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).data_id,
                        String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).price_jian), faddishGoodsInfos.get(position).goodsInfo
                                .get(goodsIndex).fanli_je);
                break;
            case "3":
                createLink(position, bitmap, goodsIndex, faddishGoodsInfos.get(position)
                        .goodsInfo.get(goodsIndex).data_id, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).fanli_je);
                MobEventUtil.postStatics("1");
                break;
        }
    }

    /**
     * Passed with every KeplerApiManager page open in getJDLink.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Posters that failed in the current share. Together with fileList.size() it decides when the
     * batch is finished, and both finishing paths reset it to 0.
     */
    private int defeatedNumber = 0;

    /**
     * Runs on a pool thread. It builds the QR code from goodUrl, lays it out with the goods
     * picture, title and prices, renders and saves the poster, then reports the result on the UI
     * thread.
     */
    private void initQrcodePoster(final String goodUrl, final Bitmap goodsBitmap, final int position, final int goodsIndex) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Both sizes are 45dp, so the code is square. If dip2px returns 135 pixels, the
                // pixel array holds 135 × 135 = 18225 entries.
                int qrCodeSize = ScreenUtils.dip2px(mContext, 45);
                int qrCodeMargin = ScreenUtils.dip2px(mContext, 45);
                QRCodeWriter writer = new QRCodeWriter();
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Error correction level H and a zero margin go to QRCodeWriter as encoding hints,
                // and UTF-8 is the character set for the URL.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);
                try {
                    BitMatrix bitMatrix = writer.encode(goodUrl, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeMargin, hints);
                    int[] pixels = new int[qrCodeSize * qrCodeMargin];
                    for (int y = 0; y < qrCodeMargin; y++) {
                        for (int x = 0; x < qrCodeSize; x++) {
                            // Set modules get 0x00000000 and the rest get opaque white. RGB_565
                            // keeps no alpha, so the zero value is drawn black.
                            if (bitMatrix.get(x, y)) {
                                pixels[y * qrCodeSize + x] = 0x00000000;
                            } else {
                                pixels[y * qrCodeSize + x] = 0xffffffff;
                            }
                        }
                    }
                    Bitmap bitmap_ = Bitmap.createBitmap(pixels, 0, qrCodeSize, qrCodeSize, qrCodeMargin, Bitmap.Config.RGB_565);
                    // Without both the QR bitmap and the goods bitmap, the poster counts as
                    // failed.
                    if (bitmap_ != null && goodsBitmap != null) {
                        View view = getLayoutInflater().inflate(R.layout.share_poster, null);
                        ImageView iv_pic = view.findViewById(R.id.iv_pic);
                        ImageView iv_qrcode = view.findViewById(R.id.iv_qrcode);
                        android.widget.TextView tv_title2 = view.findViewById(R.id.tv_title2);
                        android.widget.LinearLayout ll_coupon = view.findViewById(R.id.ll_coupon);
                        android.widget.TextView tv_coupon2 = view.findViewById(R.id.tv_coupon2);
                        android.widget.TextView tv_quanhoujia2 = view.findViewById(R.id.tv_quanhoujia2);
                        iv_qrcode.setImageBitmap(bitmap_);
                        iv_pic.setImageBitmap(goodsBitmap);
                        // The leading "1" is a placeholder character; the span over [0, 1)
                        // replaces it with the source icon ahead of the title.
                        SpannableString spannable = new SpannableString("1" + faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).goods_title);
                        spannable.setSpan(getImageSpan(faddishGoodsInfos
                                .get(position).goodsInfo.get(goodsIndex).laiyuan_type, tv_title2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_title2.setText(spannable);
                        // BigDecimal.compareTo ignores scale, so both "0" and "0.00" hide the
                        // coupon row.
                        if (new BigDecimal(faddishGoodsInfos.get(position).goodsInfo
                                .get(goodsIndex).price_jian).compareTo(BigDecimal.ZERO) == 0) {
                            ll_coupon.setVisibility(View.GONE);
                        } else {
                            ll_coupon.setVisibility(View.VISIBLE);
                            tv_coupon2.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf
                                    (faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).price_jian))));
                        }
                        tv_quanhoujia2.setText(String.format("券后价：\u00A5%s", CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(faddishGoodsInfos
                                .get(position).goodsInfo.get(goodsIndex).discount_price, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex)
                                .price_jian))));
                        Bitmap b_iv = ViewUtil.viewToBitmap(view);
                        // The rendered view is compressed through FileUtils with a 2048 limit and
                        // decoded again, and the result is saved under USER_SHARE_IMG plus the
                        // current time in milliseconds.
                        byte[] bytes = FileUtils.compressBitmapToBytes(b_iv, 2048);
                        Bitmap simpleBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
                        final File file = Util.saveImageToGallery(simpleBitmap, ShareCommodityActivity.USER_SHARE_IMG + System.currentTimeMillis());
                        if (mActivity != null) {
                            // Completion is checked on the UI thread, where createDefeated also
                            // updates the counters. With 4 goods and 1 failure, the third saved
                            // file makes 4 − 1 = 3 and opens the dialog.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fileList.add(file);
                                    hud.setLabel("正在生成第" + (fileList.size() + defeatedNumber) + "张");
                                    if (faddishGoodsInfos.get(position).goodsInfo.size() - defeatedNumber == fileList.size()) {
                                        createSucceed(position);
                                    }
                                }
                            });
                        }
                    } else {
                        createDefeated(position, goodsIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createDefeated(position, goodsIndex);
                }
            }
        });
    }

    /**
     * Poster files saved for the current share, handed to FaddishGoodsShare and cleared when a
     * batch completes.
     */
    private List<File> fileList = new ArrayList<>();

    /**
     * Shows the share dialog with the saved posters, resets both counters, closes the hud and
     * copies the post text to the clipboard for pasting alongside the images.
     */
    private void createSucceed(final int position) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FaddishGoodsShare faddishGoodsShare = new FaddishGoodsShare(mActivity, "请选择分享", fileList);
                    faddishGoodsShare.show();
                    defeatedNumber = 0;
                    fileList.clear();
                    hud.dismiss();
                    hud.setLabel(null);
                    ClipboardUtil.copy(mContext, faddishGoodsInfos.get(position).contents);
                }
            });
        }
    }

    private void createDefeated(final int position, final int goodsIndex) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 3 goods and 2 posters saved, a failure makes 3 − 1 = 2, so the counter
                    // resets and the dialog opens. If all 3 fail, 3 − 3 = 0 equals the empty file
                    // list and only the hud closes.
                    defeatedNumber++;
                    // This is the same completion rule, checked after counting this failure. The
                    // share dialog opens only if at least one poster was saved. Otherwise the hud
                    // just closes.
                    if (faddishGoodsInfos.get(position).goodsInfo.size() - defeatedNumber == fileList.size()) {
                        defeatedNumber = 0;
                        hud.dismiss();
                        if (fileList.size() > 0) {
                            createSucceed(position);
                        }
                    }
                    ToastUtil.showToast(mContext, "生成第" + (fileList.size() + 1) + "张失败");
                }
            });
        }
    }

    /**
     * Picks the source icon by laiyuan_type, using the same three-way split as showShopType.
     * Measuring the title without constraints yields its baseline, and that value sets the icon's
     * square size so it matches the text.
     */
    private ImageSpan getImageSpan(String laiyuan_type, TextView tv_title2) {
        Drawable drawable;
        switch (laiyuan_type) {
            case "1":
                drawable = getResources().getDrawable(R.mipmap.img_share_taobao);
                break;
            case "2":
                drawable = getResources().getDrawable(R.mipmap.img_share_jd);
                break;
            default:
                drawable = getResources().getDrawable(R.mipmap.img_share_pdd);
                break;
        }
        tv_title2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                        .UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawable.setBounds(0, 0, tv_title2.getBaseline(), tv_title2.getBaseline());
        return new ImageSpan(drawable);
    }

    private void startAction(int position, int goodsIndex) {
        // Type "1" posts always open goods 0's url in the web view. Other posts open the tapped
        // goods: "1" goes to CommodityDetail, "3" to getPtData and "2" to getJDLink; other values
        // do nothing.
        if (faddishGoodsInfos.get(position).type.equals("1")) {
            X5WebViewActivity.startAction(mContext, faddishGoodsInfos.get(position).goodsInfo.get(0).url);
        } else {
            switch (faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).laiyuan_type) {
                case "1":
                    CommodityDetail.actionStart(mContext, faddishGoodsInfos.get(position)
                                    .goodsInfo.get(goodsIndex).img, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex)
                                    .goods_title, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).discount_price, faddishGoodsInfos
                                    .get(position).goodsInfo.get(goodsIndex).sell,
                            faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).price_jian, faddishGoodsInfos
                                    .get(position).goodsInfo.get(goodsIndex).data_id, faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex)
                                    .nick, faddishGoodsInfos.get(position).goodsInfo
                                    .get(goodsIndex).fanli_je, false);
                    break;
                case "3":
                    getPtData(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).data_id, faddishGoodsInfos.get
                            (position).goodsInfo.get(goodsIndex).img);
                    break;
                case "2":
                    getJDLink(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).url,
                            faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).data_id,
                            String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).price_jian), faddishGoodsInfos.get(position).goodsInfo
                                    .get(goodsIndex).fanli_je);
                    break;
            }
        }
    }

    /**
     * 显示展开还是收起文本
     */
    private void isShowUnfoldBottom(TextView title_text, TextView unfold, Boolean addListener) {
        // Shows the button when the Layout has more than 6 lines, or exactly 6 with an ellipsized
        // last line, and hides it otherwise. Without a Layout it waits for one layout pass only
        // when addListener is true, and retries with false so it never chains.
        Layout layout = title_text.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 6) {
                unfold.setVisibility(View.VISIBLE);
            } else if (lines >= 6) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    unfold.setVisibility(View.VISIBLE);
                } else {
                    unfold.setVisibility(View.GONE);
                }
            } else {
                unfold.setVisibility(View.GONE);
            }
        } else {
            if (addListener) {
                ViewTreeObserver vto = title_text.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        title_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isShowUnfoldBottom(title_text, unfold, false);
                    }
                });
            }
        }
    }

    /**
     * Mode 0 is the first load, 1 is load-more and 2 is refresh. Only refresh resets page, so
     * after a refresh to page 1 the next load-more asks for page 2. pageSize 10 must match the
     * threshold in setLoadMore.
     */
    private void getData(final int i) {
        Map<String, String> data = new TreeMap<>();
        if (i == 2) {
            page = 0;
        }
        data.put("page", String.valueOf(++page));
        data.put("pageSize", "10");
        DataManager.getInstance().getFaddishGoodsInfo(data, new IHttpResponseListener<FaddishGoodsInfo>() {
            @Override
            public void onSuccess(FaddishGoodsInfo faddishGoodsInfo) {
                // Both indicators are closed whatever the mode, since only one of them is active.
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Rows are taken only with code 200 and non-null data and items, and if_see == 1
                // sets the fan-li display flag. Refresh replaces the feed; the other modes append.
                if (faddishGoodsInfo.data != null && faddishGoodsInfo.data.items != null && faddishGoodsInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(faddishGoodsInfo.data.if_see == 1);
                    if (i == 2) {
                        faddishGoodsInfos.clear();
                        faddishGoodsInfos.addAll(faddishGoodsInfo.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    } else if (i == 1) {
                        faddishGoodsInfos.addAll(faddishGoodsInfo.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    } else {
                        faddishGoodsInfos.addAll(faddishGoodsInfo.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    }
                    setLoadMore(faddishGoodsInfo.data.items.size());
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, faddishGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Uses the feed endpoint with the newest post's baokuan_id instead of a page. Any returned
     * posts are added to insertionData and the banner is shown; an empty result hides the banner.
     */
    private void getNewestData() {
        Map<String, String> params = new TreeMap<>();
        params.put("baokuan_id", faddishGoodsInfos.get(0).baokuan_id);
        DataManager.getInstance().getFaddishGoodsInfo(params, new IHttpResponseListener<FaddishGoodsInfo>() {
            @Override
            public void onSuccess(FaddishGoodsInfo faddishGoodsInfo) {
                if (faddishGoodsInfo.data != null && faddishGoodsInfo.data.items != null && faddishGoodsInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(faddishGoodsInfo.data.if_see == 1);
                    if (!faddishGoodsInfo.data.items.isEmpty()) {
                        newMessage.setVisibility(View.VISIBLE);
                        insertionData.addAll(faddishGoodsInfo.data.items);
                    } else {
                        newMessage.setVisibility(View.GONE);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, faddishGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 判断上拉加载时是否还有数据
     */
    private void setLoadMore(int size) {
        // A page of 7 posts switches to the end footer and stops load-more. A full page of 10
        // keeps it on, and a following empty page then ends it.
        if (size < 10) { // 作为判断是否全部加载完成
            mIsLoadMoreNoData = true;
            refresh.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            refresh.setBottomView(mLoadingView);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position and goods index that getView stored on the tapped view; unregistered
        // users are sent to registration instead.
        if (StorageUserInfo.getRegisterState()) {
            startAction((int) v.getTag(R.id.position), (int) v.getTag(R.id.nowForNumber));
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, RegisterFragmentActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Keeps the hud up during the lookup. A code-200 result opens PTCommodityDetail with the
     * image, or "" when it is empty.
     */
    public void getPtData(final String pid, final String image) {
        hud.show();
        Map<String, String> data = new TreeMap<>();
        data.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(data, new IHttpResponseListener<PtGoodsInfo>() {

            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(mContext, pid, TextUtils.isEmpty(image) ? "" : image, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(mContext, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * A coupon that parses as zero, such as "0.0", asks for a plain link with the url only.
     * Otherwise sku, coupon and fanli_je are added and the coupon endpoint is used. A code-200
     * result with a url opens through the Kepler web view service.
     */
    private void getJDLink(final String url, String sku, String coupon, String fanli_je) {
        hud.show();
        Map<String, String> data = new TreeMap<>();
        IHttpResponseListener iHttpResponseListener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    KeplerApiManager.getWebViewService()
                            .openAppWebViewPage(getActivity(), taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        BigDecimal decimal = new BigDecimal(coupon);
        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
            data.put("url", url);
            DataManager.getInstance().getNotCouponJDUrl(data, iHttpResponseListener);
        } else {
            data.put("url", url);
            data.put("sku", sku);
            data.put("coupon", String.valueOf(coupon));
            data.put("fanli_je", fanli_je);
            DataManager.getInstance().getCouponJDUrl(data, iHttpResponseListener);
        }
    }

    /**
     * Same zero-coupon branch as getJDLink, but a usable url feeds initQrcodePoster. A non-200
     * code, missing data or a network failure counts the poster as failed.
     */
    private void getShareJDLink(final int position, final Bitmap bitmap, final int goodsIndex, String url, String sku, String coupon, String fanli_je) {
        Map<String, String> data = new TreeMap<>();
        IHttpResponseListener iHttpResponseListener = new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    initQrcodePoster(taoCommandInfo.data.url, bitmap, position, goodsIndex);
                } else {
                    ToastUtil.showToast(mContext, taoCommandInfo.msg);
                    createDefeated(position, goodsIndex);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, goodsIndex);
            }
        };
        BigDecimal decimal = new BigDecimal(coupon);
        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
            data.put("url", url);
            DataManager.getInstance().getNotCouponJDUrl(data, iHttpResponseListener);
        } else {
            data.put("url", url);
            data.put("sku", sku);
            data.put("coupon", String.valueOf(coupon));
            data.put("fanli_je", fanli_je);
            DataManager.getInstance().getCouponJDUrl(data, iHttpResponseListener);
        }
    }

    private void createLink(final int position, final Bitmap bitmap, final int goodsIndex, String shopId, String fanli_je) {
        Map<String, String> map = new TreeMap<>();
        map.put("shopId", shopId);
        // A null fanli_je becomes "" before it goes into the request map. The returned shorturl is
        // what the QR code encodes.
        if (fanli_je == null) {
            fanli_je = "";
        }
        map.put("fanli_je", fanli_je);
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    initQrcodePoster(ptUrlInfo.data.shorturl, bitmap, position, goodsIndex);
                } else {
                    createDefeated(position, goodsIndex);
                    ToastUtil.showToast(mActivity, "生成第" + goodsIndex + "张图片失败，原因：" + ptUrlInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, goodsIndex);
            }
        });
    }

    /**
     * Requests the share link for one goods with the given tag. Codes -10004 and -10005 repeat the
     * request once with tag "4". Other non-200 codes and network failures count the poster as failed.
     */
    private void getTaoBaoLink(final int position, final Bitmap bitmap, final int goodsIndex, final String tag) {
        // Fields come from the goods at goodsIndex. Tag "2" comes from a share tap or a granted
        // authorisation, and "4" comes from a refused or skipped one. A successful response's
        // data.url goes into the poster.
        Map<String, String> data = new TreeMap<>();
        data.put("iid", faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).data_id);
        data.put("logo", faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).img);
        data.put("title", faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).goods_title);
        data.put("price", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).discount_price));
        data.put("sell", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).sell));
        data.put("coupon", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).price_jian));
        data.put("tag", tag);
        data.put("nick", faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).nick);
        data.put("fanli_je", faddishGoodsInfos.get(position).goodsInfo.get(goodsIndex).fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(data, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                if (taoCommandInfo.code == 200) {
                    initQrcodePoster(taoCommandInfo.data.url, bitmap, position, goodsIndex);
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    getTaoBaoLink(position, bitmap, goodsIndex, "4");
                } else {
                    ToastUtil.showToast(mActivity, "生成第" + goodsIndex + "张图片失败，原因：" + taoCommandInfo.msg);
                    createDefeated(position, goodsIndex);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, goodsIndex);
            }
        });
    }

    /**
     * Kepler status callbacks are posted through mHandler, so the handling runs on the thread that
     * created it in initConfig. Status 3 opens the url in X5WebViewActivity, 4, 2 and -1100 only
     * toast, and other values are ignored.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (i == 3) { // 通过webview打开
                        X5WebViewActivity.startAction(mActivity, url);
                    } else if (i == 4) {// 不在白名单
                        ToastUtil.showToast(mContext, "不在白名单");
                    } else if (i == 2) {
                        ToastUtil.showToast(mContext, "协议错误");
                    } else if (i == -1100) {
                        ToastUtil.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    };

}
