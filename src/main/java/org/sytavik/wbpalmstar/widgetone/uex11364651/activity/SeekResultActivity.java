/*
 * Shows the result of an order lookup and lets the user confirm that order. onCreate calls init to
 * read the "type" and "crux" extras and find the views, then omitOrder sends those two values as
 * "tag" and "order_id" to DataManager.findIndent. On a 200 code the reply is stored in
 * findIndentInfo, the inner Adapter is attached to the list and the find button is made visible;
 * any other code replaces the list with the empty-order image. Tapping find sends the same two
 * values to confirmTrade, which closes the screen on a 200 code. Each request shows hud first and
 * dismisses it in both its success and failure callbacks.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FindIndentInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.IndentUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

public class SeekResultActivity extends BaseActivity {
    private ListView mListView;
    private Adapter adapter;
    private ImageView mNo_indent_img;
    /**
     * Order kind from the "type" extra, 0 when the extra is absent; it is sent as the "tag"
     * parameter and also passed as text to IndentUtil.getState for each row.
     */
    private int type;
    /**
     * Order number from the "crux" extra; both requests send it as "order_id".
     */
    private String crux;
    /**
     * omitOrder makes this button visible after a 200 reply; its click runs confirmTrade.
     */
    private Button find;
    /**
     * Last lookup reply; the Adapter reads its data list for the count and for every row, so it
     * must be assigned before the adapter is attached.
     */
    private FindIndentInfo findIndentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_result_list);
        init();
        // The lookup runs after init because it needs type and crux read from the intent and the
        // list, image and button views already found.
        omitOrder();

    }

    private void init() {
        initParameter(true, "搜索结果", false, false);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        crux = intent.getStringExtra("crux");
        mListView =  findViewById(R.id.listview);
        mNo_indent_img = findViewById(R.id.no_indent_img);
        find = (Button)findViewById(R.id.find);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmTrade();
            }
        });
    }

    /**
     * Confirms the order with the same tag/order_id pair that the lookup used. On code 200 the
     * toast shows basicInfo.data and the activity finishes; any other code toasts basicInfo.msg
     * and leaves the screen open for another try.
     */
    private void confirmTrade() {
        hud.show();
        // A TreeMap keeps its keys sorted, so "order_id" always comes before "tag" in this map.
        Map<String, String> params = new TreeMap<>();
        params.put("tag", String.valueOf(type));
        params.put("order_id", crux);
        DataManager.getInstance().confirmTrade(params, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                if (basicInfo.code == 200) {
                    ToastUtil.showToast(SeekResultActivity.this, basicInfo.data);
                    finish();
                } else {
                    ToastUtil.showToast(SeekResultActivity.this, basicInfo.msg);
                }
            }

            // On a network failure the toast uses the application context and the fixed connection
            // error string, not a server message.
            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Looks up the order described by type and crux and fills the list from the reply.
     */
    private void omitOrder(){
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tag", String.valueOf(type));
        params.put("order_id", crux);
        DataManager.getInstance().findIndent(params, new IHttpResponseListener<FindIndentInfo>() {
            @Override
            public void onSuccess(FindIndentInfo findIndentInfo) {
                hud.dismiss();
                // The reply goes into the field before the adapter is set, because the Adapter
                // reads the field rather than this callback parameter.
                SeekResultActivity.this.findIndentInfo = findIndentInfo;
                if (SeekResultActivity.this.findIndentInfo.code == 200) {
                    // The adapter is built once and reused; it holds no data of its own, so
                    // setting it again shows whatever findIndentInfo holds now.
                    if (null == adapter) {
                        adapter = new Adapter();
                    }
                    mListView.setAdapter(adapter);
                    find.setVisibility(View.VISIBLE);
                } else {
                    // Any code other than 200 hides the list and shows the empty-order image, with
                    // the server's msg as a toast.
                    mListView.setVisibility(View.GONE);
                    mNo_indent_img.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(SeekResultActivity.this, SeekResultActivity.this.findIndentInfo.msg);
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
     * Cached views for one row of the seek_result_pintuan layout, kept in the row's tag so that a
     * recycled row skips the view lookups.
     */
    class ViewHolderPintuan {
        ImageView ivCommodity;
        TextView tvShopTitle;
        TextView tvIndentState;
        TextView tvCommodityName;
        TextView tvDealPrice;
        TextView tvIndentNumber;
        TextView tvPurchaseTime;
        TextView tvCommodityNumber;
        TextView tvReward;
    }
    /**
     * Cached views for one row of the seek_result layout, filled by handleNormalView.
     */
    class ViewHold {
        TextView shop_title;
        TextView actual_price_2;
        TextView quantity_2;
        TextView indent_number;
        TextView purchase_time;
        TextView accomplish_time;
    }

    /**
     * Cached views for one row of the seek_result2 layout, filled by handleView.
     */
    class ViewHolder {
        TextView tvShopTitle;
        TextView tvIndentState;
        TextView tvCommodityName;
        TextView tvIndentNumber;
        TextView tvPurchaseTime;
        TextView tvCommodityNumber;
        TextView tvDealPrice;
    }

    /**
     * List adapter over findIndentInfo.data; the position doubles as the item id, and getView
     * builds every row through handleView.
     */
    class Adapter extends BaseAdapter {
        static final int TYPE_NORMAL = 0;
        static final int TYPE_PINTUAN = 1;

        @Override
        public int getCount() {
            // Reads the list live, so the count follows the reply stored last; the adapter is
            // attached only after findIndentInfo has been assigned.
            return findIndentInfo.data.size();
        }

        @Override
        public Object getItem(int position) {
            return findIndentInfo.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return handleView(position, convertView, parent);
        }

        /**
         * Fills a seek_result row straight from the data list and writes each raw value without a
         * label.
         */
        private View handleNormalView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result, null);
                viewHold = new ViewHold();
                viewHold.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
                viewHold.actual_price_2 = (TextView) convertView.findViewById(R.id.actual_price_2);
                viewHold.quantity_2 = (TextView) convertView.findViewById(R.id.quantity_2);
                viewHold.indent_number = (TextView) convertView.findViewById(R.id.indent_number);
                viewHold.purchase_time = (TextView) convertView.findViewById(R.id.purchase_time);
                viewHold.accomplish_time = (TextView) convertView.findViewById(R.id.accomplish_time);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.shop_title.setText(findIndentInfo.data.get(position).shop_title);
            viewHold.actual_price_2.setText(findIndentInfo.data.get(position).real_pay_fee);
            viewHold.quantity_2.setText(findIndentInfo.data.get(position).item_num);
            viewHold.indent_number.setText(findIndentInfo.data.get(position).trade_id_former);
            viewHold.purchase_time.setText(findIndentInfo.data.get(position).createTime);
            viewHold.accomplish_time.setText(findIndentInfo.data.get(position).pay_time);
            return convertView;
        }

        /**
         * Fills a seek_result_pintuan row: the image comes through the shared ImageLoader, price,
         * order time and quantity get a text label (a price of "12.50" shows as "成交价：12.50"), and
         * fanli_je goes into the reward view.
         */
        private View handlePintuanView(int position, View convertView, ViewGroup parent) {
            ViewHolderPintuan viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result_pintuan, parent, false);
                viewHolder = new ViewHolderPintuan();
                viewHolder.ivCommodity = convertView.findViewById(R.id.iv_commodity);
                viewHolder.tvShopTitle = convertView.findViewById(R.id.tv_shop_title);
                viewHolder.tvIndentState = convertView.findViewById(R.id.tv_indent_state);
                viewHolder.tvCommodityName = convertView.findViewById(R.id.tv_commodity_name);
                viewHolder.tvDealPrice = convertView.findViewById(R.id.tv_deal_price);
                viewHolder.tvIndentNumber = convertView.findViewById(R.id.tv_indent_number);
                viewHolder.tvPurchaseTime = convertView.findViewById(R.id.tv_purchase_time);
                viewHolder.tvCommodityNumber = convertView.findViewById(R.id.tv_commodity_number);
                viewHolder.tvReward = convertView.findViewById(R.id.tv_reward);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderPintuan) convertView.getTag();
            }

            // The row's entry is fetched once and then used for every view.
            FindIndentInfo.data data = findIndentInfo.data.get(position);
            ImageLoader.getInstance().displayImage(data.img, viewHolder.ivCommodity);
            viewHolder.tvShopTitle.setText(data.shop_title);
            viewHolder.tvIndentState.setText(IndentUtil.getState(String.valueOf(type),
                    data.status));
            viewHolder.tvCommodityName.setText(data.title);
            viewHolder.tvDealPrice.setText(String.format("成交价：%s", data.real_pay_fee));
            viewHolder.tvIndentNumber.setText(data.trade_id_former);
            viewHolder.tvPurchaseTime.setText(String.format("下单时间：%s", data.createTime));
            viewHolder.tvCommodityNumber.setText(String.format("商品数量：%s", data.item_num));
            viewHolder.tvReward.setText(data.fanli_je);
            return convertView;
        }

        /**
         * Builds each visible row. A new row inflates seek_result2 against parent without
         * attaching it and stores a ViewHolder in its tag; a recycled row takes that holder back
         * from the tag. All seven views are then rewritten from the current entry, so no text from
         * an earlier position survives.
         */
        private View handleView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result2, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvShopTitle = convertView.findViewById(R.id.tv_shop_title);
                viewHolder.tvIndentState = convertView.findViewById(R.id.tv_indent_state);
                viewHolder.tvCommodityName = convertView.findViewById(R.id.tv_commodity_name);
                viewHolder.tvDealPrice = convertView.findViewById(R.id.tv_deal_price);
                viewHolder.tvIndentNumber = convertView.findViewById(R.id.tv_indent_number);
                viewHolder.tvPurchaseTime = convertView.findViewById(R.id.tv_purchase_time);
                viewHolder.tvCommodityNumber = convertView.findViewById(R.id.tv_commodity_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FindIndentInfo.data data = findIndentInfo.data.get(position);
            viewHolder.tvShopTitle.setText(data.shop_title);
            // The state text comes from IndentUtil.getState, which gets the screen's type as a
            // string and the row's status.
            viewHolder.tvIndentState.setText(IndentUtil.getState(String.valueOf(type),
                    data.status));
            viewHolder.tvCommodityName.setText(data.title);
            viewHolder.tvIndentNumber.setText(data.trade_id_former);
            viewHolder.tvPurchaseTime.setText(data.createTime);
            viewHolder.tvCommodityNumber.setText(data.item_num);
            viewHolder.tvDealPrice.setText(data.real_pay_fee);
            return convertView;
        }
    }

}
