/*
 * A dialog with a date picker above a 24-hour time picker, both starting at the dateTime argument,
 * or at the current time when that does not parse. OK reports "yyyy-MM-dd" and "HH:mm" to the
 * listener; Cancel reports nothing. The listener lives only in a field set by newInstance and is
 * not in the arguments. A copy rebuilt by the system therefore has none, and onCreate closes it.
 */
package com.dormevo.restpos.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.db.seed.StringUtil;

/** A date and a time picked together ("yyyy-MM-dd", "HH:mm"), starting at the given date-time. */
public class DateTimePickerFragment extends DialogFragment {

    public interface OnDateTimeSetListener extends DateTimePicker.OnDateTimeSetListener {
    }

    private OnDateTimeSetListener listener;

    /**
     * Create instances only through this method. A fragment built any other way has no listener
     * and closes itself in onCreate.
     */
    public static DateTimePickerFragment newInstance(String dateTime, OnDateTimeSetListener listener) {
        DateTimePickerFragment fragment = new DateTimePickerFragment();
        Bundle args = new Bundle();
        args.putString("dateTime", dateTime);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the host's callback is gone: the picker closes rather than
        // taking a pick that goes nowhere.
        if (listener == null) {
            // Turning off the dialog before dismissing keeps an empty dialog from being shown.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        Date start = StringUtil.parseDateTime(requireArguments().getString("dateTime"));
        // If the date-time does not parse, the calendar stays at the current time.
        if (start != null) {
            calendar.setTime(start);
        }
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(requireContext());
        // Calendar months and DatePicker months are both zero-based, so no conversion is needed
        // here.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        // The +1 turns the zero-based month back into the calendar number, so
                        // index 2 becomes "03". Locale.US keeps the digits ASCII.
                        listener.onDateTimeSet(
                                String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()),
                                String.format(Locale.US, "%02d:%02d", timePicker.getHour(), timePicker.getMinute()));
                    }
                })
                .create();
    }
}
