/*
 * A rotating image banner: a ViewPager fills the layout and builds each page on demand as an
 * ImageView for one string model. setData copies the models, installs a fresh pager adapter and
 * restarts the autoplay runnable, which moves forward one page every INTERVAL ms and wraps to the
 * first. The Adapter fills each image and the Delegate hears taps; both fields are read only when
 * a page is built or tapped, so either can be set before or after setData. Detaching from the
 * window stops the rotation.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images that turns to the next one every few seconds. The adapter fills each image
 * from its model; the delegate hears taps.
 */
public class BGABanner extends RelativeLayout {
    /**
     * Milliseconds between page turns, and also the delay before the first turn after setData.
     */
    private static final long INTERVAL = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final List<String> models = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private Adapter adapter;
    @SuppressWarnings("rawtypes")
    private Delegate delegate;
    /**
     * Reposts itself every time, so it keeps running until removeCallbacks; with 0 or 1 models it
     * only reposts. With 3 models, page 2 moves to (2 + 1) % 3 = 0.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("rawtypes")
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A null list is treated as empty, which leaves a banner with no pages.
     */
    public void setData(List<String> data) {
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        // A new adapter on each call makes the pager rebuild its pages from the new models.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page is a new CENTER_CROP ImageView; if no Adapter is set, it stays empty.
                final ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (adapter != null) {
                    adapter.fillBannerItem(BGABanner.this, view, models.get(position), position);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            // position is captured when the page is built, so a tap reports that
                            // page's model and index.
                            delegate.onBannerItemClick(BGABanner.this, view, models.get(position), position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cancelling first keeps a single pending runnable, so repeated setData calls do not speed
        // up the rotation.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation; it starts again only on a later setData, not on reattach.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
