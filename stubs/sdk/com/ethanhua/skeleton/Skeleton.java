/*
 * Stand-in for Skeleton (com.ethanhua:skeleton), which no registry here serves: a small working
 * rewrite of the members the app calls. While shown, a placeholder layout takes the place of the
 * view in its parent; hide() puts the view back.
 */
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
