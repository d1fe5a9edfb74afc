/*
 * Holds a code and message whose data is a list of rows, each with names, times, a reason, a type
 * and an int status.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class RobotInfo {
    public int code;
    public String msg;
    public List<DataBean> data;

    /**
     * static nested, so rows can be built without a RobotInfo instance; only status is numeric.
     */
    public static class DataBean {
        public String nick;
        public String addtime;
        public String dotime;
        public String why;
        public String robot_type;
        public int status;
        public String wx_name;
        public String robot_name;
    }
}
