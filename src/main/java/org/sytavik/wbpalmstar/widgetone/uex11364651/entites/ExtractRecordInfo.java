/*
 * Holds a code, a message and a list of records nested two inner classes deep. Each record has a
 * double money value and string fields for the serial, the time, the status and a reason.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;

public class ExtractRecordInfo {
    public int code;
    public String msg;
    public data data;

    public class data {
        public List<records> records;

        /**
         * Inner class of an inner class: creating one directly needs a data instance, which in
         * turn needs an ExtractRecordInfo.
         */
        public class records {
            public double money;
            public String trade_sn;
            public String dotime;
            public String status;
            public String why;
        }
    }
}
