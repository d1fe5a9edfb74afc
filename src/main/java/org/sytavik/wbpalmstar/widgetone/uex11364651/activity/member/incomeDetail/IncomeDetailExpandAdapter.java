/*
 * Binds income records to rows and lets one row at a time be expanded to show its details. Each
 * row shows a time, a type and an amount. The content of the hidden area depends on the record's
 * type text, and each branch sets the visibility of all three optional sections, so a recycled row
 * never keeps another record's layout. currentItem holds the expanded position, or -1 for none,
 * and the arrow button on each row toggles it and redraws the list. The list passed in is kept by
 * reference, so the owner's changes to it appear after notifyDataSetChanged.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.incomeDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

/**
 * 收益明细适配器
 */

class IncomeDetailExpandAdapter extends BaseAdapter {

    private Context context;
    /**
     * Position of the expanded row; -1 means every row is collapsed.
     */
    private int currentItem = -1;
    /**
     * Kept as passed, not copied, so additions and removals made by the owner show after
     * notifyDataSetChanged.
     */
    private List<IncomeDetailsInfo.data.details> details;

    IncomeDetailExpandAdapter(Context context, List<IncomeDetailsInfo.data.details> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            // Inflating against parent without attaching gives the row the list's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.income_detail_style, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.unfold_img=(ImageButton)convertView.findViewById(R.id.unfold_img) ;
            viewHolder.time= (TextView) convertView.findViewById(R.id.time);
            viewHolder.money_text= (TextView) convertView.findViewById(R.id.money_text);
            viewHolder.income_type= (TextView) convertView.findViewById(R.id.income_type);

            viewHolder.order_number= (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.integral= (TextView) convertView.findViewById(R.id.integral);
            viewHolder.type= (TextView) convertView.findViewById(R.id.type);
            viewHolder.friend= (TextView) convertView.findViewById(R.id.friend);
            viewHolder.order_number_title= (TextView) convertView.findViewById(R.id.order_number_title);
            // The layout's own title text is saved here. The "淘宝返利" branch restores it after the
            // passive-income branch has relabeled a recycled row.
            viewHolder.order_number_title_default= viewHolder.order_number_title.getText();

            viewHolder.hideArea=(LinearLayout)convertView.findViewById(R.id.layout_hideArea);
            viewHolder.type_layout=(LinearLayout)convertView.findViewById(R.id.type_layout);
            viewHolder.integral_layout=(LinearLayout)convertView.findViewById(R.id.integral_layout);
            viewHolder.friend_layout=(LinearLayout)convertView.findViewById(R.id.friend_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag carries this row's position to the click listener, because the same button may
        // later be bound to another position.
        viewHolder.unfold_img.setTag(position);
        viewHolder.time.setText(details.get(position).addTime);
        viewHolder.income_type.setText(details.get(position).type);

        // The amount depends on the type. "商城返利" shows money in the plus format, and "被动收入" and
        // "淘宝返利" show JFB in the plus format. Any other type, "被动收入退回" included, shows JFB as is.
        if(details.get(position).type.equals("商城返利")){
            viewHolder.money_text.setText(String.format(context.getResources().getString(R.string.plus),details.get(position).money));
        }else if(details.get(position).type.equals("被动收入")||details.get(position).type.equals("淘宝返利")){
            viewHolder.money_text.setText(String.format(context.getResources().getString(R.string.plus),details.get(position).JFB));
        }else {
            viewHolder.money_text.setText(details.get(position).JFB);
        }

        // For "淘宝返利" only the integral section is shown, and detail is used as the order number.
        if(details.get(position).type.equals("淘宝返利")){
            viewHolder.type_layout.setVisibility(View.GONE);
            viewHolder.friend_layout.setVisibility(View.GONE);
            viewHolder.integral_layout.setVisibility(View.VISIBLE);
            viewHolder.order_number_title.setText(viewHolder.order_number_title_default);
            viewHolder.order_number.setText(details.get(position).detail);
            viewHolder.integral.setText(details.get(position).JFB);
        }else if(details.get(position).type.equals("被动收入")||details.get(position).type.equals("被动收入退回")){
            viewHolder.type_layout.setVisibility(View.VISIBLE);
            viewHolder.friend_layout.setVisibility(View.VISIBLE);
            viewHolder.integral_layout.setVisibility(View.VISIBLE);

            // detail is split on the full-width comma "，". It must give at least three parts, with
            // a full-width colon "：" in the second. For "A，B：C，D" the friend is "A", the title
            // "B", the order number "C" and the type "D".
            String[] sourceStrArray=details.get(position).detail.split("，");

            viewHolder.integral.setText(details.get(position).JFB);
            viewHolder.type.setText(sourceStrArray[2]);
            viewHolder.friend.setText(sourceStrArray[0]);
            viewHolder.order_number_title.setText(sourceStrArray[1].substring(0,sourceStrArray[1].indexOf("：")));
            viewHolder.order_number.setText(sourceStrArray[1].substring(sourceStrArray[1].indexOf("：")+1));

        }else {
            // Any other type shows detail under the fixed title "说明", with the three optional
            // sections hidden.
            viewHolder.integral_layout.setVisibility(View.GONE);
            viewHolder.friend_layout.setVisibility(View.GONE);
            viewHolder.type_layout.setVisibility(View.GONE);
            viewHolder.order_number_title.setText("说明");
            viewHolder.order_number.setText(details.get(position).detail);
        }
        // Every getView call logs the fields of the bound record.
        Util.LogUtil.i("--JFB---" + details.get(position).JFB);
        Util.LogUtil.i("--jifen---" + details.get(position).jifen);//积分
        Util.LogUtil.i("--money---" + details.get(position).money);//钱
        Util.LogUtil.i("--type---" + details.get(position).type);//收益类型
        Util.LogUtil.i("--detail---" + details.get(position).detail);//详情
        Util.LogUtil.i("********************************************");

        // Expansion is decided again on every bind, so a recycled row never keeps the expanded
        // state of another row.
        if (currentItem==position){
            viewHolder.hideArea.setVisibility(View.VISIBLE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
        }else {
            viewHolder.hideArea.setVisibility(View.GONE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
        }

        viewHolder.unfold_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the expanded row collapses it. Clicking another row expands that one
                // and collapses the previous one, and the full redraw applies the change.
                int clickItem= (int) v.getTag();
                if (clickItem==currentItem){
                    currentItem=-1;
                }else {
                    currentItem=clickItem;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the views of one row, along with the title text its layout started with.
     */
    private class ViewHolder{
        private ImageButton unfold_img;

        private TextView time;
        private TextView money_text;
        private TextView income_type;

        private TextView order_number;
        private TextView integral;
        private TextView type;
        private TextView friend;
        private TextView order_number_title;
        private CharSequence order_number_title_default;

        private LinearLayout hideArea,type_layout,integral_layout,friend_layout;
    }
}
