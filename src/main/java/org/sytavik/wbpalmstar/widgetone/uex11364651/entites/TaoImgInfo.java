/*
 * Reply shape: code and msg, with data.img as a list of strings.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class TaoImgInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<String> img;
    }
}
