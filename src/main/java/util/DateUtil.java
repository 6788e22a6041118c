package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date and time in the text forms the database stores.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** e.g. "2024-05-01". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** e.g. "2024-05-01 14:05". */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** Today, e.g. "2024-05-01". */
    public static String getToday() {
        return getCurrentDate();
    }

    /** A time stamp for file names, e.g. "20240501_140509". */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** e.g. "14:05". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
