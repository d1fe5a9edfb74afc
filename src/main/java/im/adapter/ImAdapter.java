/*
 * Shows contacts as a list sorted by the pinyin of their display names, and opens a chat with the
 * tapped contact. Every setData or addData call re-sorts the whole list and refreshes the view.
 * Pinyin comes from HanziToPinyin, upper-cased, so the sort ignores case.
 */
package im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import im.activity.ChatActivity;
import im.utils.pinyin.HanziToPinyin;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SubordinateInfo;

/**
 * The contacts of one generation, in the order of their names' pinyin; a contact opens the chat
 * with them.
 */
public class ImAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The adapter's own list; callers' lists are copied in, never kept.
     */
    private final List<SubordinateInfo.data.items> mData = new ArrayList<>();

    public ImAdapter(Context context, List<SubordinateInfo.data.items> data) {
        mContext = context;
        setData(data);
    }

    /**
     * Clears first, so the list is replaced rather than appended to.
     */
    public void setData(List<SubordinateInfo.data.items> data) {
        mData.clear();
        addData(data);
    }

    /**
     * Appends, then re-sorts everything, so the list stays sorted whatever the order of the
     * batches.
     */
    public void addData(List<SubordinateInfo.data.items> data) {
        mData.addAll(data);
        Collections.sort(mData, new Comparator<SubordinateInfo.data.items>() {
            @Override
            public int compare(SubordinateInfo.data.items a, SubordinateInfo.data.items b) {
                // Keys are rebuilt on each comparison; for example, "bob" and "Alice" compare as
                // "BOB" and "ALICE", so Alice comes first.
                return pinyin(a.ddusername).compareTo(pinyin(b.ddusername));
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Joins the upper-cased token targets; a null name yields no tokens, and its key sorts before
     * every other key.
     */
    private static String pinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(name)) {
            sb.append(token.target.toUpperCase());
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final SubordinateInfo.data.items item = mData.get(position);
        ((TextView) convertView).setText(item.ddusername);
        // The listener is set again on each bind, so a recycled row opens its current contact.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IM user name is the chat target; the display name is its title.
                mContext.startActivity(new Intent(mContext, ChatActivity.class)
                        .putExtra("targetId", item.jg_username).putExtra("conv_title", item.ddusername));
            }
        });
        return convertView;
    }
}
