package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.date.DateFormatter;

/** Scheduling helpers on stored "yyyy-MM-dd HH:mm" texts. */
public final class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private TimeUtil() {
    }

    /** The given time of today if it is still ahead, else the same time tomorrow. */
    public static String getNextTime(String todayAt) {
        Date d = DateFormatter.parse(todayAt);
        if (d == null) {
            return todayAt;
        }
        if (d.getTime() <= System.currentTimeMillis()) {
            d = new Date(d.getTime() + 24L * 60 * 60 * 1000);
        }
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(d);
    }

    public static String addMinutes(String dateTime, int minutes) {
        Date d = DateFormatter.parse(dateTime);
        if (d == null) {
            return dateTime;
        }
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(d.getTime() + minutes * 60_000L));
    }

    /** Epoch milliseconds of a stored date-time; 0 when it cannot be read. */
    public static long toMillis(String dateTime) {
        Date d = DateFormatter.parse(dateTime);
        return d == null ? 0 : d.getTime();
    }

    public static boolean isBeforeNow(String date, String time) {
        return DateTimeUtils.isEarlierThanNow(date, time);
    }
}
