/*
 * Binds monthly income rows to list items, each showing a date, amounts and a toggle button that
 * opens a hidden detail area. The rows are the list passed to the constructor, kept by reference,
 * so the owner changes that list and calls notifyDataSetChanged to redraw. At most one row is
 * expanded at a time, tracked by currentItem.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.monthIncome;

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
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MonthIncomeInfo;

class MonthIncomeExpandAdapter extends BaseAdapter {

    private Context context;
    private List<MonthIncomeInfo.data.incomes> MonthIncome;

    /**
     * Position of the single expanded row, or -1 when none is. It is a position, not an item, so
     * after the list is refilled the row at that same position stays expanded.
     */
    private int currentItem = -1;

    MonthIncomeExpandAdapter(Context context, List<MonthIncomeInfo.data.incomes> Incomes) {
        this.context = context;
        this.MonthIncome = Incomes;
    }

    @Override
    public int getCount() {
        return MonthIncome.size();
    }

    @Override
    public Object getItem(int position) {
        return MonthIncome.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.month_income_style, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.unfold_img = (ImageButton) convertView.findViewById(R.id.unfold_img);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.jifenbao_title = (TextView) convertView.findViewById(R.id.jifenbao_title);
            viewHolder.integral = (TextView) convertView.findViewById(R.id.integral);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.jifenbao = (TextView) convertView.findViewById(R.id.jifenbao);
            viewHolder.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The click handler reads the row's position back from this tag.
        viewHolder.unfold_img.setTag(position);

        viewHolder.time.setText(MonthIncome.get(position).Date);
        viewHolder.jifenbao_title.setText(MonthIncome.get(position).jifenbao);
        viewHolder.integral.setText(MonthIncome.get(position).jifen);
        viewHolder.money.setText(MonthIncome.get(position).money);
        viewHolder.jifenbao.setText(MonthIncome.get(position).jifenbao);

        // Each bind sets both the detail area's visibility and the arrow icon, so a recycled view
        // never keeps another row's expanded state.
        if (currentItem == position) {
            viewHolder.hideArea.setVisibility(View.VISIBLE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
        } else {
            viewHolder.hideArea.setVisibility(View.GONE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
        }

        viewHolder.unfold_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                // Clicking the open row closes it; clicking another row opens it and closes the
                // previous one. E.g. currentItem 2 and a click on row 5 makes it 5; a second click
                // on row 5 makes it -1.
                if (tag == currentItem) {
                    currentItem = -1;
                } else {
                    currentItem = tag;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the child views found once per inflated item in the item view's tag, so recycled
     * views skip findViewById.
     */
    private class ViewHolder {
        private ImageButton unfold_img;
        private TextView time;
        private TextView jifenbao_title;
        private TextView integral;
        private TextView money;
        private TextView jifenbao;
        private LinearLayout hideArea;
    }
}
