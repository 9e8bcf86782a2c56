/*
 * Formats millisecond times as text and maps Calendar's weekday numbering to a Monday-first one.
 */
package info.privenix.dididh.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The day of the time, as yyyy-MM-dd: one key per day.
     */
    public static String formatDate(long millis) {
        // A new formatter is built on every call and uses the default time zone.
        return format(millis, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
    }

    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * 1 for Monday through 7 for Sunday.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts Sunday as 1 and Saturday as 7. Subtracting one gives Monday 1 and Sunday
        // 0, and the next line turns that 0 into 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }
}
