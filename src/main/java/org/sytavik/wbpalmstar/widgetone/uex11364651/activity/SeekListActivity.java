/*
 * Shows a product search list for a keyword taken from the starting Intent, loading JSON result
 * pages into either a grid or a list. Startup sends one fixed search request only to collect
 * cookies. When the `_tb_token_` cookie arrives, the real query is built into the shared `Url`
 * field and the first page loads. Sort, shop-type, shipping and price controls each edit query
 * parameters inside `Url` by string replacement, reset paging and reload. Scrolling to the end
 * appends the next page. Tapping an item fetches a jump link, and failures fall back to a web page
 * for the keyword.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.LinkInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekListInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttpUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.CookieJarImpl;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.cookie.store.PersistentCookieStore;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.RotationLoadingView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * Serves as the click listener for the text sort buttons, the price confirm button and the back
 * button, and as the checked-change listener for the three checkboxes. Request state lives in
 * fields that UI handlers change and background request threads read.
 */
public class SeekListActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 获取URL
     */
    private String Url = "";
    /**
     * 分页
     */
    private int toPage = 1;
    /**
     * 是否还有更多数据可加载
     */
    private Boolean aBoolean = true;
    /**
     * 关键词
     */
    private String crux;
    /**
     * no_data is shown only when a non-paging request returns no items while aBoolean is still
     * true.
     */
    private TextView title_text, synthesize_sort, sales_sort, tmall_sort, no_data;
    private EditText startPrice, endPrice;
    /**
     * price_sort checked means sortType=3 and unchecked means sortType=4; bond unchecked adds the
     * dpyhq flag and checked removes it; switchover_list checked selects the ListView and
     * unchecked the GridView.
     */
    private CheckBox price_sort, bond, switchover_list;
    private ListView mListView;
    private GridView mGridView;
    /**
     * Prefixed onto picture and click URLs that do not already start with it.
     */
    private String urlStarts = "http:";
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One adapter serves whichever view is visible. It reads seekRealInfo directly, so that list
     * must change before notifyDataSetChanged is called.
     */
    private SeekListAdapter adapter;
    /**
     * Holds the accumulated results: later pages are appended to or replace its pageList, and item
     * clicks index into it by position.
     */
    private SeekListInfo seekRealInfo;
    /**
     * Used only for the first, cookie-gathering request in onCreate; once the token cookie
     * arrives, Url is rebuilt from the keyword and this query is not used for the list.
     */
    private final String initialUrl = "https://pub.alimama.com/items/search.json?q=女装&_t=1507790835798&toPage=1&queryType=0&sortType=4&b2c=1&dpyhq=1&startPrice=50&endPrice=100&auctionTag=&perPageSize=0&shopTag=b2c%2Cdpyhq&t=1507791622312&_tb_token_=YOUR_TB_TOKEN&pvid=10_203.0.113.33_570_1507791524392";
    /**
     * True when Util.getAPNType returns 1; it selects the 220x220 image suffix instead of 180x180.
     */
    private boolean mesh;

    /**
     * Value of the `_tb_token_` cookie, copied into Url as a query parameter.
     */
    private String tb_token;
    private RotationLoadingView mItemLoadingImage;
    /**
     * star and end remember the price bounds last written into Url, so that later confirms can
     * find and replace them; they are empty before the first confirm.
     */
    private String star;
    private String end;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before Cookie, because Cookie starts mItemLoadingImage and its token
        // handler builds Url from the encoded crux.
        setContentView(R.layout.seek_list);
        init();
        Cookie(initialUrl);
    }

    private void init() {
        if (Util.getAPNType(this) == 1) {
            mesh = true;
        }
        // crux is set as the title while still raw and then URL-encoded in place, so from here on
        // every use, including the pid in webView, sees the encoded form; a space becomes '+'.
        crux = getIntent().getStringExtra("crux");
        options = MainApplication.getSimpleOptions();
        imageLoader = ImageLoader.getInstance();
        findViewById(R.id.confirmPrice).setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);

        synthesize_sort = (TextView) findViewById(R.id.synthesize_sort);
        sales_sort = (TextView) findViewById(R.id.sales_sort);
        tmall_sort = (TextView) findViewById(R.id.tmall_sort);
        price_sort = (CheckBox) findViewById(R.id.price_sort);
        bond = (CheckBox) findViewById(R.id.bond);
        switchover_list = (CheckBox) findViewById(R.id.switchover_list);
        mListView = (ListView) findViewById(R.id.listView);
        mGridView = (GridView) findViewById(R.id.gridView);
        startPrice = (EditText) findViewById(R.id.startPrice);
        endPrice = (EditText) findViewById(R.id.endPrice);
        no_data = (TextView) findViewById(R.id.no_data);
        mItemLoadingImage = (RotationLoadingView) findViewById(R.id.item_loading_image);
        mItemLoadingImage.onDeAttachedToWindow();

        findViewById(R.id.back_btn).setOnClickListener(this);
        // 列表开关默认关闭状态（GridView）
        mListView.setVisibility(View.GONE);
        // 综合
        synthesize_sort.setOnClickListener(this);
        // 销量
        sales_sort.setOnClickListener(this);
        // 天猫
        tmall_sort.setOnClickListener(this);
        // 价格
        price_sort.setOnCheckedChangeListener(this);
        // 包邮
        bond.setOnCheckedChangeListener(this);
        // 列表开关
        switchover_list.setOnCheckedChangeListener(this);
        title_text.setText(crux);
        // If encoding fails, crux keeps its raw value and only a code message is shown.
        try {
            crux = URLEncoder.encode(crux, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Util.show("UnsupportedEncodingException_code_1");
            e.printStackTrace();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into seekRealInfo's pageList, because the adapter
                // shows that list in order without filtering.
                getLink(Util.decodeUid(SeekListActivity.this), seekRealInfo.data.pageList.get(position).auctionId);
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getLink(Util.decodeUid(SeekListActivity.this), seekRealInfo.data.pageList.get(position).auctionId);
            }
        });
        // Paging for the grid: when scrolling stops with the last item visible and aBoolean still
        // true, toPage is increased inside Url and the next page is requested with type 1 so it
        // appends.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && aBoolean) {
                            // toPage is pre-incremented inside the replacement, so with toPage 1
                            // the text "&toPage=1" becomes "&toPage=2" and the field becomes 2.
                            Url = Url.replaceAll("&toPage=" + toPage, "&toPage=" + ++toPage);
                            Request(1);
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Same paging rule as the grid listener, applied to the list view.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && aBoolean) {
                            Url = Url.replaceAll("&toPage=" + toPage, "&toPage=" + ++toPage);
                            Request(1);
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.synthesize_sort:
                // The pink text colour doubles as the selected state, so tapping an already
                // highlighted sort does nothing.
                if (synthesize_sort.getCurrentTextColor() != ContextCompat.getColor(this, R.color.mSignificant_pink)) {
                    restore();
                    synthesize_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                    resetToPage();
                    // Passing the bare "&sortType=" clears the sort value; for example
                    // "&sortType=9&b2c" becomes "&sortType=&b2c", which is the default ordering.
                    urlContains("&sortType=");
                }
                break;
            case R.id.sales_sort:
                if (sales_sort.getCurrentTextColor() != ContextCompat.getColor(this, R.color.mSignificant_pink)) {
                    restore();
                    sales_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                    resetToPage();
                    urlContains("&sortType=9");
                }
                break;
            // The Tmall button toggles independently of the other sorts and keeps shopTag
            // consistent with the free-shipping flag. When selected with dpyhq present,
            // "&dpyhq=1&shopTag=dpyhq" becomes "&dpyhq=1&shopTag=b2c%2Cdpyhq"; otherwise
            // "&shopTag=b2c" is appended once.
            case R.id.tmall_sort:
                if (tmall_sort.getCurrentTextColor() != ContextCompat.getColor(this, R.color.mSignificant_pink)) {
                    tmall_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                    if (Url.contains("&dpyhq=1&shopTag=dpyhq")) {
                        Url = Url.replaceAll("&dpyhq=1&shopTag=dpyhq", "&dpyhq=1&shopTag=b2c%2Cdpyhq");
                    } else if (!Url.contains("&shopTag=b2c")) {
                        Url = Url.concat("&shopTag=b2c");
                    }
                } else {
                    // Deselecting reverses the same pairs: the combined tag falls back to dpyhq
                    // alone, or the plain b2c tag is removed.
                    tmall_sort.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
                    if (Url.contains("&dpyhq=1&shopTag=b2c%2Cdpyhq")) {
                        Url = Url.replaceAll("&dpyhq=1&shopTag=b2c%2Cdpyhq", "&dpyhq=1&shopTag=dpyhq");
                    } else if (Url.contains("&shopTag=b2c")) {
                        Url = Url.replaceAll("&shopTag=b2c", "");
                    }
                }
                // In both branches paging restarts and type 2 replaces the shown items.
                resetToPage();
                Request(2);
                break;
            case R.id.confirmPrice:
                if (!TextUtils.isEmpty(startPrice.getText()) && !TextUtils.isEmpty(endPrice.getText())) {
                    // On the first confirm, or with no remembered bounds, the pair is appended.
                    // Later confirms replace the old text: with star "50" and end "100", entering
                    // 60 and 120 turns "&startPrice=50" into "&startPrice=60" and "&endPrice=100"
                    // into "&endPrice=120".
                    if (!Url.contains("&startPrice=") || TextUtils.isEmpty(star) || TextUtils.isEmpty(end)) {
                        Url = Url.concat("&startPrice=" + startPrice.getText().toString() + "&endPrice=" + endPrice.getText().toString());
                        star = startPrice.getText().toString();
                        end = endPrice.getText().toString();
                    } else {
                        Url = Url.replaceAll("&startPrice=" + star, "&startPrice=" + startPrice.getText().toString());
                        Url = Url.replaceAll("&endPrice=" + end, "&endPrice=" + endPrice.getText().toString());
                    }

                    resetToPage();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//切换软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Util.show("请输入起始和结束价格");
                }
                // The reload runs even when a price field is empty, which simply refetches the
                // current Url.
                Request(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Every price toggle clears the other sort highlights, resets paging, swaps the
            // sortType through urlContains (which also reloads), and then highlights the price
            // control.
            case R.id.price_sort:
                restore();
                resetToPage();
                if (isChecked) {
                    urlContains("&sortType=3");
                } else {
                    urlContains("&sortType=4");
                }
                price_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
            case R.id.bond:
                // Free-shipping toggle: unchecked adds the dpyhq flag, merged with b2c when that
                // tag is present, so "&shopTag=b2c" becomes "&dpyhq=1&shopTag=b2c%2Cdpyhq".
                // Checked removes the flag the same way.
                resetToPage();
                if (!isChecked) {
                    if (Url.contains("&shopTag=b2c")) {
                        Url = Url.replaceAll("&shopTag=b2c", "&dpyhq=1&shopTag=b2c%2Cdpyhq");
                    } else {
                        Url = Url.concat("&dpyhq=1&shopTag=dpyhq");
                    }
                } else {
                    if (Url.contains("&dpyhq=1&shopTag=b2c%2Cdpyhq")) {
                        Url = Url.replaceAll("&dpyhq=1&shopTag=b2c%2Cdpyhq", "&shopTag=b2c");
                    } else if (Url.contains("&dpyhq=1&shopTag=dpyhq")) {
                        Url = Url.replaceAll("&dpyhq=1&shopTag=dpyhq", "");
                    }
                }
                Util.LogUtil.i("------toPage-------" + toPage);
                Request(2);
                break;
            case R.id.switchover_list:
                // Type 0 builds a fresh adapter and sets it on the newly visible view, so rows are
                // inflated from the layout that matches the checkbox.
                resetToPage();
                Request(0);
                break;
            default:
                break;
        }
    }

    /**
     * 重置页码
     */
    private void resetToPage() {
        // Re-enables paging after an earlier "no more data" result, and rewrites the page number
        // in Url back to 1.
        aBoolean = true;
        if (toPage != 1) {
            Url = Url.replaceAll("&toPage=" + toPage, "&toPage=1");
            toPage = 1;
        }
    }

    /**
     * Sends a GET whose cookie jar stores every response cookie and reacts to two names.
     * `_tb_token_` builds Url from crux, the current toPage, the current time and
     * Util.getIPAddress, then loads with type 0. `ctoken` calls getLink2 with the text after "?e="
     * in the requested URL. The response body is discarded; only a network failure triggers the
     * webView fallback, posted to the UI thread. It is called from onCreate with initialUrl and
     * from getLink with a returned link.
     */
    private void Cookie(String URL) {
        mItemLoadingImage.startRotationAnimation();
        final PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(persistentCookieStore) {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        persistentCookieStore.add(url, cookies);
                        for (Cookie cookie : cookies) {
                            System.out.println("cookie Name:" + cookie.name());
                            if (cookie.name().equals("_tb_token_")) {
                                tb_token = cookie.value();
                                Url = "https://pub.alimama.com/items/search.json?q=" + crux + "&_t=" + System.currentTimeMillis() + "&toPage=" + toPage + "&queryType=0&sortType=&b2c=1&auctionTag=&perPageSize=10&t=" + System.currentTimeMillis() + "&_tb_token_=" + tb_token +
                                        "&pvid=10_" + Util.getIPAddress(SeekListActivity.this) + "_525_" + System.currentTimeMillis();
                                Request(0);
                            } else if (cookie.name().equals("ctoken")) {
                                // For a requested URL ending in "?e=abc", the value passed on is
                                // "abc".
                                getLink2(cookie.value(), URL.substring(URL.indexOf("?e=") + 3, URL.length()));
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // OkHttp expects a non-null list from loadForRequest, so a missing entry
                        // becomes an empty list.
                        List<Cookie> cookies = persistentCookieStore.get(url);
                        if (cookies == null) {
                            System.out.println("没加载到cookie");
                        }

                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItemLoadingImage.stopRotationAnimation();
                        webView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the cookies matter here; closing the body releases the connection.
                response.body().close();
            }
        });
    }

    /**
     * Replaces the first sortType found, checked in the order 9, 3, 4 and then the bare prefix,
     * with data, then reloads with type 2. Example: "&sortType=4" with data "&sortType=9" becomes
     * "&sortType=9"; the bare case "&sortType=&b2c" with data "&sortType=3" becomes
     * "&sortType=3&b2c".
     */
    private void urlContains(String data) {
        if (Url.contains("&sortType=9")) {
            Url = Url.replaceAll("&sortType=9", data);
        } else if (Url.contains("&sortType=3")) {
            Url = Url.replaceAll("&sortType=3", data);
        } else if (Url.contains("&sortType=4")) {
            Url = Url.replaceAll("&sortType=4", data);
        } else if (Url.contains("&sortType=")) {
            Url = Url.replaceAll("&sortType=", data);
        }
        Request(2);
    }

    /**
     * Greys only the three mutually exclusive sort controls; tmall_sort keeps its own toggled
     * colour.
     */
    private void restore() {
        synthesize_sort.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        sales_sort.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        price_sort.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }

    /**
     * 发送请求
     */
    private void Request(final int type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OkHttpUtils.get().url(Url).build().execute();
                    if (response.isSuccessful()) {
                        Util.LogUtil.i("------url--------" + Url);
                        Gson gson = new Gson();
                        final SeekListInfo seekReal = gson.fromJson(response.body().string(), new TypeToken<SeekListInfo>() {
                        }.getType());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seekReal.data != null && seekReal.data.pageList != null && seekReal.data.pageList.size() != 0) {
                                    no_data.setVisibility(View.GONE);
                                    if (switchover_list.isChecked()) {
                                        mItemLoadingImage.stopRotationAnimation();
                                        mGridView.setVisibility(View.GONE);
                                        mListView.setVisibility(View.VISIBLE);
                                        // A null seekRealInfo forces the new-adapter path for
                                        // every type, since append and replace need an existing
                                        // list and adapter.
                                        if (type == 0 || seekRealInfo == null) {
                                            seekRealInfo = seekReal;
                                            adapter = new SeekListAdapter();
                                            mListView.setAdapter(adapter);
                                        } else if (type == 1) {
                                            seekRealInfo.data.pageList.addAll(seekReal.data.pageList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            seekRealInfo.data.pageList.clear();
                                            seekRealInfo.data.pageList.addAll(seekReal.data.pageList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        mItemLoadingImage.stopRotationAnimation();
                                        mListView.setVisibility(View.GONE);
                                        mGridView.setVisibility(View.VISIBLE);
                                        if (type == 0 || seekRealInfo == null) {
                                            seekRealInfo = seekReal;
                                            adapter = new SeekListAdapter();
                                            mGridView.setAdapter(adapter);
                                        } else if (type == 1) {
                                            seekRealInfo.data.pageList.addAll(seekReal.data.pageList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            seekRealInfo.data.pageList.clear();
                                            seekRealInfo.data.pageList.addAll(seekReal.data.pageList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // An empty page on a paging request marks the end, and
                                    // aBoolean false stops further scroll loads until resetToPage.
                                    if (type == 1) {
                                        Util.show("没有更多的数据了");
                                        aBoolean = false;
                                    } else if (aBoolean) {
                                        mGridView.setVisibility(View.GONE);
                                        mListView.setVisibility(View.GONE);
                                        no_data.setVisibility(View.VISIBLE);
                                        mItemLoadingImage.stopRotationAnimation();
                                    } else {
                                        adapter = new SeekListAdapter();
                                        if (switchover_list.isChecked()) {
                                            mGridView.setVisibility(View.GONE);
                                            mListView.setVisibility(View.VISIBLE);
                                            mListView.setAdapter(adapter);
                                        } else {
                                            mListView.setVisibility(View.GONE);
                                            mGridView.setVisibility(View.VISIBLE);
                                            mGridView.setAdapter(adapter);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // A non-success status is turned into an IOException so it reaches the
                        // same catch and falls back to webView.
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                } catch (Exception e) {
                    mItemLoadingImage.stopRotationAnimation();
                    e.printStackTrace();
                    webView();
                }
            }
        }.start();
    }

    /**
     * Adapter over seekRealInfo's pageList. It fixes up item fields in place the first time each
     * item is shown.
     */
    private class SeekListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Needs seekRealInfo to be non-null; Request assigns it before any setAdapter call.
            return seekRealInfo.data.pageList.size();
        }

        @Override
        public Object getItem(int position) {
            return seekRealInfo.data.pageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // The row layout is chosen by the checkbox only at inflation time. Recycled views keep
            // their layout, which is why a layout switch installs a new adapter.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(SeekListActivity.this);
                if (switchover_list.isChecked()) {
                    convertView = inflater.inflate(R.layout.seek_list_style, null);
                } else {
                    convertView = inflater.inflate(R.layout.seek_gridview_style, null);
                }
                hold = new ViewHold();
                hold.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                hold.tmall = (ImageView) convertView.findViewById(R.id.tmall);
                hold.title_text = (TextView) convertView.findViewById(R.id.title_text);
                hold.price_favorable = (TextView) convertView.findViewById(R.id.price_favorable);
                hold.zkPrice = (TextView) convertView.findViewById(R.id.zkPrice);
                hold.shopTitle = (TextView) convertView.findViewById(R.id.shopTitle);
                hold.biz30day = (TextView) convertView.findViewById(R.id.biz30day);
                hold.discount_coupon = (LinearLayout) convertView.findViewById(R.id.discount_coupon);
                hold.linear = (LinearLayout) convertView.findViewById(R.id.linear);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            // The item's URL is rewritten in place, so the prefix is added only once per item.
            if (!seekRealInfo.data.pageList.get(position).pictUrl.startsWith(urlStarts)) {
                seekRealInfo.data.pageList.get(position).pictUrl = urlStarts.concat(seekRealInfo.data.pageList.get(position).pictUrl);
            }
            // The size suffix is appended to the stored picture URL; mesh picks 220x220, otherwise
            // 180x180.
            if (mesh) {
                imageLoader.displayImage(seekRealInfo.data.pageList.get(position).pictUrl + "_220x220.jpg", hold.title_img, options);
            } else {
                imageLoader.displayImage(seekRealInfo.data.pageList.get(position).pictUrl + "_180x180.jpg", hold.title_img, options);
            }

            // Strips highlight markup in place; for example "<span class=H>dress</span> red"
            // becomes "dress red".
            if (seekRealInfo.data.pageList.get(position).title.contains("span class=")) {
                seekRealInfo.data.pageList.get(position).title = seekRealInfo.data.pageList.get(position).title.replaceAll("<span class=H>|</span>", "");
            }
            // When couponAmount and userType are both "0", the whole badge row is hidden.
            // Otherwise userType "1" shows the Tmall icon and a non-zero coupon shows the coupon
            // badge.
            if (seekRealInfo.data.pageList.get(position).couponAmount.equals("0") && seekRealInfo.data.pageList.get(position).userType.equals("0")) {
                hold.linear.setVisibility(View.GONE);
            } else {
                hold.linear.setVisibility(View.VISIBLE);
                if (seekRealInfo.data.pageList.get(position).userType.equals("1")) {
                    hold.tmall.setVisibility(View.VISIBLE);
                } else {
                    hold.tmall.setVisibility(View.GONE);
                }
                if (seekRealInfo.data.pageList.get(position).couponAmount.equals("0")) {
                    hold.discount_coupon.setVisibility(View.GONE);
                } else {
                    hold.discount_coupon.setVisibility(View.VISIBLE);
                }
            }


            hold.title_text.setText(seekRealInfo.data.pageList.get(position).title);
            hold.price_favorable.setText(seekRealInfo.data.pageList.get(position).couponAmount);
            hold.zkPrice.setText(seekRealInfo.data.pageList.get(position).zkPrice);
            hold.shopTitle.setText(seekRealInfo.data.pageList.get(position).shopTitle);
            // The sales-volume string resource is formatted with biz30day.
            hold.biz30day.setText(String.format(getResources().getString(R.string.volume), seekRealInfo.data.pageList.get(position).biz30day));
            return convertView;
        }

        /**
         * Caches row child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHold {
            private ImageView title_img, tmall;
            private TextView title_text, price_favorable, zkPrice, shopTitle, biz30day;
            private LinearLayout discount_coupon, linear;
        }
    }

    /**
     * 获取领券跳转地址
     */
    private void getLink(String unid, String pid) {
        final String url = "http://www.shop-portal.example/goShoping.php?id=7&unid=" + unid + "&pid=" + pid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = OkHttpUtils.get().url(url).build().execute();
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        final UrlInfo urlInfo = gson.fromJson(response.body().string(), new TypeToken<UrlInfo>() {
                        }.getType());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (urlInfo.use.equals("1")) {
                                    AppLinkService link = BaseAlibabaSDK.getService(AppLinkService.class);
                                    link.jumpTBURI(SeekListActivity.this, urlInfo.r);
                                } else {
                                    Cookie(urlInfo.r);
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    webView();
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 获取领券跳转地址
     */
    private void getLink2(String ctoken, String e) {
        final String url = "http://uland.taobao.com/cp/coupon?ctoken=" + ctoken + "&e=" + e;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = OkHttpUtils.get().url(url).build().execute();
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        final LinkInfo linkInfo = gson.fromJson(response.body().string(), new TypeToken<LinkInfo>() {
                        }.getType());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!linkInfo.result.item.clickUrl.startsWith(urlStarts)) {
                                    linkInfo.result.item.clickUrl = urlStarts.concat(linkInfo.result.item.clickUrl);
                                }
                                AppLinkService link = BaseAlibabaSDK.getService(AppLinkService.class);
                                link.jumpTBURI(SeekListActivity.this, linkInfo.result.item.clickUrl);
                            }
                        });

                    }
                } catch (Exception e) {
                    webView();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fallback page: opens X5WebViewActivity with the portal URL under the "URL" bundle key,
     * passing the decoded uid and the already encoded crux as pid. A null crux shows a code
     * message instead.
     */
    private void webView() {
        if (null == crux) {
            Util.show("crux_code_null");
        } else {
            String url = "http://www.shop-portal.example/goShoping.php?id=6" + "&unid=" + Util.decodeUid(SeekListActivity.this) + "&pid=" + crux;
            Intent intent = new Intent(SeekListActivity.this, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the loading animation when the activity is destroyed.
        super.onDestroy();
        mItemLoadingImage.stopRotationAnimation();
    }
}
