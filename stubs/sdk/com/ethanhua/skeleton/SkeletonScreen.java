/*
 * Stand-in for Skeleton (see Skeleton): a shown placeholder.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
