/*
 * Shows a date picker and opens the time picker only after a date is picked. The listener receives
 * both values together, and nothing is reported if the date step is not completed.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;

import util.DatePickerHelper;
import util.TimePickerHelper;

/** Picks a date, then a time, starting at a stored "yyyy-MM-dd HH:mm". */
public final class DateTimePicker {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String date, String time);
    }

    private DateTimePicker() {
    }

    public static void show(Context context, String dateTime, OnDateTimeSetListener listener) {
        // For "yyyy-MM-dd HH:mm" this takes the "HH:mm" after index 11. Null input or input of 11
        // characters or fewer starts the time picker with an empty string.
        String time = dateTime != null && dateTime.length() > 11 ? dateTime.substring(11) : "";
        DatePickerHelper.show(context, dateTime, date ->
                TimePickerHelper.show(context, time, picked -> listener.onDateTimeSet(date, picked)));
    }
}
