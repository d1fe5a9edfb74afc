/*
 * Reports a tapped row's position and its item to the caller.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.listeners;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
