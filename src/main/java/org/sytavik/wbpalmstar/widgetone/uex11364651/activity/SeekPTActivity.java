/*
 * Shows search results for the keyword passed in the "crux" intent extra as a paged grid. The user
 * can re-sort, filter by a price range and toggle the bond check box, and tapping an item opens a
 * detail screen. Every list query goes through getData, whose type argument picks the mode: 0 for
 * the first load from onCreate, 1 to append the next page when the grid is scrolled to its last
 * item, and 2 to restart from page one after a sort or filter change. The fields toPage, sortType,
 * dpyhq and isUpload carry state between these calls. A tap runs getPtData, which fetches the
 * item's details before starting PTCommodityDetail.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.HomeAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.LineGridView;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.RotationLoadingView;

import q.rorbin.verticaltablayout.VerticalTabLayout;

import retrofit2.Call;

public class SeekPTActivity extends BaseActivity {
    @BindView(R.id.synthesize_sort)
    TextView synthesizeSort;
    @BindView(R.id.sales_sort)
    TextView salesSort;
    @BindView(R.id.price_sort)
    CheckBox priceSort;
    @BindView(R.id.filtrate)
    CheckBox filtrate;
    @BindView(R.id.tmall_sort)
    TextView tmallSort;
    @BindView(R.id.sort)
    LinearLayout sort;
    @BindView(R.id.startPrice)
    EditText startPrice;
    @BindView(R.id.endPrice)
    EditText endPrice;
    @BindView(R.id.confirmPrice)
    Button confirmPrice;
    @BindView(R.id.bond)
    CheckBox bond;
    @BindView(R.id.switchover_list)
    CheckBox switchoverList;
    @BindView(R.id.gridView)
    LineGridView gridView;
    VerticalTabLayout verticalTabLayout;
    @BindView(R.id.no_data)
    TextView noData;
    @BindView(R.id.item_loading_image)
    RotationLoadingView itemLoadingImage;
    @BindView(R.id.seek_list_filtrate)
    ConstraintLayout seekListFiltrate;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;

    /**
     * Search keyword read from the intent in init and sent as the q parameter of every list
     * request.
     */
    private String crux;
    private DisplayImageOptions options;
    private HomeAdapter adapter;
    /**
     * Last requested page number. getData increments it before each request, so the first request
     * asks for page 1. A failed append request decrements it, so the next scroll retries the same
     * page.
     */
    private int toPage = 0;
    //排序方式：综合(0)，销量(6)，价格(3/4)，默认为综合排序(0)
    private String sortType = "0";
    /**
     * Sent as the dpyhq parameter. It starts at "0" and is then set by the bond check box in
     * onViewClicked: "0" when checked, "1" when unchecked.
     */
    private String dpyhq = "0";
    /**
     * Cleared when an append request returns no items, which stops the scroll listener from asking
     * for more pages. Every click in onViewClicked sets it back to true because the new query may
     * have more pages.
     */
    private Boolean isUpload = true;
    /**
     * Set to true in init when Util.getAPNType returns 1, and passed unchanged to every
     * HomeAdapter created here.
     */
    private boolean mesh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_list);
        // Binding has to happen before init, because init uses the bound views straight away.
        ButterKnife.bind(this);
        init();
        // First load with type 0, which on success builds the adapter and stops the loading
        // animation.
        getData(0);
    }

    private void init() {
        if (Util.getAPNType(this) == 1) {
            mesh = true;
        }
        crux = getIntent().getStringExtra("crux");
        initParameter(true, crux, false, false);

        tmallSort.setVisibility(View.GONE);
        filtrate.setVisibility(View.VISIBLE);
        seekListFiltrate.setVisibility(View.GONE);
        switchoverList.setVisibility(View.GONE);
        options = MainApplication.getSimpleOptions(R.mipmap.img_home_holder);
        gridView.setWidth(ScreenUtils.dip2px(this, 5));
        gridView.setMeasure(false);
        // The animation keeps running until getData stops it, either for a type 0 result with
        // items or for an empty result that is not an append.
        itemLoadingImage.startRotationAnimation();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's current data is read so that the position matches what the grid
                // shows. The guard returns without a request when that data holds no items.
                CommodityInfo data = adapter.getData();
                if (data == null || data.data == null || data.data.items == null || data.data.items.size() == 0) {
                    return;
                }
                getPtData(data, position);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                    // Loads the next page only once scrolling has stopped with the last item
                    // visible. For example, with 10 items loaded, position 9 being visible
                    // triggers getData(1) for page 2, unless isUpload has been cleared.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isUpload) {
                            getData(1);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        endPrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the end price field hides the keyboard and reruns the search from page
                // one with the current price fields. Returning false lets the field still handle
                // the key itself.
                if (keyCode == event.KEYCODE_ENTER && event.getAction() == event.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //得到InputMethodManager的实例
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    getData(2);
                }
                return false;
            }
        });
    }

    @OnClick({R.id.synthesize_sort, R.id.sales_sort, R.id.price_sort, R.id.filtrate, R.id.tmall_sort, R.id.confirmPrice, R.id.bond, R.id.switchover_list})
    public void onViewClicked(View view) {
        // Reset on every click, so a search that ran out of pages can page again after any change.
        isUpload = true;
        switch (view.getId()) {
            case R.id.synthesize_sort:
                // Pink text marks the active sort. Tapping the sort that is already active does
                // nothing, so no duplicate request is sent.
                if (synthesizeSort.getCurrentTextColor() != ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink)) {
                    restore();
                    synthesizeSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink));
                    sortType = "0";
                    getData(2);
                }
                break;
            case R.id.sales_sort:
                if (salesSort.getCurrentTextColor() != ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink)) {
                    restore();
                    salesSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink));
                    sortType = "6";
                    getData(2);
                }
                break;
            case R.id.price_sort:
                // Price sort sends a request on every tap because the check box state flips each
                // time: checked sends "4", unchecked sends "3".
                restore();
                priceSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink));
                if (priceSort.isChecked()) {
                    sortType = "4";
                } else {
                    sortType = "3";
                }
                getData(2);
                break;
            case R.id.filtrate:
                // Shows the price filter panel and colors the label pink when the check box reads
                // unchecked, and hides the panel and restores the normal color otherwise.
                if (!filtrate.isChecked()) {
                    seekListFiltrate.setVisibility(View.VISIBLE);
                    filtrate.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_pink));
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                } else {
                    seekListFiltrate.setVisibility(View.GONE);
                    filtrate.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_text));
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.confirmPrice:
                // Both bounds must be filled in before a query is sent. The keyboard is toggled in
                // either case.
                if (TextUtils.isEmpty(startPrice.getText()) || TextUtils.isEmpty(endPrice.getText())) {
                    ToastUtil.showToast(this, "请输入起始和结束价格");
                } else {
                    getData(2);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.bond:
                // restore clears the sort highlight but leaves sortType as it was, so the request
                // below still uses the previous sort order.
                restore();
                if (bond.isChecked()) {
                    dpyhq = "0";
                } else {
                    dpyhq = "1";
                }
                getData(2);
                break;
            case R.id.switchover_list:

                break;
            case R.id.tmall_sort:
                break;
        }
    }

    /**
     * Resets all three sort labels to the normal text color. Callers then color the chosen label
     * pink.
     */
    private void restore() {
        synthesizeSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_text));
        salesSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_text));
        priceSort.setTextColor(ContextCompat.getColor(SeekPTActivity.this, R.color.mSignificant_text));
    }

    /**
     * Only type 2 shows the progress dialog and resets paging. For example, after paging up to 3,
     * a type 2 call sets toPage to 0, increments it and requests page 1, whereas a type 1 call
     * would request page 4.
     */
    private void getData(final int type) {
        if (type == 2) {
            hud.show();
        }
        Map<String, String> requestParams = new TreeMap<>();
        if (type == 2) {
            toPage = 0;
        }
        toPage++;
        requestParams.put("toPage", String.valueOf(toPage));
        requestParams.put("q", crux);
        requestParams.put("sortType", sortType);
        requestParams.put("dpyhq", dpyhq);
        // Page size is fixed at 10 items per request.
        requestParams.put("perPageSize", "10");
        // Empty price fields are sent as empty strings rather than being left out of the request.
        requestParams.put("startPrice", !TextUtils.isEmpty(startPrice.getText()) ? startPrice.getText().toString() : "");
        requestParams.put("endPrice", !TextUtils.isEmpty(endPrice.getText()) ? endPrice.getText().toString() : "");
        DataManager.getInstance().getPTSearchList(requestParams, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo response) {
                hud.dismiss();
                // For a code other than 200, only the server message is shown, and the grid and
                // adapter are left untouched.
                if (response.code == 200) {
                    if (response.data == null || response.data.items == null || response.data.items.size() == 0) {
                        // An append that returns no items marks the end of the results. isUpload
                        // goes false so that further scrolling stops requesting pages.
                        if (type == 1) {
                            ToastUtil.showToast(SeekPTActivity.this, "没有更多的数据了");
                            isUpload = false;
                        } else {
                            // For a first load or a restart, the grid is replaced by the no-data
                            // text, but only while isUpload is still true.
                            if (isUpload) {
                                gridView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                itemLoadingImage.stopRotationAnimation();
                            }
                        }
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        // Type 0 always builds a new adapter. Types 1 and 2 build one only if none
                        // exists yet, and otherwise append to it (type 1) or replace its contents
                        // (type 2).
                        if (type == 0) {
                            adapter = new HomeAdapter(SeekPTActivity.this, response, options, hud, mesh, String.valueOf(5));
                            gridView.setAdapter(adapter);
                            itemLoadingImage.stopRotationAnimation();
                        } else if (type == 1) {
                            if (adapter == null) {
                                adapter = new HomeAdapter(SeekPTActivity.this, response, options, hud, mesh, String.valueOf(5));
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.add(response);
                            }
                        } else {
                            if (adapter == null) {
                                adapter = new HomeAdapter(SeekPTActivity.this, response, options, hud, mesh, String.valueOf(5));
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.clearAdd(response);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(SeekPTActivity.this, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // Only an append rolls back toPage, so the next scroll asks for the same page
                // again.
                if (type == 1) {
                    toPage--;
                }
                ToastUtil.showToast(SeekPTActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Requests the details of the item at position by its data_id. On a 200 code it opens
     * PTCommodityDetail with the response, the same id as shopId and the item's image. position
     * must be a valid index into commodityInfo's item list.
     */
    public void getPtData(final CommodityInfo commodityInfo, final int position) {
        hud.show();
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.put("pid", commodityInfo.data.items.get(position).data_id);
        DataManager.getInstance().getPtCommodityInfo(requestParams, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo response) {
                hud.dismiss();
                if (response.code == 200) {
                    Intent intent = new Intent(SeekPTActivity.this, PTCommodityDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PtGoodsInfo", response);
                    bundle.putString("shopId", commodityInfo.data.items.get(position).data_id);
                    intent.putExtra("image", commodityInfo.data.items.get(position).img);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
