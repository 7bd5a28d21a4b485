package tms.tw.publictransit.TaichungCityBus.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The date in that pattern, month names in English (e.g. "Mar-05 14:30"). */
    public static String format(Date date, String pattern) {
        // A new formatter on each call, as SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
