/*
 * Lists the member's browse history as product rows with an image, price, coupon and sales count,
 * paged with pull-to-refresh and load-more. getTrack fetches the page after the field page on a
 * worker thread through OkHttp.getTrack, then merges the answer on the UI thread by type: 0 first
 * load, 1 load-more, 2 refresh. The inner Adapter reads browseHistoryInfo on every call, so
 * swapping that field or changing its list and then calling notifyDataSetChanged redraws the rows.
 * Tapping a row builds a shop link from the item and the uid and opens it in X5WebViewActivity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.myBrowseHistory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.GainBrowseHistoryInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.ProgressLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.RefreshListenerAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.refresh.TwinklingRefreshLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

public class BrowseHistory extends Activity implements View.OnClickListener {

    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    /**
     * Set in init when Util.getAPNType returns 1; getView then requests the 220x220 image variant
     * for type "1" items instead of the 180x180 one.
     */
    private boolean mesh;
    /**
     * Starts at 0. It holds the last page loaded, and getTrack asks for the page after it.
     */
    private int page;// 页数
    private ListView mListView;
    /**
     * The latest merged answer; Adapter and the click handler read its items list by position.
     */
    private GainBrowseHistoryInfo browseHistoryInfo;
    private ImageView mNo_commodity;
    private KProgressHUD hud;
    private ImageLoader imageLoader;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Null until the first answer with a non-zero total arrives; a type 2 answer checks it to
     * choose between refilling and building.
     */
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);

        init();
    }

    private void init() {
        hud = App.dialog(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.frequently_title).setVisibility(View.VISIBLE);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_text.setText(R.string.fotoplace);
        mNo_commodity = (ImageView) findViewById(R.id.no_indent_img);

        if (Util.getAPNType(this) == 1) {
            mesh = true;
        }
        imageLoader = ImageLoader.getInstance();
        getSimpleOptions();
        // The request starts before initRefresh and initList set refreshLayout and mListView. Its
        // result is posted to the UI thread, which is busy running this method, so the posted code
        // runs only after both fields are set.
        getTrack(0);
        initRefresh();
        initList();
    }

    private void initList() {
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url;
                // The link carries unid from Util.decodeUid and pid from shopId. shopType "3"
                // selects id=2 and every other type id=1. The url parameter is added only on the
                // NullOrEmpty(url) paths.
                if ("3".equals(browseHistoryInfo.data.items.get(position).shopType))
                    if (Util.NullOrEmpty(browseHistoryInfo.data.items.get(position).url))
                        url = "http://www.shop.example/goShoping.php?id=2&unid=" +
                                Util.decodeUid(BrowseHistory.this) + "&pid=" +
                                browseHistoryInfo.data.items.get(position).shopId +
                                "&url=" + browseHistoryInfo.data.items.get(position).url;
                    else url = "http://www.shop.example/goShoping.php?id=2&unid=" + Util.decodeUid(BrowseHistory.this) +
                            "&pid=" + browseHistoryInfo.data.items.get(position).shopId;
                else if (Util.NullOrEmpty(browseHistoryInfo.data.items.get(position).url))
                    url = "http://www.shop.example/goShoping.php?id=1&unid=" + Util.decodeUid(BrowseHistory.this) +
                            "&pid=" + browseHistoryInfo.data.items.get(position).shopId +
                            "&url=" + browseHistoryInfo.data.items.get(position).url;
                else url = "http://www.shop.example/goShoping.php?id=1&unid=" +
                        Util.decodeUid(BrowseHistory.this) + "&pid=" +
                        browseHistoryInfo.data.items.get(position).shopId;
                // The built link goes to the web view activity under the key "URI".
                Intent intent = new Intent(BrowseHistory.this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("URI", url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOverScrollRefreshShow(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resets to 0 so that getTrack asks for page 1 again.
                page = 0;
                getTrack(2);

                // The spinner is closed after a fixed 2000 ms on the UI thread, whether or not the
                // answer has arrived; getTrack itself never closes it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Closed at once; getTrack does not touch the load-more indicator.
                refreshLayout.finishLoadmore();
                getTrack(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 图片显示配置：占位图、内存与磁盘缓存、RGB_565
     */
    private void getSimpleOptions() {
        // Stored in options and passed to each displayImage call in Adapter.
        options = new DisplayImageOptions.Builder()//创建图片配置对象
                .showImageOnLoading(R.mipmap.img_hold)// 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.mipmap.img_hold)// image连接地址为空时
                .showImageOnFail(R.mipmap.img_hold)// image加载失败
                .cacheInMemory(true)// 加载图片时会在内存中加载缓存
                .cacheOnDisc(true)// 加载图片时会在磁盘中加载缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * type picks how the answer is merged: 0 builds the adapter, 1 appends to the current list, 2
     * replaces it. Only the page number is sent, with no page size. A null answer changes nothing
     * on screen; hud is dismissed either way.
     */
    private void getTrack(final int type) {
        hud.show();
        // Read on the UI thread before the worker starts; page itself moves only when an answer is
        // accepted.
        final int requestPage = page + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new TreeMap<>();
                map.put("page", String.valueOf(requestPage));

                final GainBrowseHistoryInfo gainBrowseHistoryInfo = OkHttp.getTrack(map, Util.decodeUid(BrowseHistory.this), Util.decodeToken(BrowseHistory.this), Util.decodeEcode(BrowseHistory.this));
                if (gainBrowseHistoryInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops a load-more answer that no longer follows the shown page, e.g.
                            // requestPage 3 sent at page 2 after a refresh has reset page to 0.
                            if (type == 1 && page != requestPage - 1) return;
                            page = requestPage;
                            // A total of 0 hides the list and shows the empty image; the else
                            // branch shows the list again, so a later non-empty answer undoes
                            // this.
                            if (Integer.parseInt(gainBrowseHistoryInfo.data.total) == 0) {
                                mListView.setVisibility(View.GONE);
                                mNo_commodity.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                mNo_commodity.setVisibility(View.GONE);
                                // Counts ten items per page: total 15 after page 2 gives -5 and
                                // turns load-more off, after page 1 gives 5 and keeps it on.
                                if (Integer.parseInt(gainBrowseHistoryInfo.data.total) - (page * 10) <= 0) {
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                                if (type == 1) {
                                    // Appends to the list Adapter reads, then redraws.
                                    browseHistoryInfo.data.items.addAll(gainBrowseHistoryInfo.data.items);
                                    adapter.notifyDataSetChanged();
                                } else if (type == 2 && adapter != null) {
                                    // The old list is emptied, then the field is pointed at the
                                    // new answer; Adapter reads the field on each call, so the
                                    // redraw shows the new rows.
                                    browseHistoryInfo.data.items.clear();
                                    browseHistoryInfo = gainBrowseHistoryInfo;
                                    adapter.notifyDataSetChanged();
                                } else if (type == 0 || type == 2) {
                                    // Reached for the first load, and for a refresh before any
                                    // adapter exists.
                                    browseHistoryInfo = gainBrowseHistoryInfo;
                                    adapter = new Adapter();
                                    mListView.setAdapter(adapter);
                                }
                            }
                        }
                    });
                }
                hud.dismiss();
            }
        }).start();
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field each time rather than a list held at construction, so a swapped
            // browseHistoryInfo is seen on the next redraw.
            return browseHistoryInfo.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            return browseHistoryInfo.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            if (convertView == null) {
                // Inflated with no parent, so the layout root's layout parameters are not applied
                // from the list.
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.home_page_style, null);
                hold = new ViewHold();
                hold.title_text = (TextView) convertView.findViewById(R.id.title_text);
                hold.RMB_price = (TextView) convertView.findViewById(R.id.RMB_price);
                hold.price_favorable = (TextView) convertView.findViewById(R.id.price_favorable);
                hold.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                hold.statistics = (TextView) convertView.findViewById(R.id.statistics);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            hold.title_text.setText(browseHistoryInfo.data.items.get(position).shopName);
            hold.price_favorable.setText(browseHistoryInfo.data.items.get(position).coupon);
            hold.RMB_price.setText(browseHistoryInfo.data.items.get(position).discount_price);
            hold.statistics.setText(browseHistoryInfo.data.items.get(position).sell);
            // A null shopType makes equals throw; the catch logs it and leaves the image view as
            // it is.
            try {
                if (browseHistoryInfo.data.items.get(position).shopType.equals("1")) {
                    // Items of shopType "1" get a size suffix added to the image URL, larger when
                    // mesh is set; other types load the URL unchanged.
                    if (mesh)
                        imageLoader.displayImage(browseHistoryInfo.data.items.get(position).image + "_220x220.jpg", hold.title_img, options);
                    else
                        imageLoader.displayImage(browseHistoryInfo.data.items.get(position).image + "_180x180.jpg", hold.title_img, options);
                } else
                    imageLoader.displayImage(browseHistoryInfo.data.items.get(position).image, hold.title_img, options);
            } catch (Exception e) {
                Util.LogUtil.i("----" + e);
            }
            return convertView;
        }

        /**
         * Holds the child views found once per inflated item, stored in the item view's tag.
         */
        class ViewHold {
            TextView title_text, RMB_price, price_favorable, statistics;
            ImageView title_img;
        }
    }
}
