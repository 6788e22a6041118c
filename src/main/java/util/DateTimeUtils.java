package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.date.DateFormatter;

/** Comparisons and steps on the stored date ("yyyy-MM-dd"), time ("HH:mm") and date-time texts. */
public final class DateTimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private DateTimeUtils() {
    }

    /** The date {@code days} days after a stored date, as "yyyy-MM-dd" (a trial's end from its start). */
    public static String formatDate(String date, int days) {
        Date d = DateFormatter.parse(date);
        return d == null ? "" : text(shift(d, days), DATE);
    }

    /** True when the start date is not after the end date. */
    public static boolean isValidDateRange(String startDate, String endDate) {
        return notAfter(startDate, endDate);
    }

    /**
     * True when the daily window is unusable: its end is not after its start. The promotion
     * form rejects the entry when this returns true.
     */
    public static boolean isInvalidTimeRange(String startTime, String endTime) {
        return notAfter(endTime, startTime);
    }

    /** True when {@code point} lies within start..end, both ends included. */
    public static boolean isOverlapping(String start, String end, String point) {
        return notAfter(start, point) && notAfter(point, end);
    }

    public static boolean isInRange(String start, String end, String dateTime) {
        return isOverlapping(start, end, dateTime);
    }

    /** True when the time lies in the daily window; a window whose end is before its start runs past midnight. */
    public static boolean isTimeInRange(String startTime, String endTime, String time) {
        if (notAfter(startTime, endTime)) {
            return isOverlapping(startTime, endTime, time);
        }
        return notAfter(startTime, time) || notAfter(time, endTime);
    }

    public static boolean isNowBetween(String start, String end) {
        return isOverlapping(start, end, common.Clock.now());
    }

    public static boolean isNowInTimeRange(String startTime, String endTime) {
        return isTimeInRange(startTime, endTime, common.Clock.currentTime());
    }

    /** True when the opening hours run past midnight (closing time not after opening time). */
    public static boolean isOvernight(String timeIn, String timeOut) {
        return notAfter(timeOut, timeIn);
    }

    /** True when date + time lies before the current minute. */
    public static boolean isEarlierThanNow(String date, String time) {
        Date d = DateFormatter.parse(date + " " + time);
        return d != null && d.before(DateFormatter.parse(common.Clock.now()));
    }

    /** True when {@code first} is not after {@code second}. */
    public static boolean isNotAfter(String first, String second) {
        return notAfter(first, second);
    }

    /** A stored date-time moved one day later, "yyyy-MM-dd HH:mm", with its seconds when it has them. */
    public static String nextDay(String dateTime) {
        Date d = DateFormatter.parse(dateTime);
        return d == null ? dateTime : text(shift(d, 1), dateTime.length() > 16 ? DATE_TIME + ":ss" : DATE_TIME);
    }

    /** A stored date moved one day later, "yyyy-MM-dd". */
    public static String nextDate(String date) {
        Date d = DateFormatter.parse(date);
        return d == null ? date : text(shift(d, 1), DATE);
    }

    /** The last {@code days} days up to today: {first date, today}. */
    public static String[] defaultDateRange(int days) {
        Date today = new Date();
        return new String[]{text(shift(today, 1 - days), DATE), text(today, DATE)};
    }

    private static boolean notAfter(String a, String b) {
        Date da = DateFormatter.parse(a);
        Date db = DateFormatter.parse(b);
        return da != null && db != null && !da.after(db);
    }

    private static Date shift(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static String text(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** A date as the stored date text ("yyyy-MM-dd"); "" for none. The style is the caller's display code. */
    public static String formatDate(Date date, int style) {
        return date == null ? "" : text(date, DATE);
    }
}
