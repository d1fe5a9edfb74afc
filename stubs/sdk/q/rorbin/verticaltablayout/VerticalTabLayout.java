/*
 * Stand-in for VerticalTabLayout (q.rorbin:VerticalTabLayout), which no registry here serves: a
 * small working rewrite of the members the app calls, reading the library's R that the project
 * keeps. A vertical column of the pager's page titles; a tap selects that page.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabs;
    private int indicatorColor;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalTabLayout);
        indicatorColor = a.getColor(R.styleable.VerticalTabLayout_indicator_color, context.getResources().getColor(R.color.colorAccent));
        a.recycle();
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_qtabview, tabs, false);
            tab.setText(adapter.getPageTitle(i));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabs.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            // Unlike the library, which draws a separate indicator bar in indicator_color beside
            // the selected tab, this stub draws no indicator: it shows the selected title's text
            // in that colour and every other title in a fixed dark grey.
            tab.setTextColor(i == position ? indicatorColor : 0xFF333333);
        }
    }
}
