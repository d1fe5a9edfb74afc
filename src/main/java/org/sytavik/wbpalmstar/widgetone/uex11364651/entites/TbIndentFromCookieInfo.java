/*
 * Has no code or msg. The rows sit at data.data.group as untyped maps from String keys to Object
 * values.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.util.List;
import java.util.Map;

public class TbIndentFromCookieInfo {
    public data data;

    public class data {
        public data2 data;

        public class data2 {
            public List<Map<String, Object>> group;
        }
    }
}
