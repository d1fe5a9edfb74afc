package org.sytavik.wbpalmstar.widgetone.uex11364651.view.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * @return the date, or null when the text does not fit the pattern
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whether the date falls on today.
     */
    public static boolean isSameDay(Date date) {
        return date != null && new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)
                .equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
    }

    /**
     * Whether the date falls in the current hour of today.
     */
    public static boolean isSameHour(Date date) {
        if (date == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        return isSameDay(date) && then.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY);
    }
}
