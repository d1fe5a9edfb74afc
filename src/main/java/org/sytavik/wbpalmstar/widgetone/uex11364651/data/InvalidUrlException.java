/*
 * An unchecked exception for a URL that fails to parse. A null or empty value prints a fixed
 * placeholder.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import android.text.TextUtils;

public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(String url) {
        super("You've configured an invalid url : " + (TextUtils.isEmpty(url) ? "EMPTY_OR_NULL_URL" : url));
    }

}
