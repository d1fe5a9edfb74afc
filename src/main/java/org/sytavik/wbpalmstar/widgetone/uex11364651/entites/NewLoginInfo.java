/*
 * Holds a code and message whose data has an original part with an access token, an int expiry and
 * a user, plus a headers part and an untyped exception value.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class NewLoginInfo {
    public int code;
    public String msg;
    public Data data;

    public static class Data {

        public OriginalBean original;
        public HeadersBean headers;

        /**
         * Object, so it accepts any value type; callers must check the type before use.
         */
        public Object exception;

        public static class OriginalBean {

            public String access_token;
            /**
             * expires_in is an int; its unit is not fixed here.
             */
            public int expires_in;
          public UserBean user;

            public static class UserBean {
                public int id;
                public String realname;
                public String ddusername;
                /**
                 * money and jifenbao are ints, so fractional values cannot be kept.
                 */
                public int money;
                public int jifenbao;

            }
        }

        /**
         * Declares no fields, so an instance carries no header data.
         */
        public static class HeadersBean {
        }
    }
}
