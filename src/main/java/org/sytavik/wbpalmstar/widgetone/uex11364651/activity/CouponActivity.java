/*
 * Shows a paged commodity list for one platform form code. A category grid sits in the list
 * header, and a floating copy of that grid fades in as the header scrolls under the title bar. The
 * form code read from the intent picks the title, the request's type parameter and the adapter
 * mode, and decides which branch share and detail taps take. One response from getData fills both
 * category lists and the commodity list: a refresh resets the page and replaces the data, while
 * load-more appends. Share and detail taps chain one or two network calls with the inherited hud
 * shown, and end in a share page, a detail page or a Kepler web view.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.SeekAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.listeners.OnItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.SpaceItemDecoration;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 优惠券列表： 含二级分类的商品列表
 */
public class CouponActivity extends BaseActivity {
    /**
     * Used both as the pageSize request parameter and in setLoadMore. A page shorter than this
     * marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_commodity)
    RecyclerView mRvCommodity;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.seek_title)
    RelativeLayout mSeekTitle;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    /**
     * The floating copy of the category header. It is a fixed grid of cells, filled by getData and
     * faded by the scroll listener in initRv.
     */
    @BindView(R.id.category_fake)
    GridLayout mCategoryFake;

    /**
     * Set in initRv from the inflated header. The scroll listener reads its bottom as the distance
     * over which the floating grid fades.
     */
    RecyclerView mRvCategory;              //分类RecyclerView
    private View mHead;                    //分类头
    private int mForm;                     //100淘宝 200九块九 400京东 500拼多多
    /**
     * Set in onCreate only when Util.getAPNType returns 1, and passed unchanged to SeekAdapter.
     */
    private boolean mesh;

    /**
     * Up to seven navs from the last refresh, plus one empty Nav appended as the "more" cell. This
     * list backs both the header grid and the floating grid.
     */
    private List<CommodityInfo.data.Nav> mNavs = new ArrayList<>();
    /**
     * The full, uncut nav list from the last refresh, handed to the category page by the "more"
     * cell.
     */
    private List<CommodityInfo.data.Nav> mOriginalNavs = new ArrayList<>();
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadingView mLoadingView;
    private EndView mEndView;
    /**
     * Set by setLoadMore when a page comes back shorter than PAGE_SIZE. onLoadMore then finishes
     * at once and sends no request.
     */
    private boolean mIsLoadMoreNoData;
    /**
     * The last page requested. getData pre-increments it, so pages start at 1. A failed load-more
     * rolls it back.
     */
    private int mPage;
    /**
     * One default instance, reused for every Kepler web view opened from this screen.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    private CouponCategoryActivity.CouponCategoryAdapter mRvCategoryAdapter;

    /**
     * The "form" extra key must match the one onCreate reads. If the extra is missing, onCreate
     * falls back to 100.
     */
    public static void actionStart(Context context, int form) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        // The mesh flag must be set before initRv, because SeekAdapter receives its value only
        // once, in its constructor.
        if (Util.getAPNType(this) == 1) {
            mesh = true;
        }

        // Forms 100 and 200 share one title and 500 has its own. Every other value, including 400,
        // gets the third title.
        mForm = getIntent().getIntExtra("form", 100);
        if (mForm == 100 || mForm == 200) {
            mTvTitle.setText(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mTvTitle.setText(getString(R.string.seek_pt));
        } else {
            mTvTitle.setText(getString(R.string.seek_jd));
        }
        // Order matters. initRv creates mHead, mRvCategory and mRvCategoryAdapter, which getData
        // and the scroll listener read, and it builds SeekAdapter from mForm, which must already
        // be set. The hud shown here is dismissed by getData's success or failure callback.
        initRefresh();
        initRv();
        hud.show();
        getData(2);
    }


    /**
     * The end view and loading view are created once and swapped in as the bottom view by
     * setLoadMore.
     */
    private void initRefresh() {
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onPullingDown(final TwinklingRefreshLayout refreshLayout, float fraction) {
                // While any pull distance is showing, the title bar and floating grid are hidden.
                // They reappear when the fraction returns to 0.
                if (fraction > 0f) {
                    mSeekTitle.setVisibility(View.INVISIBLE);
                    mCategoryFake.setVisibility(View.INVISIBLE);
                } else {
                    mSeekTitle.setVisibility(View.VISIBLE);
                    mCategoryFake.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                // Same rule as onPullingDown, applied while the pull springs back, so the bars
                // come back only once the header has fully closed.
                if (fraction > 0f) {
                    mSeekTitle.setVisibility(View.INVISIBLE);
                    mCategoryFake.setVisibility(View.INVISIBLE);
                } else {
                    mSeekTitle.setVisibility(View.VISIBLE);
                    mCategoryFake.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinishRefresh() {
                // Jumps back to the header once a refresh finishes and restores the title bar. The
                // floating grid's visibility is restored by the next onScrolled call.
                toTop();
                mSeekTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // When the last page was short, no request is sent, but finishLoadmore is still
                // called so the footer does not keep spinning.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }

            }
        });
    }


    private void initRv() {
        mRvCommodity.setLayoutManager(new LinearLayoutManager(this));
        //滚动时根据分类头的位置调整悬浮分类的透明度
        mRvCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {

            FloatEvaluator evaluator = new FloatEvaluator();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Position 0 of the wrapped adapter is the category header, so a first visible
                // position of 0 or less means the header is at least partly on screen.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvCommodity.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                mCategoryFake.setVisibility(View.VISIBLE);

                if (firstVisibleItemPosition <= 0) {
                    // tmp is how far the header's bottom sits below the title bar's bottom.
                    // Example: head bottom 300, title bottom 100 and category bottom 400 give tmp
                    // 200, scale 0.5 and alpha 0.5. A negative tmp gives 0, and tmp at or above
                    // the category bottom gives 1.
                    int bottom = mHead.getBottom();
                    int tmp = bottom - mSeekTitle.getBottom();
                    if (tmp < 0) {
                        mCategoryFake.setAlpha(0);
                    } else if (tmp < mRvCategory.getBottom()) {
                        float scale = tmp / (float) mRvCategory.getBottom();
                        // With bounds 0 and 1, FloatEvaluator returns the scale itself, so the
                        // alpha grows linearly with tmp.
                        Float alpha = evaluator.evaluate(scale, 0f, 1f);
                        mCategoryFake.setAlpha(alpha);
                    } else {
                        mCategoryFake.setAlpha(1);
                    }
                } else {
                    mCategoryFake.setAlpha(0);
                }

                // Once the header's top scrolls above the list's top edge, the real header is
                // hidden and the floating grid stands in for it.
                if (mHead.getTop() < 0) {
                    mHead.setVisibility(View.INVISIBLE);
                } else {
                    mHead.setVisibility(View.VISIBLE);
                }

                //显示回顶按钮
                View childViewTargetPosition = layoutManager.findViewByPosition(4);
                if (childViewTargetPosition != null && childViewTargetPosition.getTop() <= mSeekTitle.getBottom() || firstVisibleItemPosition > 4) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }

            }

            /**
             * 滚动停止时，若分类头已滑出标题栏则隐藏悬浮分类
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) mRvCommodity.getLayoutManager()).findFirstVisibleItemPosition();
                    // getChildAt(0) is the first attached child, which is the header whenever
                    // position 0 is visible. When the list comes to rest with the header gone or
                    // its bottom above the title bar, the floating grid is cleared. Note that
                    // fractional alpha values can still remain in other positions.
                    if (firstVisibleItemPosition > 0 || (mRvCommodity.getLayoutManager().getChildAt(0).getBottom() - mSeekTitle.getBottom() < 0)){
                        mCategoryFake.setAlpha(0);
                    }
                }
            }
        });

        // The adapter keeps a reference to mData. getData changes that same list and then notifies
        // the wrapper, never this adapter.
        SeekAdapter seekAdapter = new SeekAdapter(mData, this, mForm, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder), mesh);
        seekAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items entity) {
                getShareInfo(entity);
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items entity) {
                toCommodityDetail(entity);
            }
        });
        // The header must be added before the wrapper is set on the list. The wrapper, not
        // seekAdapter, is the adapter attached to the list, so change notifications go to the
        // wrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(seekAdapter);
        mHead = LayoutInflater.from(this).inflate(R.layout.head_coupon_category, mRvCommodity, false);
        mRvCategory = (RecyclerView) mHead.findViewById(R.id.rv_category);
        // Four columns, so the seven navs plus "more" make two full rows.
        mRvCategory.setLayoutManager(new GridLayoutManager(this, 4));
        mRvCategory.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(MainApplication.sInstance, 15)));
        mRvCategoryAdapter = new CouponCategoryActivity.CouponCategoryAdapter(mNavs);
        mRvCategoryAdapter.setOnItemClickListener(new OnItemClickListener<CommodityInfo.data.Nav>() {
            @Override
            public void onItemClick(int position, CommodityInfo.data.Nav entity) {
                // The last position is always the "more" entry appended in getData. Its Nav is empty, so
                // only mForm and the full list are passed on. The cast holds because mOriginalNavs
                // is created as an ArrayList.
                if (position == mNavs.size() - 1) {
                    CouponCategoryActivity.actionStart(CouponActivity.this, mForm,(ArrayList<CommodityInfo.data.Nav>) mOriginalNavs);
                } else {
                    SeekCommodityResultActivity.actionStart(CouponActivity.this, mForm, entity.catid, entity.title,false);
                }
                //优惠券列表统计
                if(mForm == 100){
                    MobEventUtil.MobEvent("new_home_guide","tb",String.valueOf(position+1));
                }else if(mForm == 200){
                    MobEventUtil.MobEvent("new_home_guide","9.9",String.valueOf(position+1));
                }else if(mForm == 500){
                    MobEventUtil.MobEvent("new_home_guide","pt",String.valueOf(position+1));
                }else{
                    MobEventUtil.MobEvent("new_home_guide","store",String.valueOf(position+1));
                }
            }
        });
        mRvCategory.setAdapter(mRvCategoryAdapter);
        mHeaderAndFooterWrapper.addHeaderView(mHead);
        mRvCommodity.setAdapter(mHeaderAndFooterWrapper);
    }


    /**
     * ButterKnife binds the three ids to this method. Tapping the title opens the single-platform
     * search for the current form rather than editing text here.
     */
    @OnClick({R.id.back_btn, R.id.top_btn, R.id.tv_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.top_btn:
                toTop();
                break;
            case R.id.tv_title:
                //搜索
                SeekSinglePlatformActivity.actionStart(this, mForm);
                break;
        }
    }

    private void toTop() {
        // stopScroll runs first so an ongoing fling cannot move the list after the jump. Offset 0
        // puts the header flush with the top.
        mRvCommodity.stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvCommodity.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0,0);
        // Set to INVISIBLE here, while onScrolled uses GONE. The next scroll event sets it again
        // either way.
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取数据   1：加载更多   2：刷新
     *
     * @param type
     */
    private void getData(int type) {
        // A refresh resets the page to 0, so the pre-increment below asks for page 1. A load-more
        // asks for the next page, for example 3 becomes 4.
        if (type == 2) {
            mPage = 0;
        }
        // The parameters go in a TreeMap, so keys are iterated in sorted order.
        Map<String, String> map = new TreeMap<>();
        // The type parameter is the form divided by 100: 100 gives 1, 200 gives 2, 400 gives 4 and
        // 500 gives 5.
        map.put("type", String.valueOf(mForm / 100));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("page", String.valueOf(++mPage));


        // type is read inside the callbacks. It is captured from the parameter, which the language
        // allows because it is effectively final.
        DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo otherBean) {
                hud.dismiss();
                // The refresh or load-more spinner is stopped before the response code is checked,
                // so it ends whether or not the server accepted the request.
                if (type == 2) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                if (otherBean.code == 200) {

                    MainApplication.sInstance.setShowTbFanli(otherBean.data.if_see == 1);

                    if (type == 2) {
                        mOriginalNavs.clear();
                        mOriginalNavs.addAll(otherBean.data.nav);
                        mNavs.clear();
                        // Keeps at most the first seven navs. Example: 12 navs give 7 cells plus
                        // "more", making 8. Three navs give 3 plus "more", making 4.
                        for (int i = 0; i < otherBean.data.nav.size(); i++) {
                            if (i < 7) {
                                mNavs.add(otherBean.data.nav.get(i));
                            }
                        }
                        mNavs.add(new CommodityInfo.data.Nav());
                        mRvCategoryAdapter.notifyDataSetChanged();

                        // The floating grid mirrors the header cells. Each child's first view is
                        // the icon and its second view is the title. The last shown cell gets the fixed "more"
                        // icon and text instead of Nav data.
                        for (int i = 0; i < mCategoryFake.getChildCount(); i++) {
                            // Cells beyond mNavs stay in the grid but are INVISIBLE, so the grid
                            // keeps its layout. Example: with 8 child cells and 4 navs, cells 4 to
                            // 7 are hidden and cell 3 shows "more".
                            mCategoryFake.getChildAt(i).setVisibility(i < mNavs.size() ? View.VISIBLE : View.INVISIBLE);
                            if (i >= mNavs.size()) {
                                continue;
                            }
                            ImageView img = (ImageView) ((ViewGroup) mCategoryFake.getChildAt(i)).getChildAt(0);
                            TextView tv = (TextView) ((ViewGroup) mCategoryFake.getChildAt(i)).getChildAt(1);
                            if (i == mNavs.size() - 1) {
                                img.setImageResource(R.mipmap.ic_category_more);
                                tv.setText(R.string.more);
                            } else {
                                ImageLoader.getInstance().displayImage(mNavs.get(i).img, img);
                                tv.setText(mNavs.get(i).title);
                            }
                        }
                    }
                    // A refresh replaces the items while a load-more appends them. setLoadMore
                    // then judges from this page's item count alone, not from the total.
                    if (type == 2) {
                        mData.clear();
                    }
                    mData.addAll(otherBean.data.items);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    setLoadMore(otherBean.data.items.size());
                } else {
                    // On a non-200 code only a load-more rolls back the page, so the next
                    // load-more asks for the same page again. A refresh resets the page on its
                    // next call anyway.
                    if (type == 1) {
                        mPage--;
                    }
                    //没有请求到数据，不显示淘宝返利
                    MainApplication.sInstance.setShowTbFanli(false);

                    ToastUtil.showToast(MainApplication.sInstance, otherBean.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                // On a network failure the spinner matching the request type is finished, and only
                // a load-more rolls back the page.
                if (type == 2) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    mRefreshLayout.finishLoadmore();
                    mPage--;
                }

                //没有请求到数据，不显示淘宝返利
                MainApplication.sInstance.setShowTbFanli(false);

                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 设置加载更多
     *
     * @param size 请求的列表大小
     */
    private void setLoadMore(int size) {
        // Example: 7 items against a page size of 10 set the no-data flag and show the end view. A
        // full page of 10 keeps the loading footer, even if that page happens to be the last one.
        if (size < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    //分享按钮
    private void getShareInfo(final CommodityInfo.data.items entity) {
        // Forms 100 and 200, and any value not listed, take the tag "2" share branch. Form 400
        // builds a JD-style share link, and form 500 posts a statistics event before building its
        // link.
        switch (mForm) {
            case 100:
            case 200:
            default:
                //淘宝/9.9
                getTBShareLink(entity, "2");
                break;

            case 400:
                //京东
                getShareJDLink(entity);
                break;

            case 500:
                //拼多多
                MobEventUtil.postStatics("1");
                getPDDShareLink(entity);
                break;
        }
    }


    /**
     * 跳转商品详情
     *
     * @param entity
     */
    private void toCommodityDetail(final CommodityInfo.data.items entity) {
        // Forms 100 and 200, and the default, open the detail page straight from the item's own
        // fields without a request. Forms 400 and 500 first fetch a link or the goods data.
        switch (mForm) {
            case 100:
            case 200:
            default:
                //淘宝/9.9
                CommodityDetail.actionStart(this, entity.img, entity.title, entity.discount_price,
                        String.valueOf(entity.sell), entity.price_jian, entity.data_id, entity.nick, entity.fanli_je,false);
                break;

            case 400:
                //京东
                getJDLink(entity);
                break;

            case 500:
                //拼多多
                getPDDCommodityData(entity);
                break;
        }
    }


    /**
     * There are two steps: the first request gets the share link or command, and only after a 200
     * code does a second request fetch the picture list for the share page.
     */
    private void getTBShareLink(final CommodityInfo.data.items data, final String tag) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("iid", data.data_id);
        params.put("logo", data.img);
        params.put("title", data.title);
        params.put("price", String.valueOf(data.discount_price));
        params.put("sell", String.valueOf(data.sell));
        params.put("coupon", String.valueOf(data.price_jian));
        params.put("tag", tag);
        params.put("nick", data.nick);
        params.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    //成功  跳转分享页
                    Map<String, String> pMaps = new TreeMap<>();
                    // The picture request sends the item's data_id under the key "pid".
                    pMaps.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(pMaps, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<String>(taoImgInfo.data.img);

                                // The commodity type is fixed at "1" here, so form 200 shares as
                                // type 1 as well.
                                startShare(pics, data.img, data.title, data.discount_price,
                                        data.price_jian, String.valueOf(data.fanli_je),
                                        taoCommandInfo.data.url, String.valueOf(1), null);

                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable throwable) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });


                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    //用tag 4重新请求
                    getTBShareLink(data, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }

            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 获取京东url
     */
    private void getJDLink(final CommodityInfo.data.items entity) {
        hud.show();
        // One listener serves both endpoints below. A 200 code with a non-null url opens the url
        // in the Kepler web view, and any other result shows the server message.
        final IHttpResponseListener<TaoCommandInfo> listener1 = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    KeplerApiManager.getWebViewService().openAppWebViewPage(CouponActivity.this, taoCommandInfo.data.url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };

        // price_jian is wrapped in a BigDecimal and compared with compareTo, which ignores scale.
        // A value of 0.0 uses the no-coupon endpoint with the url only, while 5.0 uses the coupon
        // endpoint with the sku, coupon and fanli_je added.
        BigDecimal coupon = new BigDecimal(entity.price_jian);
        if (coupon.compareTo(BigDecimal.ZERO) == 0) {
            //没优惠券的url接口
            Map<String, String> pMap2 = new TreeMap<>();
            pMap2.put("url", entity.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(pMap2, listener1);
        } else {
            //有优惠券的的url接口
            Map<String, String> params = new TreeMap<>();
            params.put("url", entity.lq_url);
            params.put("sku", entity.data_id);
            params.put("coupon", String.valueOf(entity.price_jian));
            params.put("fanli_je", entity.fanli_je);
            DataManager.getInstance().getCouponJDUrl(params, listener1);
        }

    }


    /**
     * 京东获取分享url   含有优惠券和不含有优惠券时的url接口不同
     */
    private void getShareJDLink(final CommodityInfo.data.items data) {
        hud.show();
      final  IHttpResponseListener<TaoCommandInfo> listener1 = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // This check also guards against a null data object before reading the url. The
                // share page gets a single picture, the item's own image, and commodity type 4 for
                // form 400.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(data.img);
                    startShare(pics, data.img, data.title, data.discount_price,
                            data.price_jian, String.valueOf(data.fanli_je),
                            taoCommandInfo.data.url, String.valueOf(mForm / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // The endpoint is chosen by the coupon amount, with the same zero test and parameters as
        // getJDLink.
        BigDecimal coupon = new BigDecimal(data.price_jian);
        if (coupon.compareTo(BigDecimal.ZERO) == 0) {
            //没优惠券的url接口
            Map<String, String> pMap2 = new TreeMap<>();
            pMap2.put("url", data.lq_url);
            DataManager.getInstance().getNotCouponJDUrl(pMap2, listener1);
        } else {
            //有优惠券的的url接口
            Map<String, String> params = new TreeMap<>();
            params.put("url", data.lq_url);
            params.put("sku", data.data_id);
            params.put("coupon", String.valueOf(data.price_jian));
            params.put("fanli_je", data.fanli_je);
            DataManager.getInstance().getCouponJDUrl(params, listener1);
        }
    }

    /**
     * The Kepler SDK calls this with a status code and a string. The work is posted to the UI
     * thread because it starts activities and shows toasts. Status 3 opens the string as a url in
     * the X5 web view, statuses 4, 2 and -1100 show a toast, and any other status is ignored.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String s) {
            //进入应用的回调状态
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (i == 3) {
                        X5WebViewActivity.startAction(CouponActivity.this, s);
                    } else if (i == 4) {
                        ToastUtil.showToast(CouponActivity.this, "不在白名单");
                    } else if (i == 2) {
                        ToastUtil.showToast(CouponActivity.this, "协议错误");
                    } else if (i == -1100) {
                        ToastUtil.showToast(CouponActivity.this, "网络异常");
                    }
                }
            });
        }
    };

    /**
     * 拼多多获取商品详情  跳转pd商品详情
     * @param dataBean
     */
    public void getPDDCommodityData(final CommodityInfo.data.items dataBean) {
        // The fetched goods info is passed whole to the detail page, along with the item's id and
        // image. A non-200 code shows the server message and opens nothing.
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("pid", dataBean.data_id);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(CouponActivity.this, dataBean.data_id, dataBean.img, ptGoodsInfo,false);
                } else {
                    ToastUtil.showToast(CouponActivity.this, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(CouponActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 拼多多获取分享的url
     */
    private void getPDDShareLink(final CommodityInfo.data.items dataBean) {
        // The hud stays shown across both chained requests. It is dismissed only after the goods
        // request ends or on any failure or non-200 code.
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("shopId", dataBean.data_id);
        // A null fanli_je is sent as an empty string rather than being left out of the map.
        params.put("fanli_je", dataBean.fanli_je != null ? dataBean.fanli_je : "");

        DataManager.getInstance().getPtShareLink(params, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    //获取商品详情  拿到图片
                    Map<String, String> pMaps = new TreeMap<>();
                    pMaps.put("pid", dataBean.data_id);
                    DataManager.getInstance().getPtCommodityInfo(pMaps, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                            hud.dismiss();
                            if (ptGoodsInfo.code == 200) {
                                // The share pictures come from the goods detail's image list,
                                // while the poster image is still the item's own image.
                                ArrayList<String > pics = new ArrayList<>(ptGoodsInfo.data.images);

                                // Only this branch passes a shop id. The other share paths pass
                                // null, and the short url from the first response becomes the
                                // share url.
                                startShare(pics, dataBean.img, dataBean.title, dataBean.discount_price,
                                        dataBean.price_jian, String.valueOf(dataBean.fanli_je),
                                        ptUrlInfo.data.shorturl, String.valueOf(mForm / 100),dataBean.data_id);

                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable throwable) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, ptUrlInfo.msg);
                }

            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 开启分享页
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon,
                            String fanli, String url, String commodityType ,String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img = poster_img;
        shareInfo.title = title;
        shareInfo.price = price;
        shareInfo.coupon = coupon;
        shareInfo.fanli = fanli;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        // commodityType must be a numeric string. The callers pass "1", or the form divided by
        // 100, such as "4" or "5".
        shareInfo.commodityType = Integer.parseInt(commodityType);

        ShareCommodityActivity.startAction(this, shareInfo);
    }

}
