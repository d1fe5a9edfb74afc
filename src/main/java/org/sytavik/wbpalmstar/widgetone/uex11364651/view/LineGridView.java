package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of goods. With setMeasure(true) it takes the full height of its rows, to sit inside a
 * scrolling parent.
 */
public class LineGridView extends GridView {
    private boolean measure;
    private boolean drawLeftLine;

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The column width in pixels.
     */
    public void setWidth(int width) {
        setColumnWidth(width);
    }

    public void setMeasure(boolean measure) {
        this.measure = measure;
        requestLayout();
    }

    public void setDrawLeftLine(boolean drawLeftLine) {
        this.drawLeftLine = drawLeftLine;
        setHorizontalSpacing(drawLeftLine ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measure) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
