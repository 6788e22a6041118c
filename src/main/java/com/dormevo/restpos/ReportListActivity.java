/*
 * Loads the reports for a date range and shows them in a detail fragment beside a list of report
 * kinds. onCreate sets a default range, shows it in the two date fields and runs a first search.
 * The date fields open a picker that rewrites the range and the fields; the Search button or the
 * list's first row runs the search again. search hands the range to the presenter, plus the
 * signed-in account for the staff report, and showReports packs the range, type and reports into a
 * new detail fragment.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Report;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;

import app.db.seed.StringUtil;
import app.ui.ReportDetailFragment;
import app.util.date.DateFormatter;
import presenter.ReportPresenter;

/**
 * The reports: the sales report of a range shown (print, e-mail, CSV) beside the list of the
 * other reports (tax, void). bundleReportType 1 is the staff (shift) report: the signed-in staff
 * member's own sales.
 */
public class ReportListActivity extends BaseActivity<ReportListActivity, ReportPresenter> {

    /**
     * 1 selects the staff report. Any other value, including 0 when the extra is absent, selects
     * the full report with the list of report kinds.
     */
    private int reportType;
    /**
     * Range bounds in stored form, with date and time joined by a space; the date fields only show
     * them formatted with the date and time patterns.
     */
    private String startDate;
    private String endDate;
    private EditText startField;
    private EditText endField;

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        reportType = getIntent().getIntExtra("bundleReportType", 0);
        setTitle(reportType == 1 ? R.string.titleReportStaff : R.string.titleReport);
        startField = findViewById(R.id.startDateTime);
        endField = findViewById(R.id.endDateTime);
        startField.setOnClickListener(this);
        endField.setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        ListView list = findViewById(R.id.lvReports);
        // The staff report hides the list, so the tax and void screens are not offered from it.
        if (reportType == 1) {
            list.setVisibility(View.GONE);
        } else {
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                    getString(R.string.titleReport), getString(R.string.titleReportTax), getString(R.string.titleReportVoid)}));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // Row 0 is the sales report itself and reruns the search; row 1 opens the tax
                // report and row 2 the void report.
                if (position == 0) {
                    search();
                } else {
                    startActivity(new Intent(this, position == 1 ? ReportTaxActivity.class : ReportVoidActivity.class));
                }
            });
        }
        // The range is set and shown before the first search so that search sends these bounds
        // rather than nulls.
        String[] range = StringUtil.defaultDateRange();
        startDate = range[0];
        endDate = range[1];
        showRange();
        search();
    }

    private void showRange() {
        startField.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endField.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    private void search() {
        // An empty account is sent for the full report, and also for a staff report when no user
        // is signed in.
        presenter.loadReports(startDate, endDate,
                reportType == 1 && getCurrentUser() != null ? getCurrentUser().getAccount() : "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            search();
        } else if (v.getId() == R.id.startDateTime) {
            StringUtil.showDateTimePicker(startDate, this, (date, time) -> {
                // The picked date and time are stored joined by one space and redisplayed; the
                // search itself waits for Search or the list's first row.
                startDate = date + " " + time;
                showRange();
            });
        } else if (v.getId() == R.id.endDateTime) {
            StringUtil.showDateTimePicker(endDate, this, (date, time) -> {
                endDate = date + " " + time;
                showRange();
            });
        }
    }

    /** Shows the report in the detail pane. */
    public void showReports(ArrayList<Report> reports) {
        // The range is read from the fields at the moment of the call.
        Bundle args = new Bundle();
        args.putString("fromDate", startDate);
        args.putString("toDate", endDate);
        args.putInt("bundleReportType", reportType);
        args.putInt("bundleShowingType", 0);
        args.putString("bundleTitle", getString(reportType == 1 ? R.string.titleReportStaff : R.string.titleReport));
        args.putParcelableArrayList("bundleReport", reports);
        ReportDetailFragment fragment = new ReportDetailFragment();
        fragment.setArguments(args);
        // commitNow replaces the detail fragment at once rather than on a later pass, so each
        // result set shows immediately in place of the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, fragment).commitNow();
    }
}
