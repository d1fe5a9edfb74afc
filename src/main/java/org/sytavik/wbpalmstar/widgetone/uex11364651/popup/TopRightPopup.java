/*
 * Shows the given strings as a white list in a popup below an anchor, at a width the caller
 * chooses. The caller's listener handles taps and may call resetColors to mark the chosen row.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu of choices dropping from the view it is shown under; the chosen row is highlighted.
 */
public class TopRightPopup extends PopupWindow {
    private static final int SELECTED = 0xFFE8343C;
    private static final int NORMAL = 0xFF333333;

    public TopRightPopup(Context context, AdapterView.OnItemClickListener listener, String[] items) {
        super(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        // simple_list_item_1 rows are TextViews, which resetColors relies on when it casts each
        // child.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so a touch outside or the back
        // key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Highlights the row at position.
     */
    public void resetColors(AdapterView<?> parent, int position) {
        // Only visible rows are children: with the first visible position 3, child 2 is position
        // 5.
        for (int i = 0; i < parent.getChildCount(); i++) {
            ((TextView) parent.getChildAt(i)).setTextColor(parent.getFirstVisiblePosition() + i == position ? SELECTED : NORMAL);
        }
    }

    public void show(TextView anchor, int width) {
        setWidth(width);
        showAsDropDown(anchor);
    }
}
