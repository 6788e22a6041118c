package app.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the stored date texts ("yyyy-MM-dd", "HH:mm" and "yyyy-MM-dd HH:mm", as the order and
 * report columns hold them) in the display patterns of the settings.
 */
public final class DateFormatter {

    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");

    private DateFormatter() {
    }

    /**
     * Reads a stored date, time or date-time. The time may follow the date with or without a
     * space ("2024-05-0114:30" comes from date + time). A time alone falls on today. Returns
     * null for empty or unreadable text.
     */
    public static Date parse(String stored) {
        if (stored == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear(Calendar.MILLISECOND);
        Matcher date = DATE.matcher(stored);
        int from = 0;
        boolean found = false;
        if (date.find()) {
            c.set(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)) - 1,
                    Integer.parseInt(date.group(3)), 0, 0, 0);
            from = date.end();
            found = true;
        }
        Matcher time = TIME.matcher(stored);
        if (time.find(from)) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.group(1)));
            c.set(Calendar.MINUTE, Integer.parseInt(time.group(2)));
            c.set(Calendar.SECOND, time.group(3) == null ? 0 : Integer.parseInt(time.group(3)));
            found = true;
        } else if (found) {
            c.set(Calendar.SECOND, 0);
        }
        return found ? c.getTime() : null;
    }

    /** The stored value in the given pattern; "" when it cannot be read. */
    public static String format(String stored, String pattern) {
        Date d = parse(stored);
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    /** In the date pattern of the settings. */
    public static String format(String stored, app.core.AppPreferences settings) {
        return format(stored, settings.getDateFormat());
    }

    public static String format(String stored, String dateFormat, String timeFormat) {
        return format(stored, dateFormat + " " + timeFormat);
    }

    public static String formatDateTime(String stored, String dateFormat, String timeFormat) {
        return format(stored, dateFormat, timeFormat);
    }

    public static String formatForDisplay(String stored, String dateFormat, String timeFormat) {
        return format(stored, dateFormat, timeFormat);
    }

    public static String formatDate(String stored, String dateFormat) {
        return format(stored, dateFormat);
    }

    public static String formatTime(String stored, String timeFormat) {
        return format(stored, timeFormat);
    }

    /** Short weekday name of a stored date, e.g. "Mon"; shown before the full arrive time. */
    public static String formatDay(String stored) {
        return format(stored, "EEE");
    }

    /** Same as {@link #formatDay}: the weekday that leads the arrive-time text. */
    public static String formatDate(String stored) {
        return formatDay(stored);
    }
}
