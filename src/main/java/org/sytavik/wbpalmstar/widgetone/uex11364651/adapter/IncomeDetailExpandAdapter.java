/*
 * Backs a list of income detail rows, and at most one row at a time shows its hidden detail area.
 * currentItem holds the position of that expanded row. Tapping a row's show area toggles it and
 * redraws the whole list. What a row shows depends on the entry's type and on the tag passed to
 * the constructor. Opening a context menu on the detail area copies the entry's order number to
 * the clipboard.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

public class IncomeDetailExpandAdapter extends BaseAdapter {
    private Context context;
    private List<IncomeDetailsInfo.data.details> details;
    /**
     * -1 means no row is expanded. It stores a position, not an entry, so after setData or addData
     * it points at whatever entry now sits there.
     */
    private int currentItem = -1;
    /**
     * 0 shows the signed amount in money_text and the balance leave_je in aggregate. Any other
     * value hides money_text and puts the signed amount in aggregate.
     */
    private int tag;

    /**
     * Cached in the row view's tag so a reused row skips all the findViewById lookups.
     */
    private class ViewHolder {
        private ConstraintLayout showArea;
        private LinearLayout hideArea;
        private TextView time;
        private TextView money_text;
        private TextView aggregate;
        private TextView income_type;
        private LinearLayout oneLayout;
        private TextView oneTitleText;
        private TextView oneText;
        private LinearLayout twoLayout;
        private TextView twoTitleText;
        private TextView twoText;
        private LinearLayout threeLayout;
        private TextView threeTitleText;
        private TextView threeText;
        private LinearLayout fourLayout;
        private TextView fourTitleText;
        private TextView fourText;
    }

    public IncomeDetailExpandAdapter(int tag, Context context, List<IncomeDetailsInfo.data.details> details) {
        this.context = context;
        this.details = details;
        this.tag = tag;
    }

    /**
     * Keeps the given list itself. addData later appends into it, so the list must be mutable and
     * not null before addData is called.
     */
    public void setData(List<IncomeDetailsInfo.data.details> data) {
        this.details = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so currentItem keeps pointing at the same position.
     */
    public void addData(List<IncomeDetailsInfo.data.details> data) {
        this.details.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; callers pass positions below getCount.
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated and looked up only when the list has no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.income_detail_style, parent, false);
            holder = new ViewHolder();
            holder.showArea = convertView.findViewById(R.id.layout_showArea);
            holder.time = convertView.findViewById(R.id.time);
            holder.money_text = convertView.findViewById(R.id.money_text);
            holder.income_type = convertView.findViewById(R.id.income_type);

            holder.oneTitleText = convertView.findViewById(R.id.oneTitleText);
            holder.twoTitleText = convertView.findViewById(R.id.twoTitleText);
            holder.threeTitleText = convertView.findViewById(R.id.threeTitleText);
            holder.fourTitleText = convertView.findViewById(R.id.fourTitleText);


            holder.oneText = convertView.findViewById(R.id.oneText);
            holder.twoText = convertView.findViewById(R.id.twoText);
            holder.threeText = convertView.findViewById(R.id.threeText);
            holder.fourText = convertView.findViewById(R.id.fourText);

            holder.hideArea = convertView.findViewById(R.id.layout_hideArea);

            holder.oneLayout = convertView.findViewById(R.id.oneLayout);
            holder.twoLayout = convertView.findViewById(R.id.twoLayout);
            holder.threeLayout = convertView.findViewById(R.id.threeLayout);
            holder.fourLayout = convertView.findViewById(R.id.fourLayout);

            holder.aggregate = convertView.findViewById(R.id.aggregate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An error part way through leaves the row with whatever the reused view showed before,
        // and the error is only printed.
        try{
            // The position is stored on the view so the click listener can tell which row was
            // tapped.
            holder.showArea.setTag(position);
            holder.time.setText(details.get(position).addTime);
            holder.income_type.setText(details.get(position).shijian);

            // Type "1" uses two detail lines, create time and order number (source), and hides
            // lines three and four. Type "2" uses all four lines. Any other type leaves the lines
            // as the reused view last had them.
            if ("1".equals(details.get(position).type)){
                holder.oneLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);
                holder.threeLayout.setVisibility(View.GONE);
                holder.fourLayout.setVisibility(View.GONE);

                holder.oneTitleText.setText(context.getString(R.string.create_time));
                holder.oneText.setText(details.get(position).createTime);
                holder.twoTitleText.setText(context.getString(R.string.order_number));
                holder.twoText.setText(details.get(position).source);
            }else if ("2".equals(details.get(position).type)){
                holder.oneLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);
                holder.threeLayout.setVisibility(View.VISIBLE);
                holder.fourLayout.setVisibility(View.VISIBLE);

                holder.oneTitleText.setText(context.getString(R.string.type));
                holder.twoTitleText.setText(context.getString(R.string.friend));
                holder.threeTitleText.setText(context.getString(R.string.create_time));
                holder.fourTitleText.setText(context.getString(R.string.order_number));
                // daishu is shown wrapped in 【】.
                holder.oneText.setText("【" + details.get(position).daishu + "】");
                holder.twoText.setText(details.get(position).haoyou);
                holder.threeText.setText(details.get(position).createTime);
                holder.fourText.setText(details.get(position).source);
            }

            // Both branches below set money_text's visibility, so a reused view never keeps the
            // other mode's state.
            if (tag == 0){
                holder.aggregate.setText(String.format(context.getString(R.string.element_symbol), details.get(position).leave_je));

                holder.money_text.setVisibility(View.VISIBLE);
                // An amount that starts with "-" already carries its sign and goes into
                // element_symbol in pink. Anything else, null included, uses plus_element_symbol
                // in the money colour. Example: "-5.00" gives element_symbol with "-5.00"; "5.00"
                // gives plus_element_symbol with "5.00".
                if (details.get(position).money != null && details.get(position).money.startsWith("-")){
                    holder.money_text.setText(String.format(context.getString(R.string.element_symbol), details.get(position).money));
                    holder.money_text.setTextColor(ContextCompat.getColor(context,R.color.mSignificant_pink));
                }else {
                    holder.money_text.setText(String.format(context.getString(R.string.plus_element_symbol), details.get(position).money));
                    holder.money_text.setTextColor(ContextCompat.getColor(context,R.color.money));
                }
            }else {
                // Same sign rule as above, but the result goes into aggregate and no text colour
                // is set.
                holder.aggregate.setText(String.format(context.getString(details.get(position).money != null && details.get(position).money.startsWith("-") ? R.string.element_symbol : R.string.plus_element_symbol), details.get(position).money));

                holder.money_text.setVisibility(View.GONE);
            }

            // Visibility is set both ways on every bind because views are reused; only the row
            // equal to currentItem shows its detail area.
            if (currentItem == position) {
                holder.hideArea.setVisibility(View.VISIBLE);
            } else {
                holder.hideArea.setVisibility(View.GONE);
            }

            // When islook is anything but "0" the show area is disabled, and a disabled view does
            // not handle taps, so that row cannot be expanded.
            if ("0".equals(details.get(position).islook)){
                holder.showArea.setEnabled(true);
            }else {
                holder.showArea.setEnabled(false);
            }

            // 点击展开或收起详情
            holder.showArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local tag hides the adapter's tag field; it holds the row position
                    // stored on the view above.
                    int tag = (int) v.getTag();
                    if (tag == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = tag;
                    }
                    // A full redraw is needed because the row that was expanded before must
                    // collapse too.
                    notifyDataSetChanged();
                }
            });
            // Uses the position captured at bind time and reads whatever entry is at that position
            // when the menu opens.
            holder.hideArea.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // Copies and shows the toast only when the order number is not empty.
                    if (!TextUtils.isEmpty(details.get(position).source)){
                        ClipboardUtil.copy(context,details.get(position).source);
                        ToastUtil.showToast(context,"订单号已复制");
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        // On an exception the row is still returned, either partly updated or as the reused view
        // was.
        return convertView;
    }
}
