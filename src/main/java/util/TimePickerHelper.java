/*
 * Opens an Android time picker seeded from an "HH:mm" text or the current time, and reports the
 * picked time back as zero-padded "HH:mm". showTimePicker and TimeSelectCallback are plain aliases
 * for show and the listener.
 */
package util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a time picker at an HH:mm time (now when empty or unreadable) and hands back the picked
 * time in that form.
 */
public final class TimePickerHelper {

    public interface TimePickerListener {
        void onTimeSelected(String time);
    }

    public interface TimeSelectCallback extends TimePickerListener {
    }

    private TimePickerHelper() {
    }

    public static void show(Context context, String time, TimePickerListener listener) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Null gives no parts, so the dialog opens at now. The text needs at least two
        // colon-separated parts; if the hour parses but the minute does not, the parsed hour is
        // kept with the current minute.
        String[] parts = time == null ? new String[0] : time.split(":");
        try {
            if (parts.length >= 2) {
                hour = Integer.parseInt(parts[0].trim());
                minute = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException ignored) {
            // opens at now
        }
        // A pick of 9 and 5 comes back as "09:05"; the clock style follows the device's 24-hour
        // setting.
        new TimePickerDialog(context, (view, h, m) ->
                listener.onTimeSelected(String.format(Locale.US, "%02d:%02d", h, m)),
                hour, minute, DateFormat.is24HourFormat(context)).show();
    }

    public static void showTimePicker(Context context, String time, TimePickerListener listener) {
        show(context, time, listener);
    }
}
