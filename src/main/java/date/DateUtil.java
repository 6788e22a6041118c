package date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Today's weekday and the time stamps of order screens. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Today's weekday as Calendar numbers it: 1 Sunday ... 7 Saturday. */
    public static int getToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** e.g. "2024-05-01 14:05:09". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
