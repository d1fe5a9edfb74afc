/*
 * Holds a String code, a message and a data object with one image string.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class PddQRCodeInfo {

    public String code;
    public data data;
    public String msg;

    public class data {
        public String img;
    }
}
