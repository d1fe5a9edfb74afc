/*
 * Lists income detail entries, one row each with source, time and amount, where the amount passes
 * through the plus_element_symbol format string. addData appends to the list given at construction
 * and redraws, so the caller's list grows as well.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;

/**
 * The share awards: what, when and how much.
 */
public class ShareAwardAdapter extends BaseAdapter {
    private final Context context;
    private final List<IncomeDetailsInfo.data.details> details;

    public ShareAwardAdapter(Context context, List<IncomeDetailsInfo.data.details> details) {
        this.context = context;
        this.details = details;
    }

    /**
     * Entries are only appended, never replaced, so repeated page loads accumulate; an empty list
     * just causes a redraw.
     */
    public void addData(List<IncomeDetailsInfo.data.details> more) {
        details.addAll(more);
        notifyDataSetChanged();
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
        if (convertView == null) {
            // Inflated only when no recycled row is offered; all three texts are set on every
            // call, so a reused row keeps nothing from its previous entry.
            convertView = LayoutInflater.from(context).inflate(R.layout.share_award_style, parent, false);
        }
        IncomeDetailsInfo.data.details item = details.get(position);
        ((TextView) convertView.findViewById(R.id.tv_source)).setText(item.source);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.addTime);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(String.format(context.getString(R.string.plus_element_symbol), item.money));
        return convertView;
    }
}
