/*
 * Keeps the older listener type and forwards to DateTimePicker.show, adapting the listener with a
 * method reference, so both pickers behave the same.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;

/** The older screens' date-then-time picker (see {@link DateTimePicker}). */
public final class DatePickerFragment {

    public interface OnDateSetListener {
        void onDateSet(String date, String timeStr);
    }

    private DatePickerFragment() {
    }

    public static void show(Context context, String dateTime, OnDateSetListener listener) {
        DateTimePicker.show(context, dateTime, listener::onDateSet);
    }
}
