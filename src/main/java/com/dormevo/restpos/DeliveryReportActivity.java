/*
 * Shows a delivery report hosted in a fragment and prints it on request. onCreate installs the
 * fragment and captures the report printer setting and an ActivityHelper. The presenter pushes
 * users and orders through setUsers and setOrders, which forward them to the fragment. The print
 * menu item runs a PrintJobTask on the thread pool with a ReportPrintCallback; its printReport
 * reads the fragment's current orders, totals and date range, and its showErrorToast reports any
 * failure by message resource.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;
import a2.ErrorCodeMapper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.DeliveryReportFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import task.PrintJob2;
import task.PrintJobTask;

import common.Clock;
import util.ErrorLogger;

import presenter.DeliveryReportPresenter;

public class DeliveryReportActivity extends BaseActivity<DeliveryReportActivity, DeliveryReportPresenter> {

    private DeliveryReportFragment f;
    private ActivityHelper reportPrinter;
    private POSPrinterSetting printerSetting;

    @Override
    protected DeliveryReportPresenter createPresenter() {
        return new DeliveryReportPresenter(this);
    }

    /**
     * Forwards straight to the fragment, so it relies on f having been assigned in onCreate.
     */
    public void setUsers(List<User> users) {
        f.setUsers(users);
    }

    public void setOrders(List<Order> orders) {
        f.setOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_delivery_order_report);
        setTitle(R.string.deliveryReportTitle);

        FragmentManager fm = getSupportFragmentManager();
        // Begin Transaction
        FragmentTransaction ft = fm.beginTransaction();
        // Fragment reference is kept at creation time, and the presenter setters and the print
        // callback all go through it.
        ft.replace(R.id.fragment_delivery, f = new DeliveryReportFragment());
        ft.commit();
        // Setting captured once here is what gets printed, while the enable check in
        // onOptionsItemSelected reads the report printer again at click time.
        printerSetting = printers.getReportPrinter();
        reportPrinter = new ActivityHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delivery_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_print) {
            if (printers.getReportPrinter().isEnable()) {
                PrintJob2 printJob = new ReportPrintCallback();
                new PrintJobTask(printJob, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(DeliveryReportActivity.this, R.string.msgNoReportPrinter, Toast.LENGTH_LONG)
                        .show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class ReportPrintCallback implements PrintJob2 {
        /**
         * A value of 0 means the last print succeeded; otherwise it holds a message resource
         * mapped from the exception.
         */
        private int errorResId;

        @Override
        public void showErrorToast() {
            if (errorResId != 0) {
                Toast.makeText(DeliveryReportActivity.this, errorResId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void printReport() {
            try {
                reportPrinter.printDeliveryReport(printerSetting, f.getReportOrders(),
                        f.getReportTotals(), getString(R.string.deliveryReportTitle), f.getStartDate(), f.getEndDate(),
                        Clock.currentDateTime(), getCurrentUser().getAccount());
                // Reset after success so an error from an earlier attempt is not shown again.
                errorResId = 0;
            } catch (Exception e) {
                errorResId = ErrorCodeMapper.getMessageResId(e);
                ErrorLogger.log(e);
            }
        }
    }
}
