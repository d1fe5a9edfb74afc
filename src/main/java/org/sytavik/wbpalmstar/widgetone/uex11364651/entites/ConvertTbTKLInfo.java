/*
 * Holds a request id and a data object with one string field, model.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class ConvertTbTKLInfo {


    public DataBean data;
    public String request_id;

    public static class DataBean {
        public String model;
    }
}
