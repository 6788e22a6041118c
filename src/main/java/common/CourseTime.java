package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** When a course's items are due: the order time plus the course's minutes. */
public final class CourseTime {

    private CourseTime() {
    }

    /** Milliseconds of orderTime ("yyyy-MM-dd HH:mm[:ss]") plus minute minutes; 0 when unreadable. */
    public static long getDueTime(String orderTime, int minute) {
        String pattern = orderTime != null && orderTime.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(orderTime).getTime() + minute * 60000L;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
