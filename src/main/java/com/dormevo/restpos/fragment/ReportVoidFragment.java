/*
 * Shows cancelled orders for a chosen date-time range, with their count and total, and sends them
 * as a CSV by e-mail. The range starts from StringUtil.defaultDateRange and changes through the
 * date-time pickers. search asks the host presenter for the orders, and the presenter answers
 * through setOrders. refresh redraws the rows and totals from orders; sort reorders that list in
 * place and calls refresh.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.ReportVoidActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.db.seed.OrderActions;
import app.db.seed.StringUtil;
import app.util.date.DateFormatter;
import util.CsvWriter;
import util.ErrorLogger;

/**
 * The void report: the orders cancelled in a range with who cancelled them and why, their total;
 * sortable by order number, time or amount, and exported as CSV by e-mail.
 */
public class ReportVoidFragment extends BaseFragment2 {

    private EditText startField;
    private EditText endField;
    private ListView listView;
    private TextView countView;
    private TextView totalView;
    /**
     * Held as text "date time"; the pickers rebuild it from their two parts.
     */
    private String startDate;
    private String endDate;
    /**
     * Replaced by setOrders; sort reorders it in place.
     */
    private List<Order> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_void, container, false);
        startField = view.findViewById(R.id.startDateTime);
        endField = view.findViewById(R.id.endDateTime);
        listView = view.findViewById(R.id.listView);
        countView = view.findViewById(R.id.tvCount);
        totalView = view.findViewById(R.id.tvAmount);
        startField.setOnClickListener(this);
        endField.setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        // The default range is shown at once; the first search runs later in onActivityCreated.
        String[] range = StringUtil.defaultDateRange();
        startDate = range[0];
        endDate = range[1];
        showRange();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Searched once the host exists, because search casts getActivity to ReportVoidActivity.
        search();
    }

    private void showRange() {
        // Both fields show the stored text reformatted with the base class's date and time
        // formats.
        startField.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endField.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    private void search() {
        ((ReportVoidActivity) getActivity()).getPresenter().loadVoidOrders(startDate, endDate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            search();
        } else if (v.getId() == R.id.startDateTime) {
            StringUtil.showDateTimePicker(startDate, getActivity(), (date, time) -> {
                // The picker's date and time are joined with one space, the same shape as the
                // default range.
                startDate = date + " " + time;
                showRange();
            });
        } else if (v.getId() == R.id.endDateTime) {
            StringUtil.showDateTimePicker(endDate, getActivity(), (date, time) -> {
                endDate = date + " " + time;
                showRange();
            });
        }
    }

    public void setOrders(List<Order> orders) {
        // Keeps the presenter's list itself, so sort changes it directly.
        this.orders = orders;
        refresh();
    }

    /** 0 by order number, 1 by order time, 2 by amount. */
    public void sort(int sortType, boolean asc) {
        Comparator<Order> by;
        // Time compares the end-time text, so its order is alphabetical on that text;
        // String.valueOf turns a null time into "null" instead of throwing.
        if (sortType == 1) {
            by = (a, b) -> String.valueOf(a.getEndTime()).compareTo(String.valueOf(b.getEndTime()));
        } else if (sortType == 2) {
            by = (a, b) -> Double.compare(a.getAmount(), b.getAmount());
        } else {
            by = (a, b) -> Long.compare(a.getId(), b.getId());
        }
        // Descending uses the reversed comparator, so ties keep their relative order in both
        // directions.
        Collections.sort(orders, asc ? by : Collections.reverseOrder(by));
        refresh();
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        // The total is summed in the same pass, so it always matches the rows shown.
        double total = 0;
        for (Order o : orders) {
            total += o.getAmount();
            // A missing cancel person or reason prints as an empty field, not "null".
            rows.add("#" + o.getId() + "  " + DateFormatter.formatDateTime(o.getEndTime(), dateFormat, timeFormat)
                    + "  " + currencyFormat.format(o.getAmount()) + "  " + nonNull(o.getCancelPerson())
                    + "  " + nonNull(o.getCancelReason()));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The count and total cover every loaded order, whatever the sort.
        countView.setText(String.valueOf(orders.size()));
        totalView.setText(currencyFormat.format(total));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public void exportReport() {
        // With nothing to report only a toast is shown and no file is written.
        if (orders.isEmpty()) {
            Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_LONG).show();
            return;
        }
        List<String[]> lines = new ArrayList<>();
        // Three single-cell lines (title, from, to) come before the column headings, so the CSV is
        // written without a separate header.
        lines.add(new String[]{getString(R.string.titleReportVoid)});
        lines.add(new String[]{getString(R.string.rpFrom) + startDate});
        lines.add(new String[]{getString(R.string.rpTo) + endDate});
        lines.add(new String[]{getString(R.string.lbOrderNo), getString(R.string.lbDate), getString(R.string.amount),
                getString(R.string.lbStaff), getString(R.string.lbReason)});
        for (Order o : orders) {
            lines.add(new String[]{String.valueOf(o.getId()), o.getEndTime(), String.valueOf(o.getAmount()),
                    nonNull(o.getCancelPerson()), nonNull(o.getCancelReason())});
        }
        try {
            // The file name comes from the range start, reformatted with underscores.
            String name = "Report_Void_" + DateFormatter.format(startDate, "yyyy_MM_dd");
            // Written to the cache directory; a later export for the same start date replaces the
            // file.
            String path = getActivity().getCacheDir().getPath() + "/" + name + ".csv";
            CsvWriter.write(path, null, lines);
            // Addressed to the e-mail in the tax settings, with the subject made of the shop name
            // and the file name.
            OrderActions.sendEmail(getActivity(), path, new String[]{taxSettings.getEmail()},
                    taxSettings.getName() + " - " + name);
        } catch (IOException e) {
            ErrorLogger.log(e);
            Toast.makeText(getActivity(), R.string.msgExportFailed, Toast.LENGTH_LONG).show();
        }
    }
}
