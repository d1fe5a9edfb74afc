/*
 * Shows help entries in the platform's two-line list row, with the title on top and the content
 * beneath, read from the list passed in, which the adapter never changes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.HelpRealInfo;

/**
 * The help page's questions, each with its answer below.
 */
public class HelpAdapter extends BaseAdapter {
    private final Context context;
    private final List<HelpRealInfo.data.items> items;

    public HelpAdapter(Context context, List<HelpRealInfo.data.items> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled one; a recycled row gets both
        // texts set again, which overwrites the previous entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(items.get(position).content);
        return convertView;
    }
}
