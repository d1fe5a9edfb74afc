/*
 * Receives tag taps from FlowTagLayout, with the tapped view and its adapter position.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
