/*
 * Shows one category tab of shopping malls in a grid, where tapping a mall opens its page or a
 * coupon screen. Each instance keeps its category data in mShopReturnInfo under its positions key,
 * starting from a clone of the bean passed to newInstance. Request fetches the malls for the
 * current keyword and category, and its callback refills that map entry's malls list, which the
 * inner Adapter reads directly. Tab "0" shows the passed-in malls without a first request, while
 * other tabs load on first visibility. A tap first checks registration, then either fetches a jump
 * URL in mallIndexSkip or starts CouponActivity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MallIndexSkipInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.BeanUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 商城返利 页面
 */
public class NewShopReturnFragment extends LazyFragment {

    private ConstraintLayout mNoData;
    private TwinklingRefreshLayout refreshLayout;

    private boolean isPrepared;

    private Adapter adapter;

    private static final String ARG_POSITION = "position";
    private static final String SHOP_RETURN_BEAN = "shopReturnBean";

    /**
     * Holds only one entry, keyed by positions; every read of malls or nav goes through
     * mShopReturnInfo.get(positions).
     */
    public Map<String, ShopReturnInfo> mShopReturnInfo = new HashMap<>();
    /**
     * The tab index as a string; it is both the map key and, parsed as an int, the index into
     * data.nav that picks the category ID.
     */
    private String positions;   // 各商城 标识

    private String userSeek = "";   // 搜索关键字
    /**
     * Created in init on the UI thread so callbacks from the Kepler web view service can be moved
     * onto it.
     */
    private Handler mHandler;

    private GridView mGridView;
    private DisplayImageOptions options;

    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            // Posting to mHandler runs the activity start and toasts on the UI thread, whatever
            // thread onStatus is called on. Status 3 opens the returned url in X5WebViewActivity,
            // 4, 2 and -1100 each show their own toast, and any other status does nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {
                        X5WebViewActivity.startAction(mContext, url);
                    } else if (status == 4) {
                        ToastUtil.showToast(mContext, "不在白名单");
                    } else if (status == 2) {
                        ToastUtil.showToast(mContext, "协议错误");
                    } else if (status == -1100) {
                        ToastUtil.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    };

    public static NewShopReturnFragment newInstance(int position, ShopReturnInfo info) {
        NewShopReturnFragment f = new NewShopReturnFragment();
        Bundle b = new Bundle();
        // Stored as a string because positions is used as a map key and compared with "0".
        b.putString(ARG_POSITION, String.valueOf(position));
        b.putSerializable(SHOP_RETURN_BEAN, info);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void lazyLoad() {
        Util.LogUtil.i("lazyLoad" + positions);
        if (isPrepared && isVisible) {
            // Tab "0" gets no first request here; init already binds the adapter to the malls
            // passed in through newInstance.
            if (!positions.equals("0")) {
                Request(0);
            }
        }
    }


    /**
     * A search keyword reloads this tab with type 2, so the grid is replaced with the matching
     * malls.
     */
    public void setCrux(String crux) {
        this.userSeek = crux;
        Request(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positions = getArguments().getString(ARG_POSITION);
        // A clone is stored so that later clear and addAll calls on malls do not change the bean
        // the caller passed in.
        mShopReturnInfo.put(positions, BeanUtil.cloneTo((ShopReturnInfo) getArguments().getSerializable(SHOP_RETURN_BEAN)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the order fragment, the view is inflated on every onCreateView, and each time the
        // fragment is marked prepared again.
        View view = inflater.inflate(R.layout.grid_view, null);
        isPrepared = true;
        init(view);
        initRefresh();
        lazyLoad();
        return view;
    }

    private void init(View view) {
        mHandler = new Handler();
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mNoData = (ConstraintLayout) view.findViewById(R.id.no_data);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        adapter = new Adapter();
        // Only tab "0" gets its adapter at once; other tabs bind it after their first successful
        // request.
        if (positions.equals("0")) {
            mGridView.setAdapter(adapter);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Unregistered users are sent to the login and register screen instead of the
                // mall.
                if (StorageUserInfo.getRegisterState()) {
                    // Type "0" malls fetch a jump URL through mallIndexSkip. For other types, two
                    // specific mall IDs each start CouponActivity with their own code, and any
                    // other ID does nothing.
                    if (mShopReturnInfo.get(positions).data.malls.get(position).type.equals("0")) {
                        mallIndexSkip(position);
                    } else {
                        if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1314")) {
                            CouponActivity.actionStart(mContext, 400);
                        } else if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1516")) {
                            CouponActivity.actionStart(mContext, 500);
                        }
                    }
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(mActivity, RegisterFragmentActivity.class);// 登录注册页面
                    mActivity.startActivity(mIntent);
                }
            }
        });
    }

    private void initRefresh() {
        // Request sends no page parameter, so the grid only supports pull-to-refresh, not
        // load-more.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull clears the search keyword, so refreshing shows the whole category again.
                userSeek = "";
                Request(2);
            }
        });
    }

    /**
     * type 0 is the first load for a tab and 2 replaces the grid after a refresh or search; other
     * values only act on an empty result.
     */
    private void Request(int type) {
        Map<String, String> mapC = new TreeMap<>();
        mapC.put("q", userSeek == null ? "" : userSeek); // 搜索关键字
        // The category ID comes from the nav list at index positions. Example: positions "2" sends
        // nav.get(2).ID as "cid".
        mapC.put("cid", mShopReturnInfo.isEmpty() ? "" : mShopReturnInfo.get(positions).data.nav.get(Integer.parseInt(positions)).ID);
        DataManager.getInstance().getMallList(mapC, new IHttpResponseListener<ShopReturnInfo>() {
            @Override
            public void onSuccess(ShopReturnInfo shopReturn) {
                if (shopReturn.code == 200) {
                    // A total of "0" clears the stored malls and points the refresh layout at the
                    // empty view, so pulling down still works while the grid is hidden.
                    if (shopReturn.data.total != null && shopReturn.data.total.equals("0")) {
                        mGridView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                        mShopReturnInfo.get(positions).data.malls.clear();
                        refreshLayout.setTargetView(mNoData);
                        refreshLayout.finishRefreshing();
                    } else if (type == 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                        // 第一次加载成功
                        mShopReturnInfo.put(positions, BeanUtil.cloneTo(shopReturn));
                        mShopReturnInfo.get(positions).data.malls.clear();
                        mShopReturnInfo.get(positions).data.malls.addAll(shopReturn.data.malls);
                        mGridView.setAdapter(adapter);
                        // Stops later lazyLoad calls from requesting the first load again.
                        isPrepared = false;
                    } else {
                        if (type == 2) {
                            mGridView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            refreshLayout.setTargetView(mGridView);
                            mShopReturnInfo.get(positions).data.malls.clear();
                            mShopReturnInfo.get(positions).data.malls.addAll(shopReturn.data.malls);
                            // The adapter is bound here if this tab was emptied or never loaded
                            // before the refresh.
                            if (mGridView.getAdapter() == null) {
                                mGridView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefreshing();
                        }
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, shopReturn.msg);
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * 商城回调
     */
    private void mallIndexSkip(final int position) {
        // Uses the mall at the tapped grid position; the stored malls list must still match what
        // the grid shows.
        hud.show();
        Map<String, String> mapC = new TreeMap<>();
        mapC.put("id", mShopReturnInfo.get(positions).data.malls.get(position).ID); // 唯一ID
        DataManager.getInstance().getMallJumpUrl(mapC, new IHttpResponseListener<MallIndexSkipInfo>() {
            @Override
            public void onSuccess(MallIndexSkipInfo mallIndexSkip) {
                hud.dismiss();
                if (mallIndexSkip.code == 200) {
                    // One specific mall ID opens the jump URL through the Kepler web view service,
                    // whose result comes back in mOpenAppAction. All other malls open in
                    // X5WebViewActivity.
                    if (mShopReturnInfo.get(positions).data.malls.get(position).ID.equals("1314")) {
                        KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, mallIndexSkip.data.jump, mKeplerAttachParameter, mOpenAppAction);
                    }else {
                        X5WebViewActivity.startAction(mContext, mallIndexSkip.data.jump);
                    }
                } else {
                    ToastUtil.showToast(mContext, mallIndexSkip.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Reads the malls list stored under positions, so refreshing that list and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the map holds no entry, which keeps an unbound or empty tab from
            // indexing into missing data.
            return (mShopReturnInfo != null && !mShopReturnInfo.isEmpty()) ? mShopReturnInfo.get(positions).data.malls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mShopReturnInfo != null && !mShopReturnInfo.isEmpty()) ? mShopReturnInfo.get(positions).data.malls.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHold viewHold;
            // Recycled cells reuse their cached ViewHold; a new cell is inflated only when none is
            // given.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.grid_view_style, null);
                viewHold = new ViewHold();
                viewHold.text = (TextView) view.findViewById(R.id.text);
                viewHold.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(viewHold);
            } else {
                viewHold = (ViewHold) view.getTag();
            }
            viewHold.text.setText(mShopReturnInfo.get(positions).data.malls.get(position).title);
            // Uses the placeholder options built in init while each mall image loads.
            ImageLoader.getInstance().displayImage(mShopReturnInfo.get(positions).data.malls.get(position).img, viewHold.img, options);

            return view;
        }

        class ViewHold {
            private TextView text;
            private ImageView img;
        }
    }
}
