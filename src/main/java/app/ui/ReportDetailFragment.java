/*
 * Shows a report made of sections passed as a parcelable list, under a header with the company,
 * title, date range, print time and staff. It offers print, email and CSV export either through
 * the options menu or through an in-dialog toolbar, depending on showingType. Arguments are read
 * in onCreate, views are bound in onCreateView, and the header text, printer setting, service and
 * adapter are set in onActivityCreated, so the actions depend on that order. Printing runs on a
 * thread pool through AsyncPrintTask with a callback that records an error message id. Export
 * builds rows per report id and emails a CSV written to the cache directory.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportAdapter;
import app.util.date.DateFormatter;
import util.DateUtil;
import util.ErrorLogger;
import app.db.seed.OrderActions;
import error.ErrorCodes;
import app.print.receipt.PosPrinterService;
import task.AsyncPrintTask;
import task.SettlementTaskCallback;
import util.CsvWriter;
import app.util.number.QuantityFormatter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a report and lets it be printed, emailed or exported as CSV.
 */
public class ReportDetailFragment extends PosDialogFragment {

    /**
     * Read from the arguments and shared by the adapter, printing, email and CSV export.
     */
    private ArrayList<Report> reports;
    private RecyclerView recyclerView;
    private TextView companyView;
    private TextView titleView;
    private TextView fromView;
    private TextView toView;
    private TextView dateView;
    private TextView staffView;

    /**
     * Raw strings: they are formatted for the header views, but the CSV From/To rows use them
     * unformatted.
     */
    private String fromDate;
    private String toDate;
    /**
     * reportType selects which permission pair governs the menu; a showingType of 0 hides the
     * in-view toolbar.
     */
    private int reportType;
    private int showingType;
    private String staffName;
    private String reportTitle;
    /**
     * Captured once in onCreate, so print, email and CSV all carry the same timestamp.
     */
    private String printDate;
    private POSPrinterSetting printerSetting;
    /**
     * One service handles both emailing and printing the report.
     */
    private PosPrinterService reportEmailer;
    private Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        staffName = posApp.getUser().getAccount();
        printerSetting = posApp.getReportPrinter();
        // Built from the activity saved in onAttach, which runs before this method.
        reportEmailer = new PosPrinterService(activity);
        companyView.setText(company.getName());
        // The title is wrapped in asterisks, e.g. Sales becomes *** Sales ***.
        titleView.setText("*** " + reportTitle + " ***");
        dateView.setText(DateFormatter.formatDateTime(printDate, dateFormat, timeFormat));
        fromView.setText(DateFormatter.formatDateTime(fromDate, dateFormat, timeFormat));
        toView.setText(DateFormatter.formatDateTime(toDate, dateFormat, timeFormat));
        staffView.setText(staffName);

        // The adapter is set once over the argument list and is not replaced afterwards.
        final ReportAdapter pAdapter = new ReportAdapter(reports);
        recyclerView.setAdapter(pAdapter);

    }

    @Override
    public void onAttach(Activity activity) {
        // Saved before super so the field is set by the time later lifecycle calls use it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        if (b != null) {
            fromDate = b.getString("fromDate");
            toDate = b.getString("toDate");
            reportType = b.getInt("bundleReportType");
            showingType = b.getInt("bundleShowingType");
            reportTitle = b.getString("bundleTitle");
            reports = b.getParcelableArrayList("bundleReport");
        }
        printDate = DateUtil.getCurrentDateTime();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.report, menu);
        // Report type 1 checks permission (1014, 4) and every other type checks (1013, 2); without
        // it, the print, export and email items are removed and the rest of the menu stays.
        if(reportType == 1) {
            if (!posApp.hasPermission(1014, 4)) {
                menu.removeItem(R.id.menu_print);
                menu.removeItem(R.id.menu_export);
                menu.removeItem(R.id.menu_email);
            }
        } else {
            if (!posApp.hasPermission(1013, 2)) {
                menu.removeItem(R.id.menu_print);
                menu.removeItem(R.id.menu_export);
                menu.removeItem(R.id.menu_email);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_detail, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        companyView = rootView.findViewById(R.id.tvCompany);
        titleView = rootView.findViewById(R.id.tvTitle);

        fromView = rootView.findViewById(R.id.end_report_from);
        toView = rootView.findViewById(R.id.end_report_to);
        dateView = rootView.findViewById(R.id.end_report_date);
        staffView = rootView.findViewById(R.id.end_report_staff);


        // Looks up the same id again, so recyclerView is the same view found above.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // Turned off so the list scrolls with its enclosing layout rather than on its own.
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayout toolbar = rootView.findViewById(R.id.toolbar);
        // With showingType 0 the toolbar is hidden and only the options menu offers the actions;
        // otherwise these toolbar buttons call the same methods as the menu items with the same
        // ids.
        if (showingType == 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            TextView titleView = rootView.findViewById(R.id.dlgTitle);
            titleView.setText(reportTitle);
            rootView.findViewById(R.id.menu_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printReport();
                }

            });
            rootView.findViewById(R.id.menu_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends to the company email and passes the printer setting along with the
                    // report data.
                    reportEmailer.emailReport(company.getEmail(), printerSetting, reports,
                            reportTitle, fromDate, toDate, printDate, staffName);
                }

            });
            rootView.findViewById(R.id.menu_export).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportCsv();
                }
            });
        }
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_print) {
            printReport();
        } else if (item.getItemId() == R.id.menu_email) {
            reportEmailer.emailReport(company.getEmail(), printerSetting, reports,
                    reportTitle, fromDate, toDate, printDate, staffName);
        } else if (item.getItemId() == R.id.menu_export) {
            exportCsv();
        }
        // Always returns super's result, whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    private void printReport() {
        // Printing needs an enabled report printer; otherwise only a toast is shown.
        if (printerSetting.isEnable()) {
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks rather
            // than waiting on the serial executor; a new callback is created for each print.
            new AsyncPrintTask(new ReportPrintCallback(), activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(activity, R.string.msgNoReportPrinter, Toast.LENGTH_LONG).show();
        }
    }

    private void exportCsv() {
        // An empty list shows the empty message and writes no file.
        if (reports.size() > 0) {
            //build csv lines
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{company.getName()});
            lines.add(new String[]{reportTitle});
            lines.add(new String[]{resources.getString(R.string.rpFrom) + fromDate});
            lines.add(new String[]{resources.getString(R.string.rpTo) + toDate});
            lines.add(new String[]{"", "", ""});
            for (Report thisReport : reports) {
                lines.add(new String[]{thisReport.getName()});
                // A section with no items gets one row holding the empty label.
                if (thisReport.getReportItems().isEmpty()) {
                    lines.add(new String[]{resources.getString(R.string.empty)});
                } else {
                    for (ReportItem item : thisReport.getReportItems()) {
                        // A null item becomes a blank one-cell row, while an item with id -2 is
                        // skipped entirely.
                        if(item == null) {
                            lines.add(new String[]{""});
                            continue;
                        }
                        if(item.getId() == -2) {
                            continue;
                        }
                        String name = item.getName();
                        // the columns filled depend on the report type
                        String c2 = "";
                        String c3;
                        // Report 19 puts the percentage at 2 decimals in column two and the amount
                        // at the company's decimal places in column three.
                        if (thisReport.getId() == 19) {
                            c2 = QuantityFormatter.format(item.getPercentage(), 2);
                            c3 = QuantityFormatter.format(item.getAmount(), company.getDecimalPlace());
                        } else if (thisReport.getId() == 1) {
                            c2 = QuantityFormatter.format(item.getPercentage(), 2);
                            c3 = QuantityFormatter.format(item.getCount(), 2);
                        }  else if (thisReport.getId() == 16) {
                            // In report 16 the item with id 1 shows a count and every other item
                            // shows an amount; column two stays blank.
                            if (item.getId() == 1) {
                                c3 = QuantityFormatter.format(item.getCount(), 2);
                            } else {
                                c3 = QuantityFormatter.format(item.getAmount(), company.getDecimalPlace());
                            }
                        } else if (thisReport.getId() == 22) {
                            c3 = QuantityFormatter.format(item.getCount(), 2);
                        } else if (thisReport.getId() == 10
                                || thisReport.getId() == 2
                                || thisReport.getId() == 14
                                || thisReport.getId() == 12
                                || thisReport.getId() == 28) {
                            // In these reports the item with id 15 shows a count instead of an
                            // amount.
                            if (item.getId() == 15) {
                                c3 = QuantityFormatter.format(item.getCount(), 2);
                            } else {
                                c3 = QuantityFormatter.format(item.getAmount(), company.getDecimalPlace());
                            }
                        } else if (thisReport.getId() == 13 || thisReport.getId() == 27) {
                            // An item with id -1 or an empty name still gets a row, but with a
                            // blank third column.
                            if (item.getId() == -1 || TextUtils.isEmpty(name)) {
                                c3 = "";
                            } else {
                                if (item.getId() == 15) {
                                    c3 = QuantityFormatter.format(item.getCount(), 2);
                                } else {
                                    c3 = QuantityFormatter.format(item.getAmount(), company.getDecimalPlace());
                                }
                            }
                        } else {
                            // Any report id not listed above puts the count in column two and the
                            // amount in column three.
                            c2 = QuantityFormatter.format(item.getCount(), 2);
                            c3 = QuantityFormatter.format(item.getAmount(), company.getDecimalPlace());
                        }

                        lines.add(new String[]{name, c2, c3});
                    }
                }
                // A blank three-cell row separates consecutive report sections.
                lines.add(new String[]{"", "", ""});
            }
            // The footer rows hold the formatted print time and the staff label with the account
            // name.
            lines.add(new String[]{DateFormatter.formatDateTime(printDate, dateFormat, timeFormat)});
            lines.add(new String[]{getString(R.string.lbStaffM) + " " + staffName});

            try {
                // The name is Report_ followed by the from date in yyyy_MM_dd form, then .csv.
                String fileName = "Report_" + DateFormatter.formatDate(fromDate, "yyyy_MM_dd");
                fileName += ".csv";
                // The file goes in the app cache directory, which needs no storage permission.
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(filePath, null, lines);
                // The email is addressed to the company and its subject joins the company name,
                // the report label and the same from date.
                OrderActions.sendEmail(activity, filePath,
                        new String[]{company.getEmail()},
                        company.getName() + " - " + getString(R.string.lbReport)
                                + "_" + DateFormatter.formatDate(fromDate, "yyyy_MM_dd"));
            } catch (IOException e1) {
                // A write failure is logged and a message is shown. No email is sent.
                ErrorLogger.log(e1);
                // A write failure is logged and a message is shown; no email is sent.
                Toast.makeText(activity, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown when there are no report sections to export.
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * errorResId is written by printInBackground and read by showError, where 0 means no message
     * to show.
     */
    private class ReportPrintCallback implements SettlementTaskCallback {

        // resource id for print error message
        private int errorResId;

        @Override
        public void printInBackground() {
            try {
                reportEmailer.printReport(printerSetting, reports,
                        reportTitle, fromDate, toDate, printDate, staffName);
                // Set to 0 on success so showError stays silent.
                errorResId = 0;
            } catch (Exception e) {
                //Print error
                errorResId = ErrorCodes.getMessageId(e);
                // The exception is logged after its message id is recorded, so showError can still
                // report it.
                ErrorLogger.log(e);
            }
        }

        @Override
        public void showError() {
            // A zero id, from success or from getMessageId, shows nothing.
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }

        }
    }
}
