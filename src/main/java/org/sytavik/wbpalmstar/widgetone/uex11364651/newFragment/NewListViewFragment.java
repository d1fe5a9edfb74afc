/*
 * Shows one category tab of a paged commodity list inside a custom ViewPager. Pages are fetched on
 * a worker thread and merged into the item list of the shared CommodityInfo, which the inner
 * adapter reads directly. lazyLoad triggers the first fetch (type 0) once the view is inflated and
 * visible. After that, a "刷新" broadcast carrying TYPE, ORDER and crux triggers a reload (type 2)
 * or an append (type 1). The receiver is registered only while the page is visible, and flag
 * records whether it is registered. Tapping an item for a registered user opens a web view (form
 * "4") or resolves a link and hands it to AppLinkService, then saves browsing history when a
 * stored uid exists.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.LazyFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttpUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.Aes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

public class NewListViewFragment extends LazyFragment {
    /**
     * 当前已加载的页码
     */
    private int page = 0;
    /**
     * 对应 {@link CommodityInfo}
     */
    public CommodityInfo commodity_Bean_;
    /**
     * 对应 {@link Adapter}
     */
    private Adapter adapter;
    /**
     * 图片加载类
     */
    private ImageLoader imageLoader;
    /**
     * 图片配置
     */
    private DisplayImageOptions options;
    /**
     * 列表
     */
    private ListView mListView;
    /**
     * 控制图片大小
     */
    private boolean mesh;
    /**
     * 加载条
     */
    private KProgressHUD hud;
    /**
     * 解密后的用户信息
     */
    private String decryUid, decryToken, decryEcode;
    /**
     * 索引
     */
    int i = 0;
    /**
     * 无数据显示图
     */
    private ImageView mNo_commodity;
    /**
     * 广播接收者是否已注册
     */
    private boolean flag = false;
    /**
     * 视图是否已准备好并等待首次加载
     */
    private boolean isPrepared;
    /**
     * 排序方式
     */
    private String order = "default";
    /**
     * 搜索的关键词
     */
    private String crux = "";
    private static final String ARG_POSITION = "position";
    private static final String FORM = "form";
    private static final String COMMODITY = "commodityInfo";
    private int positions;
    private String form;
    /**
     * Static, so every instance shares one pager. Each newListViewFragmentInstance call overwrites
     * it for all fragments of this class.
     */
    private static CustomViewpager Viewpager;

    @Override
    protected void lazyLoad() {
        Util.LogUtil.i("lazyLoad" + positions);
        // The load runs only while isPrepared is true. Registering the receiver is checked
        // separately, so showing the page again re-registers the receiver without fetching again.
        if (isPrepared && isVisible) {
            Request(0);
        }
        if (mListView != null && isVisible && !flag) registerReceiver();

    }

    /**
     * 停止广播接受者
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The guard is needed because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (flag) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hud.dismiss();
        if (flag) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground re-registers the receiver if this page is the visible one.
        // The flag check prevents a double registration.
        if (mListView != null && isVisible) {
            if (!flag) registerReceiver();
        }

    }

    /**
     * This is an instance method that builds a fresh fragment. The bundle keys written here are
     * read back in onCreate, and the pager goes into the static field instead of the bundle.
     */
    public NewListViewFragment newListViewFragmentInstance(int position, CommodityInfo commodityInfo, String form, CustomViewpager vp) {
        NewListViewFragment newListViewFragment = new NewListViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(FORM, form);
        args.putSerializable(COMMODITY, commodityInfo);
        newListViewFragment.setArguments(args);
        Viewpager = vp;
        return newListViewFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created by newListViewFragmentInstance, so that its arguments
        // bundle exists.
        positions = getArguments().getInt(ARG_POSITION);
        form = getArguments().getString(FORM);
        commodity_Bean_ = (CommodityInfo) getArguments().getSerializable(COMMODITY);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wrap_content_listview, null);
        // Registers this page's root view with the custom pager at its tab index.
        if (Viewpager != null) Viewpager.setObjectForPosition(view, positions);
        // isPrepared must be set before lazyLoad so the initial fetch can run during view
        // creation.
        isPrepared = true;
        init(view);
        lazyLoad();
        return view;
    }

    /**
     * View的初始化
     */
    private void init(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mNo_commodity = (ImageView) view.findViewById(R.id.no_indent_img);
        mListView.setFocusable(false);
        hud = MainApplication.dialog(getContext());
        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getSimpleOptions();
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        // mesh being true makes getView request the larger 220x220 image variant instead of
        // 180x180.
        if (Util.getAPNType(getContext()) == 1) mesh = true;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Users who are not registered are sent to RegisterFragmentActivity, and no
                // history is saved for them.
                if (StorageUserInfo.getRegisterState()) {
                    String url = "";
                    // The uid is decoded lazily on the first click if decode has not already
                    // filled it.
                    if (decryUid == null) decryUid = Util.decodeUid(getContext());
                    if (form.equals("4")) {
                        // tg_url is URI-encoded so that it travels as a single query parameter
                        // inside the outer link.
                        String link = "http://www.shop-guide.example/goShoping.php?id=2&unid=" + decryUid + "&pid=" + commodity_Bean_.data.items.get(position).data_id + "&url=" + Uri.encode(commodity_Bean_.data.items.get(position).tg_url);
                        url = link;
                        intent.setClass(getContext(), X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", link);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String link = "http://www.shop-guide.example/goShoping.php?id=7&unid=" + decryUid + "&pid=" + commodity_Bean_.data.items.get(position).data_id;
                        url = link;
                        // For other forms the link is resolved over HTTP on a worker thread, and
                        // the app jump happens there.
                        getUrl(link);
                    }
                    // decode refreshes uid, token and ecode from preferences. History is saved
                    // only when a uid key is stored, and it records the link built above.
                    if (decode()) save(position, url);
                } else {
                    intent.setClass(getContext(), RegisterFragmentActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 将请求返回的结果集与之前数据集进行合并。
     *
     * @param type 请求类型
     */
    private void Request(final int type) {
        // Types: 0 is the initial load and replaces the items, 1 appends the next page, 2 resets
        // to page 1 and replaces. The HUD is shown here, and delayDismiss is called as soon as the
        // thread starts, not when the response arrives.
        hud.show();
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> map = new TreeMap<>();
                // Trace: the initial load sends page 1. Each type 1 request then sends 2, 3 and so
                // on. A type 2 request sets page to 0, so it sends 1 again.
                if (type == 2) page = 0;
                map.put("page", String.valueOf(++page));
                map.put("pageSize", "5");
                // The category id comes from the nav entry at this fragment's tab position.
                map.put("cid", commodity_Bean_.data.nav.get(positions).catid);
                map.put("type", form);
                map.put("order", order);
                map.put("q", crux);
                final CommodityInfo info = OkHttp.homePage(map);
                final Activity activity = getActivity();
                // The result is dropped if the fragment is detached by the time the blocking call
                // returns.
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            // A total of 0 shows the empty image and clears the items, whatever
                            // the type. Only type 2 makes the list visible again, so only a
                            // refresh leaves the empty state.
                            if (info.data.total == 0) {
                                mListView.setVisibility(View.GONE);
                                mNo_commodity.setVisibility(View.VISIBLE);
                                commodity_Bean_.data.items.clear();
                                hud.dismiss();
                            } else if (type == 1) {
                                commodity_Bean_.data.items.addAll(info.data.items);
                                adapter.notifyDataSetChanged();
                            } else if (type == 2) {
                                mListView.setVisibility(View.VISIBLE);
                                mNo_commodity.setVisibility(View.GONE);
                                commodity_Bean_.data.items.clear();
                                commodity_Bean_.data.items.addAll(info.data.items);
                                adapter.notifyDataSetChanged();
                            } else if (type == 0) {
                                commodity_Bean_.data.items.clear();
                                commodity_Bean_.data.items.addAll(info.data.items);
                                adapter.notifyDataSetChanged();
                                // Clearing this makes lazyLoad skip reloading from now on.
                                isPrepared = false;
                            }
                        } else {
                            // A null result means homePage gave nothing back. The user sees a
                            // timeout toast and the items stay as they were.
                            Util.show("请求超时");
                        }
                    }
                });
                // The keyword applies to one request only. order is kept for later requests.
                crux = "";
            }
        }.start();
        hud.delayDismiss();
    }

    /**
     * Reads commodity_Bean_.data.items directly. That list is changed only inside runOnUiThread
     * blocks, each followed by notifyDataSetChanged, or by the clear on an empty result.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commodity_Bean_.data.items.size();
        }


        @Override
        public Object getItem(int position) {
            return commodity_Bean_.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_page_style, null);
                viewHold = new ViewHold();
                viewHold.title_text = (TextView) convertView.findViewById(R.id.title_text);
                viewHold.RMB_price = (TextView) convertView.findViewById(R.id.RMB_price);
                viewHold.price_favorable = (TextView) convertView.findViewById(R.id.price_favorable);
                viewHold.statistics = (TextView) convertView.findViewById(R.id.statistics);
                viewHold.discount_price = (TextView) convertView.findViewById(R.id.discount_price);
                // Records the layout's original text size in pixels, so rows recycled from the
                // no-coupon branch, which sets 13sp, can be put back.
                viewHold.discountPriceSize = viewHold.discount_price.getTextSize();
                viewHold.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                viewHold.discount_coupon = (LinearLayout) convertView.findViewById(R.id.discount_coupon);
                convertView.setTag(viewHold);
            } else viewHold = (ViewHold) convertView.getTag();
            viewHold.title_text.setText(commodity_Bean_.data.items.get(position).title);
            viewHold.price_favorable.setText(String.valueOf(commodity_Bean_.data.items.get(position).price_jian));
            // The displayed price is discount_price minus the coupon amount, with two decimals.
            // For example, 39.9 and 10 give "29.90".
            viewHold.RMB_price.setText(String.format("%.2f", commodity_Bean_.data.items.get(position).discount_price - commodity_Bean_.data.items.get(position).price_jian));
            //判断是否有优惠券，如果没有，则隐藏优惠券布局
            if (commodity_Bean_.data.items.get(position).price_jian == 0) {
                viewHold.discount_coupon.setVisibility(View.INVISIBLE);
                viewHold.RMB_price.setText(String.format("%.2f", commodity_Bean_.data.items.get(position).discount_price));
                viewHold.discount_price.setText("特价 ");
                viewHold.discount_price.setTextSize(13);
            } else {
                viewHold.discount_coupon.setVisibility(View.VISIBLE);
                viewHold.discount_price.setText(R.string.after_coupon);
                // COMPLEX_UNIT_PX is needed because discountPriceSize is in pixels. The
                // single-argument setTextSize above uses sp.
                viewHold.discount_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHold.discountPriceSize);
            }
            try {
                viewHold.statistics.setText("月销 " + commodity_Bean_.data.items.get(position).sell + " 件");
                if (mesh) {
                    // Size variants are requested by appending a suffix to the item's base image
                    // URL.
                    imageLoader.displayImage(commodity_Bean_.data.items.get(position).img + "_220x220.jpg", viewHold.title_img, options);
                } else {
                    imageLoader.displayImage(commodity_Bean_.data.items.get(position).img + "_180x180.jpg", viewHold.title_img, options);
                }
            } catch (Exception e) {
                // Any exception while binding sales or the image is only logged. The row is still
                // returned with the title and prices already set.
                Util.LogUtil.i("----" + e);
            }
            return convertView;
        }

        class ViewHold {
            TextView RMB_price, price_favorable, title_text, statistics, discount_price;
            float discountPriceSize;
            ImageView title_img;
            LinearLayout discount_coupon;
        }
    }

    /**
     * Builds the browsing-history record on a worker thread from the item at position. The price
     * uses the same subtraction as the list, but without formatting.
     */
    private void save(final int position, final String url) {
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> map = new TreeMap<>();
                map.put("image", commodity_Bean_.data.items.get(position).img);
                map.put("shopName", commodity_Bean_.data.items.get(position).title);
                map.put("price", String.valueOf(commodity_Bean_.data.items.get(position).discount_price - commodity_Bean_.data.items.get(position).price_jian));
                map.put("sell", String.valueOf(commodity_Bean_.data.items.get(position).sell));
                map.put("coupon", String.valueOf(commodity_Bean_.data.items.get(position).price_jian));
                map.put("shopId", commodity_Bean_.data.items.get(position).data_id);
                map.put("shopType", String.valueOf(commodity_Bean_.data.items.get(position).laiyuan_type));
                map.put("url", url);
                // This local flag shadows the field that tracks receiver registration, so the
                // field is not affected. The result is only logged.
                final Boolean flag = OkHttp.saveTrack(map, decryUid, decryToken, decryEcode);
                Util.LogUtil.i("----是否添加成功浏览历史----" + flag);
            }
        }.start();
    }

    /**
     * The three key names from MainApplication are used both as preference keys and as decryption
     * keys. All three fields are decrypted even when a key is absent, so callers should use the
     * returned boolean to know whether a uid was stored.
     */
    private Boolean decode() {
        SharedPreferences preferences = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        decryUid = Aes.decrypt(MainApplication.mUID, preferences.getString(MainApplication.mUID, ""));
        decryToken = Aes.decrypt(MainApplication.mTOKEN, preferences.getString(MainApplication.mTOKEN, ""));
        decryEcode = Aes.decrypt(MainApplication.mECODE, preferences.getString(MainApplication.mECODE, ""));
        return preferences.contains(MainApplication.mUID);
    }

    /**
     * 注册广播接收者,对不同搜索进行正确的处理
     */
    public void registerReceiver() {
        // flag is set before registering, so onInvisible and onDestroy know to unregister.
        flag = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("刷新");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 接受者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Util.LogUtil.i("*************" + action);
            switch (action) {
                case "刷新":
                    // A missing TYPE defaults to 5, which matches no branch in Request. The page
                    // counter still advances, and only the empty-result case changes the screen.
                    int type = intent.getIntExtra("TYPE", 5);
                    // order overwrites the field and lasts for later requests, while crux is reset
                    // after the next request finishes sending.
                    order = intent.getStringExtra("ORDER");
                    crux = intent.getStringExtra("crux");
                    Request(type);
                    break;
            }
        }
    };

    /**
     * Posts to the shop link and parses the JSON body into UrlInfo. It then passes its r field,
     * together with the current activity, to AppLinkService.jumpTBURI.
     */
    private void getUrl(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response;
                    response = OkHttpUtils.post().url(url).build().execute();
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        UrlInfo info = gson.fromJson(response.body().string(), new TypeToken<UrlInfo>() {
                        }.getType());
                        AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                        service.jumpTBURI(getActivity(), info.r);
                    } else {
                        // On a failed status the response is closed without a jump. Exceptions,
                        // including parse errors, are only printed.
                        response.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
