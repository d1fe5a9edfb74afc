/*
 * Holds a code and message whose data has a list of Res rows with an image, a title, a url and a
 * String choose.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class SelectPromotionInfo {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public List<Res> res;
    }

    /**
     * Separate from PromotionInfo.Res: this one has only four fields, and its choose is a String
     * rather than an int.
     */
    public class Res {
        public String img;
        public String title;
        public String url;
        public String choose;
    }
}
