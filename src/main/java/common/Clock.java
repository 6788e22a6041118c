package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current moment in the text forms the database columns use. */
public final class Clock {

    private Clock() {
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm", as order and payment times are stored. */
    public static String now() {
        return now("yyyy-MM-dd HH:mm");
    }

    public static String currentDateTime() {
        return now();
    }

    /** "yyyy-MM-dd". */
    public static String currentDate() {
        return now("yyyy-MM-dd");
    }

    public static String getDate() {
        return currentDate();
    }

    /** "HH:mm". */
    public static String currentTime() {
        return now("HH:mm");
    }

    public static String getTime() {
        return currentTime();
    }

    /** "yyyyMMddHHmmss", for file names. */
    public static String timestamp() {
        return now("yyyyMMddHHmmss");
    }
}
