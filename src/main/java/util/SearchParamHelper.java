package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The end date of a date-range search from the report period settings. */
public final class SearchParamHelper {

    private SearchParamHelper() {
    }

    /**
     * The last day of the period (0 day, 1 week starting on firstDayOfWeek, 2 month) holding
     * endDate, one day later when the business day ends after midnight (dayEndTime before
     * dayStartTime). Returns endDate as given when it does not parse.
     */
    public static String adjustEndDate(String endDate, int periodType, int firstDayOfWeek, String dayStartTime,
                                       String dayEndTime, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(endDate));
        } catch (ParseException e) {
            return endDate;
        }
        if (periodType == 1) {
            while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            c.add(Calendar.DAY_OF_MONTH, 6);
        } else if (periodType == 2) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (dayEndTime.compareTo(dayStartTime) < 0) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return format.format(c.getTime());
    }

    /**
     * The end date of a search from the period's bounds: the date of toDateTime when it ends
     * at or before dayEndTime, else the day after it (the business day runs past midnight);
     * endDate when toDateTime does not parse.
     */
    public static String resolveEndDate(String endDate, String fromDateTime, String toDateTime, String dateFormat,
                                        String timeFormat, String dayEndTime) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat + " " + timeFormat, Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(toDateTime));
        } catch (ParseException e) {
            return endDate;
        }
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
        if (time.compareTo(dayEndTime) > 0) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat(dateFormat, Locale.US).format(c.getTime());
    }
}
