/*
 * Runs a time clock and an hours report on top of the host activity's WorkingHourPresenter, which
 * answers through setUsers/showUsers, setWorkTimes/showWorkTimes and updateWorkTimes. onCreateView
 * binds the views and sets the default date range, then onActivityCreated asks for the staff list
 * and the first search. The same users list feeds both spinners: the punch spinner lists the staff
 * as they are, while the staff filter puts an "all" entry first, so its positions are one ahead.
 * The range and the last loaded work times are kept in fields and reused by searching, punching
 * and printing.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.BaseActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.seed.StringUtil;
import app.presenter.WorkingHourPresenter;
import app.print.receipt.PosPrinterService;
import app.util.date.DateFormatter;
import app.util.number.QuantityFormatter;
import util.DateUtil;
import util.ErrorLogger;

/**
 * The time clock: a staff member picks their name and gives their password to clock in or out;
 * below, the staff hours report of a range (one staff member or all) with the total, printable.
 */
public class WorkingHourFragment extends BaseFragment2 {

    private Spinner userSpinner;
    private Spinner staffSpinner;
    private EditText passwordField;
    private EditText startField;
    private EditText endField;
    private ListView listView;
    private TextView totalView;
    /**
     * Starts empty so that punching or filtering before the presenter delivers the staff finds an
     * empty list; setUsers replaces it with the list it is given.
     */
    private List<User> users = new ArrayList<>();
    /**
     * The rows last shown; printReport totals these rather than querying again.
     */
    private List<WorkTime> workTimes = new ArrayList<>();
    /**
     * Range bounds held as date and time text joined by a space; showRange formats them for the
     * two fields.
     */
    private String startDate;
    private String endDate;

    @SuppressWarnings("unchecked")
    private WorkingHourPresenter presenter() {
        // Works only when the host is a BaseActivity whose presenter is a WorkingHourPresenter;
        // any other host makes this cast throw ClassCastException.
        return ((BaseActivity<?, WorkingHourPresenter>) getActivity()).getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_working_hour, container, false);
        userSpinner = view.findViewById(R.id.spUser);
        staffSpinner = view.findViewById(R.id.spStaff);
        passwordField = view.findViewById(R.id.etPassword);
        startField = view.findViewById(R.id.startDateTime);
        endField = view.findViewById(R.id.endDateTime);
        listView = view.findViewById(R.id.listView);
        totalView = view.findViewById(R.id.tvTotalHours);
        view.findViewById(R.id.btnPunch).setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.btnPrint).setOnClickListener(this);
        startField.setOnClickListener(this);
        endField.setOnClickListener(this);
        String[] range = StringUtil.defaultDateRange();
        startDate = range[0];
        endDate = range[1];
        showRange();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter().loadUsers();
        refresh();
    }

    private void showRange() {
        startField.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endField.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnPunch) {
            // With no staff loaded the presenter gets a null user; otherwise the punch spinner's
            // position indexes users directly.
            User user = users.isEmpty() ? null : users.get(userSpinner.getSelectedItemPosition());
            presenter().punch(user, passwordField.getText().toString());
            // The password field is cleared right after each attempt, whatever the result.
            passwordField.setText("");
        } else if (id == R.id.btnSearch) {
            refresh();
        } else if (id == R.id.btnPrint) {
            printReport();
        } else if (id == R.id.startDateTime) {
            StringUtil.showDateTimePicker(startDate, getActivity(), (date, time) -> {
                // The picker's date and time are joined with a space into the stored bound; the
                // search is not rerun until Search is pressed.
                startDate = date + " " + time;
                showRange();
            });
        } else if (id == R.id.endDateTime) {
            StringUtil.showDateTimePicker(endDate, getActivity(), (date, time) -> {
                endDate = date + " " + time;
                showRange();
            });
        }
    }

    /** Searches the range for the staff chosen (the first entry is everyone). */
    public void refresh() {
        int pos = staffSpinner.getSelectedItemPosition();
        // Position 0 is "all" and sends user id 0, and position p maps to users[p - 1]. With staff
        // Ann and Bob the list reads All, Ann, Bob, so position 2 picks Bob. A position past the
        // end of the list also falls back to 0.
        long userId = pos > 0 && pos <= users.size() ? users.get(pos - 1).getId() : 0;
        presenter().loadWorkTimes(startDate, endDate, userId);
    }

    public void setUsers(List<User> users) {
        this.users = users;
        List<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getAccount());
        }
        userSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        List<String> staff = new ArrayList<>(names);
        // The "all" entry goes into a copy, so the punch spinner's list stays aligned with users.
        staff.add(0, getString(R.string.all));
        staffSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, staff));
    }

    public void showUsers(List<User> users) {
        setUsers(users);
    }

    public void setWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        List<String> rows = new ArrayList<>();
        double total = 0;
        for (WorkTime w : workTimes) {
            total += w.getHours();
            // An open shift has no punch-out and shows a blank end time; the hours are shown with
            // two decimals.
            rows.add(w.getUserName() + "  " + DateFormatter.formatDateTime(w.getPunchIn(), dateFormat, timeFormat)
                    + " - " + (w.getPunchOut() == null ? "" : DateFormatter.formatDateTime(w.getPunchOut(), dateFormat, timeFormat))
                    + "  " + QuantityFormatter.formatDecimal(w.getHours(), 2));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The total is the sum of every row's hours, so rows of 3.5 and 2.25 give 5.75.
        totalView.setText(QuantityFormatter.formatDecimal(total, 2));
    }

    public void showWorkTimes(List<WorkTime> workTimes) {
        setWorkTimes(workTimes);
    }

    /** A punch was recorded: says which, then shows the range again. */
    public void updateWorkTimes(List<WorkTime> punched) {
        // The first entry is taken as the punch just recorded; no punch-out means it was a
        // clock-in.
        WorkTime w = punched.get(0);
        int message = w.getPunchOut() == null ? R.string.msgClockedIn : R.string.msgClockedOut;
        Toast.makeText(getActivity(), getString(message, w.getUserName()), Toast.LENGTH_LONG).show();
        // Reloads the current range so the new or closed shift appears.
        refresh();
    }

    /** The hours of each staff member in the range, on the report printer. */
    private void printReport() {
        POSPrinterSetting printer = featureChecker.getReportPrinter();
        // Without an enabled report printer nothing is printed and a message is shown.
        if (!printer.isEnable()) {
            Toast.makeText(getActivity(), R.string.msgNoReportPrinter, Toast.LENGTH_LONG).show();
            return;
        }
        // Insertion order keeps each staff member where they first appear: rows Ann 3.5, Bob 2,
        // Ann 1 give Ann 4.5, then Bob 2.
        Map<String, Double> hours = new LinkedHashMap<>();
        for (WorkTime w : workTimes) {
            Double h = hours.get(w.getUserName());
            hours.put(w.getUserName(), (h == null ? 0 : h) + w.getHours());
        }
        Report report = new Report(0, getString(R.string.lbHours));
        for (Map.Entry<String, Double> e : hours.entrySet()) {
            report.getReportItems().add(new ReportItem(0, e.getKey(), e.getValue(), 0));
        }
        List<Report> reports = new ArrayList<>();
        reports.add(report);
        try {
            // The printed range is the current startDate and endDate, along with the present time;
            // any failure is logged and reported with a toast.
            new PosPrinterService(getActivity()).printReport(printer, reports, getString(R.string.titleWorkingHour),
                    startDate, endDate, DateUtil.getCurrentDateTime(), "");
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(getActivity(), R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
