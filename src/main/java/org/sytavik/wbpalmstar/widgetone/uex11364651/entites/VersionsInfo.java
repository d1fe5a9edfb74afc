/*
 * Reply shape in which code is a String, where every other reply in this package declares it as an
 * int. remark is a list of strings, and isup and both button labels are text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class VersionsInfo {
    public String code;
    public String msg;
    public data data;

    public class data {
        public String version;
        public String title;
        public List<String> remark;
        public String download;
        public String fileName;
        public String isup;
        public String button1;
        public String button2;
    }
}
