/*
 * Shows search results in grid cells with a picture, title, price after coupon, coupon amount and
 * 30-day sales. The rows are the pageList inside the SeekListInfo passed in, and the adapter
 * changes that same list in place: add appends a page and clearAdd replaces every row. Both then
 * redraw the view. getData returns that same object, so a caller sees exactly the rows on screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekListInfo;

/**
 * Taobao search results (alimama), in a grid: picture, title, price after coupon, coupon, sales.
 */
public class SeekListAdapter extends BaseAdapter {
    private static final String URL_STARTS = "http:";

    private final Context context;
    private final SeekListInfo data;
    private final boolean mesh;
    private final DisplayImageOptions options;

    /**
     * @param list as a list (else a grid)
     * @param mesh on Wi-Fi, so the larger pictures are loaded
     */
    public SeekListAdapter(Context context, SeekListInfo data, boolean list, boolean mesh, DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.mesh = mesh;
        this.options = options;
    }

    public SeekListInfo getData() {
        return data;
    }

    public void add(List<SeekListInfo.data.pageList> more) {
        data.data.pageList.addAll(more);
        notifyDataSetChanged();
    }

    public void clearAdd(List<SeekListInfo.data.pageList> fresh) {
        // Clearing and refilling the same list object keeps anyone holding getData looking at the
        // current rows.
        data.data.pageList.clear();
        data.data.pageList.addAll(fresh);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.data.pageList.size();
    }

    @Override
    public Object getItem(int position) {
        return data.data.pageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.seek_gridview_style, parent, false);
        }
        // Each item is read once per row; below, the title has its highlight span tags removed,
        // the price shown is zkPrice minus couponAmount, and the sales count fills the volume
        // format string.
        SeekListInfo.data.pageList item = data.data.pageList.get(position);
        String pict = item.pictUrl.startsWith("//") ? URL_STARTS + item.pictUrl : item.pictUrl;
        // A size suffix is added to the picture url: "_220x220.jpg" when mesh is true, otherwise
        // "_180x180.jpg".
        ImageLoader.getInstance().displayImage(pict + (mesh ? "_220x220.jpg" : "_180x180.jpg"),
                (ImageView) convertView.findViewById(R.id.title_img), options);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.title.replaceAll("<span class=H>|</span>", ""));
        ((TextView) convertView.findViewById(R.id.zkPrice)).setText(String.valueOf(item.zkPrice - item.couponAmount));
        ((TextView) convertView.findViewById(R.id.price_favorable)).setText(String.valueOf(item.couponAmount));
        ((TextView) convertView.findViewById(R.id.biz30day)).setText(String.format(context.getString(R.string.volume), item.biz30day));
        // The returned view may be a recycled row, so every field above is set on each call.
        return convertView;
    }
}
