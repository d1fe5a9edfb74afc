/*
 * Creates a new Gson on each call that writes null fields as JSON null instead of leaving them
 * out.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MGson {
    public static Gson newGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
