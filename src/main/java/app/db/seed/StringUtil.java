package app.db.seed;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import java.util.Date;

import app.util.date.DateFormatter;
import common.Clock;

/** Date-range helpers of the search screens, on stored "yyyy-MM-dd[ HH:mm]" texts. */
public final class StringUtil {

    public interface RangeCallback {
        void onValid();

        void onInvalid();
    }

    public interface DateChangeCallback {
        void onValid();

        void onInvalid();
    }

    private StringUtil() {
    }

    /** The stored date-time as a Date; null when unreadable. */
    public static Date parseDateTime(String dateTime) {
        return DateFormatter.parse(dateTime);
    }

    /** Today from 00:00 to 23:59:59. */
    public static String[] defaultDateRange() {
        return getDayBounds(Clock.currentDate());
    }

    /** The first minute and the last second of a date: {date 00:00, date 23:59:59}. */
    public static String[] getDayBounds(String date) {
        return new String[]{date + " 00:00", date + " 23:59:59"};
    }

    /** An end earlier than the start is refused with a toast; otherwise accepted. */
    public static void checkRange(String end, String start, Context context, RangeCallback callback) {
        if (isBefore(end, start)) {
            Toast.makeText(context, R.string.helperEndBeforeStart, Toast.LENGTH_LONG).show();
            callback.onInvalid();
        } else {
            callback.onValid();
        }
    }

    /** The same check for a picked end date against the start date. */
    public static void validateDateChange(String endDate, String startDate, Context context, DateChangeCallback callback) {
        checkRange(endDate, startDate, context, new RangeCallback() {
            @Override
            public void onValid() {
                callback.onValid();
            }

            @Override
            public void onInvalid() {
                callback.onInvalid();
            }
        });
    }

    private static boolean isBefore(String a, String b) {
        Date da = parseDateTime(a);
        Date db = parseDateTime(b);
        return da != null && db != null && da.before(db);
    }

    /** The default pair of range values: today's first minute and last second. */
    public static String[] getValuePair() {
        return defaultDateRange();
    }

    /** Picks a date and a time starting at the stored date-time (the report and expense ranges). */
    public static void showDateTimePicker(String dateTime, Context context,
                                          com.dormevo.restpos.fragment.DateTimePicker.OnDateTimeSetListener listener) {
        if (listener instanceof com.dormevo.restpos.fragment.DateTimePickerFragment.OnDateTimeSetListener) {
            // the order arrive time: the picker fragment, starting at the stored date-time
            com.dormevo.restpos.fragment.DateTimePickerFragment.newInstance(dateTime,
                    (com.dormevo.restpos.fragment.DateTimePickerFragment.OnDateTimeSetListener) listener)
                    .show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "dateTimePicker");
        } else {
            com.dormevo.restpos.fragment.DateTimePicker.show(context, dateTime, listener);
        }
    }
}
