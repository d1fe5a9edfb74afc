/*
 * Holds a code and message whose data has site links and settings strings, a float rate, an int
 * tao_fanli and two robot parts. Each robot part has an int status and a nested apply check with
 * an int if_apply and a message.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class SettingUrlInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public String website;
        public String taobaourl;
        public String xsrm;
        public String fzurl;
        /**
         * float, so decimal values are kept only approximately.
         */
        public float rate;
        public int tao_fanli;
        public String search;
        public String end;
        public String start;
        public String aboutM;
        public String userAgreement;
        /**
         * Inside data, the simple name RobotInfo means the inner class declared below, not the
         * top-level RobotInfo in this package.
         */
        public RobotInfo taoRobot;
        public RobotInfo pddRobot;

        public class RobotInfo {
            public int status;
            public CheckMembersTotal checkMembersTotal;

            /**
             * Third level of inner nesting: creating one directly needs a RobotInfo, which needs a
             * data, which needs a SettingUrlInfo.
             */
            public class CheckMembersTotal {
                public int if_apply;
                public String message;
            }
        }
    }
}
