package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.DatePickerHelper;

/**
 * Base of the record lists searched by a date range: today by default; a tap on a date field
 * picks another day. The bounds are kept in the stored form (yyyy-MM-dd, HH:mm).
 */
public class BaseListFragment extends BaseFragment {

    /** The stored date form, which the search bounds and the date picker use. */
    protected final String dateFormat = "yyyy-MM-dd";
    protected final String timeFormat = "HH:mm";
    protected EditText startDateEdit;
    protected EditText endDateEdit;
    protected EditText startDateView;
    protected EditText endDateView;
    protected TextView emptyView;
    protected Button searchButton;
    protected RecyclerView recyclerView;
    /** Report period: 0 day, 1 week, 2 month. */
    protected int periodType;
    protected int firstDayOfWeek = Calendar.SUNDAY;
    protected String dayStartTime = "00:00";
    protected String dayEndTime = "23:59";
    protected String startDate = new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
    protected String endDate = startDate;
    protected String startTime = dayStartTime;
    protected String endTime = dayEndTime;
    protected String fromDateTime = startDate + " " + startTime;
    protected String toDateTime = endDate + " " + endTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindDate(startDateEdit != null ? startDateEdit : startDateView, true);
        bindDate(endDateEdit != null ? endDateEdit : endDateView, false);
    }

    private void bindDate(EditText field, boolean start) {
        if (field == null) {
            return;
        }
        field.setFocusable(false);
        field.setText(start ? startDate : endDate);
        field.setOnClickListener(v -> DatePickerHelper.show(requireContext(), start ? startDate : endDate, date -> {
            if (start) {
                startDate = date;
            } else {
                endDate = date;
            }
            fromDateTime = startDate + " " + startTime;
            toDateTime = endDate + " " + endTime;
            field.setText(date);
        }));
    }
}
