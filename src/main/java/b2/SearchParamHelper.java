package b2;

import android.content.Context;

import com.dormevo.restpos.fragment.DatePickerFragment;

import app.db.seed.StringUtil;

/** The date-time range of the older search screens: picking a bound, checking the end, the default. */
public final class SearchParamHelper {

    public interface Callback {
        void onInvalid();

        void onSelected();
    }

    private SearchParamHelper() {
    }

    public static void showDatePicker(String dateTime, Context context, DatePickerFragment.OnDateSetListener listener) {
        DatePickerFragment.show(context, dateTime, listener);
    }

    /** An end before the start is refused (with a message); otherwise selected. */
    public static void confirmDate(String end, String start, Context context, Callback callback) {
        StringUtil.checkRange(end, start, context, new StringUtil.RangeCallback() {
            @Override
            public void onValid() {
                callback.onSelected();
            }

            @Override
            public void onInvalid() {
                callback.onInvalid();
            }
        });
    }

    /** Today from its first to its last minute. */
    public static String[] getDefaultRange() {
        return StringUtil.defaultDateRange();
    }
}
