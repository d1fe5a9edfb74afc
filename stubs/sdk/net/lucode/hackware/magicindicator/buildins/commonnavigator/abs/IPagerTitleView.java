/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
 * a small working rewrite of the members the app calls. A title of the navigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
