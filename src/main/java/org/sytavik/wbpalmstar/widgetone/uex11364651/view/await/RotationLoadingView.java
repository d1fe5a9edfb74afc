/*
 * Shows a fixed loading image and spins it. Starting makes the view visible and runs an endless
 * rotation; stopping clears the animation and removes the view from layout.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.await;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * A turning loading mark.
 */
public class RotationLoadingView extends ImageView {
    public RotationLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_loading);
    }

    public void startRotationAnimation() {
        // Pivots at half the view's width and height, so the image turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        // Linear timing keeps a constant speed of one turn per 1000 ms, with no pause between
        // repeats.
        rotate.setInterpolator(new LinearInterpolator());
        setVisibility(View.VISIBLE);
        startAnimation(rotate);
    }

    public void stopRotationAnimation() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
