package controller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.ReportListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;
import app.ui.EndOfDayDialog2;
import date.DateUtil;
import presenter.OrderEndDayPresenter;
import task.PrintJob;

/**
 * The table screen's work: its tables and their open orders, settlements, and the checks and
 * close of the end of day ({@link EndOfDayDialog2}).
 */
public class EndOfDayController {

    private final OpOrderTableActivity activity;
    /** Print jobs that failed; the print list retries them. */
    private final List<PrintJob> printJobs = new ArrayList<>();

    public EndOfDayController(OpOrderTableActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    private int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The tables (taken ones with their open dine-in order) and the failed print jobs. */
    public void refreshData() {
        if (!activity.isFinishing() && !com.dormevo.restpos.POSApp.getInstance().getTableGroups().isEmpty()) {
            List<Table> tables = new OrderEndDayPresenter(null).getTables();
            Map<Long, Order> orders = new HashMap<>();
            for (Order o : new OrderEndDayPresenter(null).loadOrders("orderType = 0", new String[0])) {
                orders.put(o.getTableId(), o);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("tables", tables);
            data.put("orders", orders);
            activity.updateTableFragment(data, null);
        }
        activity.updatePrintButton(printJobs);
    }

    public List<PrintJob> getPrintJobs() {
        return printJobs;
    }

    public void saveSettlements(List<PaymentSettlement> list) {
        for (PaymentSettlement ps : list) {
            ContentValues v = new ContentValues();
            v.put("gatewayId", ps.getGatewayId());
            v.put("referenceNumber", ps.getReferenceNumber());
            v.put("settleTime", ps.getSettleTime());
            v.put("amount", ps.getAmount());
            v.put("paymentCount", ps.getPaymentCount());
            ps.setId(db().insert("rest_payment_settlement", null, v));
        }
    }

    public void finishSettlement() {
        refreshData();
    }

    /** The report list of the given type (1: the signed-in staff member's own). */
    public void openReport(int type) {
        activity.startActivity(new Intent(activity, ReportListActivity.class).putExtra("bundleReportType", type));
    }

    public void endDay() {
        new EndOfDayDialog2().show(activity.getSupportFragmentManager(), "dialog");
    }

    /** Scans a code with the camera app (ZXing scan intent). */
    public void scanBarcode() {
        activity.startActivityForResult(new scanner.IntentIntegrator(activity).createScanIntent(),
                scanner.IntentIntegrator.REQUEST_CODE);
    }

    // End of day checks: each passes when nothing is left to do.

    /** Kitchen display orders: none are tracked here, so it passes. */
    public void checkKdsOrders(EndOfDayDialog2 dialog) {
        dialog.showKdsPassed();
    }

    public void handleKdsAction(EndOfDayDialog2 dialog) {
        dialog.showKdsPassed();
    }

    /** Passes when no staff member is still clocked in. */
    public void checkClockIn(EndOfDayDialog2 dialog) {
        if (count("SELECT COUNT(*) FROM rest_work_time WHERE punchOut IS NULL OR punchOut = ''") == 0) {
            dialog.showClockPassed();
        }
    }

    /** Clocks out everyone still clocked in. */
    public void handleClockAction(EndOfDayDialog2 dialog) {
        ContentValues v = new ContentValues();
        v.put("punchOut", DateUtil.getCurrentTime());
        db().update("rest_work_time", v, "punchOut IS NULL OR punchOut = ''", null);
        dialog.showClockPassed();
    }

    /** Passes when no order is left open. */
    public void checkOpenOrders(EndOfDayDialog2 dialog) {
        if (count("SELECT COUNT(*) FROM rest_order WHERE status = 0") == 0) {
            dialog.showCloseOrderPassed();
        }
    }

    /** Order numbers are the order ids here: nothing to start again. */
    public void handleOrderNumberAction(EndOfDayDialog2 dialog) {
        dialog.showOrderNumberPassed();
    }

    public void handleInvoiceNumberAction(EndOfDayDialog2 dialog) {
        dialog.showInvoicePassed();
    }

    public void handleDeleteOrderAction(EndOfDayDialog2 dialog) {
        dialog.showDeletePassed();
    }

    /** The day's report: the report list of the given type. */
    public void loadReport(int type) {
        openReport(type);
    }

    /** Closes the business day that began at the last close (kept in the settings). */
    public void closeDay(EndOfDayDialog2 dialog) {
        android.content.SharedPreferences prefs =
                activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        OperationTime time = new OperationTime();
        time.setOpenTime(prefs.getString("prefEndOfDayTime", ""));
        time.setCloseTime(DateUtil.getCurrentTime());
        prefs.edit().putString("prefEndOfDayTime", time.getCloseTime()).apply();
        dialog.onEndDayClosed(time);
    }
}
