/*
 * Holds a code and message whose data has one jump string. The nested mall class is declared but
 * no field refers to it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class MallIndexSkipInfo {

    public int code;
    public String msg;
    public data data;

    public class data {
        public String jump;

        /**
         * Not referenced by any field, so filling a MallIndexSkipInfo leaves no mall instance to
         * read.
         */
        public class mall {
            public String title;
            public String sort;
            public String cid;
            public String id;
            public String lm;
            public String pindao_url;
        }
    }
}
