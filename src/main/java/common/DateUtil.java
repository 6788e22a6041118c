package common;

/** Now, for the course printing: as text and in milliseconds (util.DateUtil gives the time as text). */
public final class DateUtil {

    private DateUtil() {
    }

    public static String getCurrentDateTime() {
        return util.DateUtil.getCurrentDateTime();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
