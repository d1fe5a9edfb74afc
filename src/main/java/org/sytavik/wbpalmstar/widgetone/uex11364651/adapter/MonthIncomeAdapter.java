/*
 * Feeds a ListView of monthly income rows, each with a date, a total, up to four labelled amount
 * rows and a detail area that can be expanded. getView picks which amounts to sum and show from
 * each entry's tag ("0", "1" or "2"). It reuses row views through a ViewHolder, and on every bind
 * it restores the label texts saved at inflation, so labels rewritten for tag "2" don't carry over
 * into other rows. At most one row is expanded at a time: currentItem holds its position, and a
 * tap on the header that always stays visible toggles it and redraws the list.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MonthIncomeInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;

public class MonthIncomeAdapter extends BaseAdapter{
    /**
     * Backing list; it stays null until setData is called, and while it is null getCount reports 0
     * rows.
     */
    private List<MonthIncomeInfo.data> MonthIncome;
    private Context context;
    /**
     * Position of the single expanded row, or -1 when every row is collapsed; only the header
     * click listener changes it.
     */
    private int currentItem = -1;
    public MonthIncomeAdapter(Context context) {
        this.context = context;
    }

    //设置数据
    public void setData(List<MonthIncomeInfo.data> MonthIncome){
        // Swaps the list reference only; the new rows appear once notifyDataSetChanged is called.
        this.MonthIncome = MonthIncome;
    }

    //添加数据
    public void addAll(List<MonthIncomeInfo.data> MonthIncome){
        // Appends into the list object passed to setData, so setData must have been called first
        // with a list that accepts additions.
        this.MonthIncome.addAll(MonthIncome);
    }

    //清空
    public void clear(){
        // Empties the same list object that setData received, so the caller's list is cleared too.
        MonthIncome.clear();
    }

    //返回数据总的长度
    @Override
    public int getCount() {
        return MonthIncome == null ? 0 : MonthIncome.size();
    }

    //返回对应位置的元素
    @Override
    public Object getItem(int i) {
        return MonthIncome == null ? 0 : MonthIncome.get(i);
    }

    //返回当前position
    @Override
    public long getItemId(int i) {
        return i;
    }

    //设置显示到视图的数据
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // On a fresh inflate every child view is looked up once and cached in the view's tag; a
        // recycled view reuses the cached holder.
        ViewHolder viewHolder ;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.month_income_style,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.unfold_img = view.findViewById(R.id.unfold_img);                         //控制线性布局展开,关闭
            viewHolder.time = view.findViewById(R.id.time);                                     //时间
            viewHolder.title = view.findViewById(R.id.title_text);                              //总收入
            viewHolder.one = view.findViewById(R.id.one);                                       //自购
            viewHolder.two = view.findViewById(R.id.two);                                       //店铺
            viewHolder.four = view.findViewById(R.id.four);                                     //运营
            viewHolder.three= view.findViewById(R.id.three);                                    //拼团
            viewHolder.one_text = view.findViewById(R.id.one_text);
            viewHolder.two_text = view.findViewById(R.id.two_text);
            viewHolder.three_text = view.findViewById(R.id.three_text);
            viewHolder.four_text = view.findViewById(R.id.four_text);
            viewHolder.hideArea = view.findViewById(R.id.layout_hideArea);                      //需要隐藏的区域
            viewHolder.one_layout = view.findViewById(R.id.one_layout);
            viewHolder.two_layout = view.findViewById(R.id.two_layout);
            viewHolder.three_layout = view.findViewById(R.id.three_layout);
            viewHolder.four_layout = view.findViewById(R.id.four_layout);
            viewHolder.layout_showArea = view.findViewById(R.id.layout_showArea);   //该部分不隐藏，控制其它区域隐藏与显示。
            // Saves each label's text from the layout in that view's own tag so it can be restored
            // on every bind. Case "2" overwrites these labels, and without the restore a recycled
            // view would keep them for a tag "0" or "1" row.
            viewHolder.one_text.setTag(viewHolder.one_text.getText());
            viewHolder.two_text.setTag(viewHolder.two_text.getText());
            viewHolder.three_text.setTag(viewHolder.three_text.getText());
            viewHolder.four_text.setTag(viewHolder.four_text.getText());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        String zr = "0";
        viewHolder.one_text.setText((CharSequence) viewHolder.one_text.getTag());
        viewHolder.two_text.setText((CharSequence) viewHolder.two_text.getTag());
        viewHolder.three_text.setText((CharSequence) viewHolder.three_text.getTag());
        viewHolder.four_text.setText((CharSequence) viewHolder.four_text.getTag());
        // Any tag other than "0", "1" or "2" leaves zr at "0" and keeps whatever amounts and row
        // visibility the reused view already had.
        switch (MonthIncome.get(position).tag){
            case "0":
                // Example: jifenbao 1.5, share 0, tg 0 and money 2.25 give zr "3.75". The total
                // includes share and tg, yet only rows one and four are shown.
                zr = String.format("%.2f", (MonthIncome.get(position).jifenbao+MonthIncome.get(position).share+MonthIncome.get(position).tg+MonthIncome.get(position).money));
                viewHolder.one.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).jifenbao))));    //自购
                viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).money))));
                viewHolder.one_layout.setVisibility(View.VISIBLE);
                viewHolder.two_layout.setVisibility(View.GONE);
                viewHolder.three_layout.setVisibility(View.GONE);
                viewHolder.four_layout.setVisibility(View.VISIBLE);
                break;
            case "1":
                // Tag "1" leaves jifenbao out of the total and shows the shop, group-buy and
                // fourth amounts.
                zr = String.format("%.2f", (MonthIncome.get(position).share+MonthIncome.get(position).tg+MonthIncome.get(position).money));
                viewHolder.two.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).share))));      //店铺
                viewHolder.three.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).tg))));      //拼团
                viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).money))));
                viewHolder.one_layout.setVisibility(View.GONE);
                viewHolder.two_layout.setVisibility(View.VISIBLE);
                viewHolder.three_layout.setVisibility(View.VISIBLE);
                viewHolder.four_layout.setVisibility(View.VISIBLE);
                break;
            case "2":
                // Tag "2" sums a different set of fields and relabels all four rows from string
                // resources; this is why the labels are restored from their tags above.
                zr = String.format("%.2f", (MonthIncome.get(position).taobao+MonthIncome.get(position).mall+MonthIncome.get(position).pdd+MonthIncome.get(position).other));
                viewHolder.one_text.setText(context.getText(R.string.tb));
                viewHolder.two_text.setText(context.getText(R.string.store));
                viewHolder.three_text.setText(context.getText(R.string.ping_tuan));
                viewHolder.four_text.setText(context.getText(R.string.other));
                viewHolder.one.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).taobao))));    //淘宝
                viewHolder.two.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).mall))));      //天猫
                viewHolder.three.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).pdd))));      //拼多多
                viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).other)))); //其它
                viewHolder.one_layout.setVisibility(View.VISIBLE);
                viewHolder.two_layout.setVisibility(View.VISIBLE);
                viewHolder.three_layout.setVisibility(View.VISIBLE);
                viewHolder.four_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // zr already has two decimals from %.2f and goes through the same CalculateUtil call as
        // the other amounts before it fills the element_symbol format.
        viewHolder.title.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(zr)));            //总收入
        // Stores this row's position on the header, so the click listener reads the position of
        // the item the view currently shows, even after the view is recycled.
        viewHolder.layout_showArea.setTag(position);
        viewHolder.time.setText(MonthIncome.get(position).date);
        // Expanded state is reapplied on every bind, so a recycled view that was expanded for
        // another row collapses here.
        if (currentItem == position){//如果当前的item是展开状态，则隐藏的部分为VISIBLE
            viewHolder.hideArea.setVisibility(View.VISIBLE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
        } else {//如果当前的项目没有展开，则隐藏部分为GONE
            viewHolder.hideArea.setVisibility(View.GONE);
            viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
        }
        // A new listener is set on each bind, replacing the one left from the view's previous row.
        viewHolder.layout_showArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int)v.getTag();
                // Tapping the expanded row collapses it. Tapping another row expands that one and
                // collapses the old one, because only one position is stored.
                if (tag == currentItem) {//再次点击的时候，收起布局
                    currentItem = -1;
                } else {//点击的item改变，展开相应的项
                    currentItem = (int)v.getTag();
                }
                // Rebinds the visible rows, so the old and the new expanded row both redraw with
                // the right visibility and arrow icon.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Cached child views for one row. one to four hold the amounts, the _text views hold their
     * labels and the _layout views are the containers shown or hidden per tag.
     */
    private class ViewHolder{
        private ImageButton unfold_img;  //展开与关闭
        private TextView time;           //时间
        private TextView title;          //金额
        private TextView one;            //1
        private TextView two;            //2
        private TextView three;          //3
        private TextView four;           //4
        private TextView one_text;       //1类型
        private TextView two_text;       //2类型
        private TextView three_text;     //3类型
        private TextView four_text;      //4类型
        private LinearLayout hideArea;   //需要隐藏的区域
        private RelativeLayout layout_showArea; //不需要隐藏的区域
        private LinearLayout one_layout;  //1 展示线性布局
        private LinearLayout two_layout;  //2 展示线性布局
        private LinearLayout three_layout;//3 展示线性布局
        private LinearLayout four_layout; //4 展示线性布局
    }
}
