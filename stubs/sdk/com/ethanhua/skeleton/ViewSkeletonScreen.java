/*
 * Stand-in for Skeleton (see Skeleton): swaps the view for the placeholder layout in its parent.
 */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View view;
    private final int layout;
    private View skeleton;

    ViewSkeletonScreen(View view, int layout) {
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null || skeleton != null) {
            return;
        }
        skeleton = LayoutInflater.from(view.getContext()).inflate(layout, parent, false);
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(skeleton, index, view.getLayoutParams());
    }

    @Override
    public void hide() {
        if (skeleton == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) skeleton.getParent();
        int index = parent.indexOfChild(skeleton);
        parent.removeView(skeleton);
        parent.addView(view, index);
        skeleton = null;
    }

    public static class Builder {
        private final View view;
        private int layout;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Duration, color and angle are ignored in this stub, unlike Skeleton, where they set the
         * shimmer animation; here the layout is shown plain, without shimmer.
         */
        public Builder duration(int duration) {
            return this;
        }

        public Builder color(int color) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(view, layout);
            screen.show();
            return screen;
        }
    }
}
