/*
 * Lists the user's withdrawal records in pages of ten, with pull-to-refresh and load-more. Request
 * increments the shared page counter and asks DataManager for that page. Its callback then
 * replaces or appends to recordInfo depending on the request type and notifies the list adapter.
 * setEmptyAndLoadMore uses the page size to switch between the list and an empty image, and turns
 * load-more off once a short page arrives. The adapter draws each record's state, amount, trade
 * number and time from recordInfo.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ExtractRecordInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;

import retrofit2.Call;

public class ExtractRecordActivity extends BaseActivity {

    private RelativeLayout relative;
    private ListView mListView;
    private ImageView mNo_indent_img;

    /**
     * Shared by the request callback and the adapter; it stays null until the first successful
     * page, and the adapter treats null as empty.
     */
    private List<ExtractRecordInfo.data.records> recordInfo;

    private Adapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Number of the last requested page; Request pre-increments it, so it starts at 0 for page 1.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewUtil.setTransparentForWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        ViewUtil.setStatusBarTextColor(this, true);
        View viewById = ViewUtil.getFakeStateBar(getWindow().getDecorView());
        if (viewById != null) {
            // The getColor overload that takes a theme exists only from API 23 on, so the branch
            // picks the call by platform level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewById.setBackgroundColor(getResources().getColor(R.color.white, null));
            } else {
                viewById.setBackgroundColor(getResources().getColor(R.color.black));
            }
        }
        init();
        // Type 0 is the initial load: it shows the progress dialog and replaces the list.
        Request(0);
    }

    private void init() {
        initParameter(true, getString(R.string.withdraw_deposit_record), false, false);
        mListView = findViewById(R.id.listView);
        mNo_indent_img = findViewById(R.id.no_indent_img);
        findViewById(R.id.division).setVisibility(View.GONE);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#DFDFDF")));
        mListView.setDividerHeight(2);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        setupListView();
    }

    private void setupListView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        relative = findViewById(R.id.relative);
        relative.setBackgroundColor(ContextCompat.getColor(this, R.color.main_back));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dip2px(10);
        refreshLayout.setLayoutParams(layoutParams);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh resets the counter so Request(2) fetches page 1 again; for example,
                // after pages 1 to 3 have loaded, the next request asks for page 1.
                page = 0;
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more continues from the current counter, for example page 2 after the
                // initial load.
                Request(1);
            }
        });
    }

    /**
     * type chooses the behavior: 0 is the initial load with the progress dialog and replaces the
     * list, 1 appends the next page, and 2 is a refresh that clears and refills the same list.
     */
    private void Request(final int type) {
        if (type == 0) hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("page", String.valueOf(++page));
        map.put("page_size", "10");
        DataManager.getInstance().getExtractRecord(map, new IHttpResponseListener<ExtractRecordInfo>() {
            @Override
            public void onSuccess(ExtractRecordInfo result) {
                // Both refresh indicators are finished whatever the type, so whichever gesture
                // started the call stops spinning.
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (result.code == 200) {
                    // The empty state and the load-more switch are set from the size of this page
                    // alone, before the data is stored.
                    setEmptyAndLoadMore(result.data.records.size(), type);
                    if (type == 0) {
                        recordInfo = result.data.records;
                        adapter.notifyDataSetChanged();
                    } else if (type == 1) {
                        recordInfo.addAll(result.data.records);
                        adapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        if (recordInfo == null) {
                            recordInfo = result.data.records;
                        } else {
                            // Clearing and refilling keeps the same list instance that the adapter
                            // reads, instead of swapping the reference.
                            recordInfo.clear();
                            recordInfo.addAll(result.data.records);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                    // A rejected load-more gives back its page number so the next attempt asks for
                    // the same page; for example, if page 3 fails the counter returns to 2 and the
                    // retry asks for 3 again.
                    if (type == 1) page--;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                // The same rollback applies when a load-more fails at the network level.
                if (type == 1) page--;
            }
        });
    }

    private void setEmptyAndLoadMore(int size, int type) {
        // A page shorter than the page_size of 10 counts as the last one. For example, 7 records
        // turn load-more off, while 10 records keep it on, and if the next load-more then returns
        // 0 records the no-data toast appears.
        if (size < 10) {
            // Only an initial load or a refresh with zero records shows the empty image; a short
            // appended page leaves the list visible and shows a toast instead.
            if (type == 0 || type == 2) {
                if (size == 0) {
                    mListView.setVisibility(View.GONE);
                    mNo_indent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mNo_indent_img.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.not_data));
            }
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNo_indent_img.setVisibility(View.GONE);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
        }
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordInfo == null ? 0 : recordInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return recordInfo == null ? 0 : recordInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated, and its holder stored as the tag, only
            // when no reusable view is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.extract_record_style, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            status(recordInfo.get(position).status, viewHolder.stateTv, viewHolder.tvWhy, recordInfo.get(position).why);
            // money is in hundredths, so it is divided by 100.0 and shown with two decimals; for
            // example, 1234 becomes 12.34, with the decimal separator taken from the device
            // locale.
            viewHolder.extractMoney.setText(String.format(Locale.getDefault(), "%.2f", recordInfo.get(position).money / 100.0));
            viewHolder.orderNumber.setText("提现单号：" + recordInfo.get(position).trade_sn);
            viewHolder.time.setText(getDateFormat(recordInfo.get(position).dotime));
            return convertView;
        }

        //0、3 提现中，1 成功，2 失败
        private void status(String key, TextView stateTv, TextView tvWhy, String why) {
            // A status string that is not a number makes parseInt throw NumberFormatException.
            int i = Integer.parseInt(key);
            // Color, reason visibility and reason text are reset first because a recycled row may
            // still carry the red failure styling of an earlier record.
            stateTv.setTextColor(getResources().getColor(R.color.mSignificant_text));
            tvWhy.setVisibility(View.INVISIBLE);
            tvWhy.setText("");
            switch (i) {
                case 0:
                case 3:
                    stateTv.setText("提现中");
                    break;
                case 1:
                    stateTv.setText("提现成功");
                    break;
                case 2:
                    stateTv.setText("提现失败");
                    stateTv.setTextColor(Color.parseColor("#FF4D4F"));
                    tvWhy.setVisibility(View.VISIBLE);
                    tvWhy.setText(String.format("(%s)", why));
                    break;
            }
        }


        private String getDateFormat(String timestamp) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // dotime holds seconds, so it is multiplied by 1000 to give the milliseconds Date
            // expects; for example, "1500" becomes 1,500,000 ms, formatted in the device's default
            // time zone.
            return format.format(new Date(Long.parseLong(timestamp) * 1000L));
        }

        /**
         * Its fields are filled by ButterKnife.bind when it is constructed, and the holder is then
         * cached as the row view's tag.
         */
        class ViewHolder {

            @BindView(R.id.state)
            TextView stateTv;
            @BindView(R.id.extractMoney)
            TextView extractMoney;
            @BindView(R.id.tv_why)
            TextView tvWhy;
            @BindView(R.id.orderNumber)
            TextView orderNumber;
            @BindView(R.id.time)
            TextView time;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
