/*
 * Holds a code and message whose data has four fields of the same page type,
 * CircleOfFriendsInfo.DataBeanX.HaoyouBean. Each field holds one paged result with its own
 * counters and DataBean rows.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class SeekXiaJiInfo {
    public DataBeanX data;
    public int code;
    public String msg;

    public static class DataBeanX {
        /**
         * Sharing the page type means a change to HaoyouBean or its DataBean rows alters all four
         * fields here.
         */
        public CircleOfFriendsInfo.DataBeanX.HaoyouBean  ddusername;
        public CircleOfFriendsInfo.DataBeanX.HaoyouBean  haoyou;
        public CircleOfFriendsInfo.DataBeanX.HaoyouBean  uidcode;
        public CircleOfFriendsInfo.DataBeanX.HaoyouBean  webname;
    }
}
