/*
 * Wraps only a list of user rows, with no code or message. Every row field is a String, including
 * id, level and loginnum.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class Items {
    public List<items> items;

    /**
     * Non-static inner class, so creating a row directly needs an Items instance.
     */
    public class items {
        public String daishu;
        public String ddusername;
        public String email;
        public String id;
        public String jg_username;
        public String level;
        public String realname;
        public String regtime;
        public String loginnum;
        public String month;
        public String shareman;
        public String qq;
        public String avatar;
        public String username;
    }
}
