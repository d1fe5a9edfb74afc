/*
 * Holds a message, a String code and a data object with three String fields; is_exist and
 * is_chat_ok are Strings, not booleans.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class RegisterIm {
    public String msg;
    public String code;
    public data data;

    public class data {
        public String chat_user;
        public String is_exist;
        public String is_chat_ok;
    }
}
