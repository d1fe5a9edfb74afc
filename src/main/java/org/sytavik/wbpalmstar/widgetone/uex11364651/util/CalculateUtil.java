package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic in decimal, so that 0.1 + 0.2 stays 0.3.
 */
public class CalculateUtil {
    public static String subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toPlainString();
    }

    public static String multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
    }

    /**
     * The number with the given count of decimals.
     */
    public static double conversion(int number, int scale) {
        return BigDecimal.valueOf(number).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds to two decimals and drops trailing zeros: "3.456" gives "3.46", "3.50" gives "3.5".
     */
    public static String round2AndSubZeroAndDot(String number) {
        if (number == null || number.isEmpty()) {
            return "0";
        }
        return subZeroAndDot(new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /**
     * Drops trailing zeros and a trailing dot: "3.50" gives "3.5", "4.0" gives "4".
     */
    public static String subZeroAndDot(String number) {
        if (number != null && number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return number;
    }
}
