/*
 * Opens the platform date picker preset to a yyyy-MM-dd text and returns the user's choice in that
 * same form through a listener, which is not called when the dialog is dismissed.
 */
package util;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a date picker at a yyyy-MM-dd date (today when empty or unreadable) and hands back the
 * picked date in that form.
 */
public final class DatePickerHelper {

    public interface DatePickerListener {
        void onDateSelected(String date);
    }

    public interface DateSelectCallback extends DatePickerListener {
    }

    private static final String FORMAT = "yyyy-MM-dd";

    private DatePickerHelper() {
    }

    public static void show(Context context, String date, DatePickerListener listener) {
        // Locale.US keeps the digits ASCII whatever the device language, matching the stored text.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        Calendar c = Calendar.getInstance();
        try {
            if (date != null && !date.isEmpty()) {
                c.setTime(format.parse(date));
            }
        } catch (ParseException ignored) {
            // opens at today
        }
        // The picker's month is zero-based, as Calendar's is, so it is passed in and taken back
        // unchanged.
        new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            listener.onDateSelected(format.format(picked.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showDatePicker(Context context, String date, DatePickerListener listener) {
        show(context, date, listener);
    }
}
