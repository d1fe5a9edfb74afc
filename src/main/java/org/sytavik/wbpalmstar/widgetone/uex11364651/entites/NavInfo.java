/*
 * Outer type with no fields, whose inner nav class holds an ID and a title and is Serializable.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;

public class NavInfo {
    /**
     * Non-static inner class, so creating one needs a NavInfo instance, and serializing one also
     * writes that outer instance.
     */
    public class nav implements Serializable{
        public String ID;
        public String title;
    }
}
