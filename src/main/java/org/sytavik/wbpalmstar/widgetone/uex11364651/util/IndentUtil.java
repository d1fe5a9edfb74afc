package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

/**
 * Order states: 2 and 3 paid (rebate pending), 5 settled, 4 invalid.
 */
public class IndentUtil {
    /**
     * @param type the platform searched: "0" Taobao, "1" mall, "2" PDD
     */
    public static String getState(String type, int status) {
        switch (status) {
            case 2:
            case 3:
                return "已付款";
            case 5:
                return "已结算";
            case 4:
                return "已失效";
            default:
                return "2".equals(type) ? "待付款" : "未知";
        }
    }

    public static class PDDIndentUtil {
        /**
         * The status filter of a tab: 0 all, 1 paid, 2 settled, 3 invalid.
         */
        public static String compareIndent(int tab) {
            switch (tab) {
                case 1:
                    return "2";
                case 2:
                    return "5";
                case 3:
                    return "4";
                default:
                    return "-1";
            }
        }

        public static String getState(int status) {
            return IndentUtil.getState("2", status);
        }
    }
}
