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

    /** Now as the logs store it, e.g. "2024-05-01 14:05:09". */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The date in backup file names, e.g. "20240501". */
    public static String getFileDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getFileTimestamp() {
        return getTimestamp();
    }

    /** e.g. "14:05". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** Now, as getCurrentDateTime. */
    public static String currentDateTime() {
        return getCurrentDateTime();
    }

    /** Now, e.g. "2024-05-01 14:05:09" (order, payment and stock operation times). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A stored date-time in the given date and time formats. */
    public static String format(String stored, String dateFormat, String timeFormat) {
        return app.util.date.DateFormatter.format(stored, dateFormat, timeFormat);
    }
}
