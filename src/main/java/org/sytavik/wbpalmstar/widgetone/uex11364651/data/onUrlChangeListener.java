/*
 * A pair of callbacks for a URL switch. The before hook gets the new URL as an unparsed string,
 * and the after hook gets it parsed.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import okhttp3.HttpUrl;

public interface onUrlChangeListener {

    void onUrlChanged(HttpUrl oldUrl, HttpUrl newUrl);

    void onUrlChangeBefore(HttpUrl oldUrl, String newUrl);

}
