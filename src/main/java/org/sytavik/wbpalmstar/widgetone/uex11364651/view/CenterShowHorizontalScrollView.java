package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * A scrolling row of items; a tapped item is brought to the middle.
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout mLinear;

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mLinear = new LinearLayout(context);
        addView(mLinear);
    }

    public LinearLayout getLinear() {
        return mLinear;
    }

    /**
     * Adds the item; its position is kept as the tag R.id.item_position.
     */
    public void addItemView(View item, int position) {
        item.setTag(R.id.item_position, position);
        mLinear.addView(item);
    }

    public void onClicked(View item) {
        smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
    }
}
