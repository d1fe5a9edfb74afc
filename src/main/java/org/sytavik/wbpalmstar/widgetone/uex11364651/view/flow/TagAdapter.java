/*
 * Holds a list of words for FlowTagLayout and builds a padded TextView for each, with the tag
 * background. clear notifies so the layout rebuilds, while onlyAddAll leaves the notify to the
 * caller.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Words as tags; each tag view carries its word as its tag.
 */
public class TagAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> words = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds the words without telling the layout; the caller calls notifyDataSetChanged.
     */
    public void onlyAddAll(List<String> list) {
        words.addAll(list);
    }

    public void clear() {
        words.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public String getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh view is made on each call, which matches
        // FlowTagLayout passing null.
        TextView view = new TextView(context);
        view.setText(words.get(position));
        view.setBackgroundResource(R.drawable.bg_tag);
        view.setPadding(24, 10, 24, 10);
        // A click listener can read the word from the view's tag without going through the
        // adapter.
        view.setTag(words.get(position));
        return view;
    }
}
