/*
 * Reads and writes the drawer tables, asking PosDatabase for the writable database on every call.
 * loadCurrent and loadLast take the drawer's newest row by id; close updates or inserts the
 * finished period and then inserts the next one from its end. The summary methods inOutAmounts,
 * cashSales and orderIds feed the close-out screen, with amounts rounded by MoneyMath. Date ranges
 * for cashSales and orderIds pass through from and to, so bounds given to the minute cover whole
 * minutes. print turns a period into a nine-row report for the printer service.
 */
package presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.core.MoneyMath;
import app.db.PosDatabase;
import app.print.receipt.PosPrinterService;
import util.DateUtil;

/**
 * The cash drawer periods (rest_cash_close_out) with their pay in/out (rest_cash_in_out), the
 * pay-in/out expenses and the cash payments of the orders closed in them. A period is open while
 * its endDate is null; closing it opens the next one with the cash kept for the next start.
 */
public class CashDrawerStore {

    /**
     * Used both to reach the database and to look up the report labels in print.
     */
    private final Context context;

    public CashDrawerStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /** The drawer's open period; when none, an unsaved one (id 0) from the last close-out's end. */
    public CashCloseOut loadCurrent(long drawerId, String drawerName) {
        // If a drawer somehow has several open rows, the newest by id wins.
        CashCloseOut open = query("drawerId = ? AND endDate IS NULL", drawerId);
        if (open != null) {
            return open;
        }
        // Nothing open: the period is built in memory only and not inserted, so close() later
        // inserts it because its id is not above 0.
        CashCloseOut next = new CashCloseOut();
        next.setDrawerId(drawerId);
        next.setDrawerName(drawerName);
        CashCloseOut last = loadLast(drawerId);
        // Continues from the last close-out, so its next-start cash becomes this start; an
        // endAmount of 150.00 gives a startAmount of 150.00.
        if (last != null) {
            next.setStartDate(last.getEndDate());
            next.setStartTime(last.getEndTime());
            next.setStartAmount(last.getEndAmount());
        } else {
            // First period for the drawer: it starts at midnight today, and the start amount keeps
            // the bean's default.
            next.setStartDate(DateUtil.getCurrentDate());
            next.setStartTime("00:00");
        }
        return next;
    }

    /** The drawer's last closed period, or null. */
    public CashCloseOut loadLast(long drawerId) {
        return query("drawerId = ? AND endDate IS NOT NULL", drawerId);
    }

    private CashCloseOut query(String where, long drawerId) {
        // where is one of the two fixed strings passed by loadCurrent and loadLast; only drawerId
        // is bound as an argument.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_cash_close_out WHERE " + where
                + " ORDER BY id DESC LIMIT 1", new String[]{String.valueOf(drawerId)})) {
            // Only the first row of the descending order is read; no match gives null.
            return c.moveToNext() ? read(c) : null;
        }
    }

    /** The drawer's closed periods, latest first. */
    public List<CashCloseOut> loadClosed(long drawerId) {
        List<CashCloseOut> list = new ArrayList<>();
        // Ordered by id, not by date, so latest means last inserted.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_cash_close_out WHERE drawerId = ?"
                + " AND endDate IS NOT NULL ORDER BY id DESC", new String[]{String.valueOf(drawerId)})) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /** Opens a period now with the given start cash. */
    public CashCloseOut start(long drawerId, String drawerName, double startAmount, String staff) {
        CashCloseOut c = new CashCloseOut();
        c.setDrawerId(drawerId);
        c.setDrawerName(drawerName);
        c.setWaiterName(staff);
        c.setStartDate(DateUtil.getCurrentDate());
        c.setStartTime(DateUtil.getCurrentTime());
        c.setStartAmount(startAmount);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; either value is
        // stored on the bean.
        c.setId(db().insert("rest_cash_close_out", null, values(c)));
        return c;
    }

    /** Saves the closed period and opens the next one from its end with the next-start cash. */
    public CashCloseOut close(CashCloseOut closeOut) {
        SQLiteDatabase db = db();
        // An id above 0 means the row already exists, from start() or an open row found by
        // loadCurrent; otherwise the in-memory period from loadCurrent is inserted now and gets
        // its id.
        if (closeOut.getId() > 0) {
            db.update("rest_cash_close_out", values(closeOut), "id = ?", new String[]{String.valueOf(closeOut.getId())});
        } else {
            closeOut.setId(db.insert("rest_cash_close_out", null, values(closeOut)));
        }
        // The following period starts at this one's end date and time, with its end amount as
        // start cash, and is inserted at once, so no separate start() call is needed to begin it.
        CashCloseOut next = new CashCloseOut();
        next.setDrawerId(closeOut.getDrawerId());
        next.setDrawerName(closeOut.getDrawerName());
        next.setStartDate(closeOut.getEndDate());
        next.setStartTime(closeOut.getEndTime());
        next.setStartAmount(closeOut.getEndAmount());
        next.setId(db.insert("rest_cash_close_out", null, values(next)));
        return next;
    }

    /**
     * One period's pay in and pay out entries in insertion order; closeOutId is set from the
     * argument rather than read from the row.
     */
    public List<CashInOut> loadInOuts(long closeOutId) {
        List<CashInOut> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_cash_in_out WHERE closeOutId = ? ORDER BY id",
                new String[]{String.valueOf(closeOutId)})) {
            while (c.moveToNext()) {
                CashInOut io = new CashInOut();
                io.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                io.setCloseOutId(closeOutId);
                io.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                io.setAmount(c.getDouble(c.getColumnIndexOrThrow("amount")));
                io.setNote(c.getString(c.getColumnIndexOrThrow("note")));
                io.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                io.setStaff(c.getString(c.getColumnIndexOrThrow("staff")));
                list.add(io);
            }
        }
        return list;
    }

    public void saveInOut(CashInOut io) {
        ContentValues v = new ContentValues();
        v.put("closeOutId", io.getCloseOutId());
        v.put("type", io.getType());
        v.put("amount", io.getAmount());
        v.put("note", io.getNote());
        v.put("time", io.getTime());
        v.put("staff", io.getStaff());
        // Same rule as close(): an id above 0 updates the row, anything else inserts it and keeps
        // the new id.
        if (io.getId() > 0) {
            db().update("rest_cash_in_out", v, "id = ?", new String[]{String.valueOf(io.getId())});
        } else {
            io.setId(db().insert("rest_cash_in_out", null, v));
        }
    }

    /** {paid in, paid out (with pay-in/out expenses)} of a period. */
    public double[] inOutAmounts(long closeOutId) {
        // Type 1 rows count as paid in and type 2 rows as paid out; expenses of the period flagged
        // payInOut = 1 are added to paid out. With paid in of 50 and 20, paid out of 10 and an
        // expense of 5, the result is {70, 15}; a period with no rows gives {0, 0}.
        String id = String.valueOf(closeOutId);
        double in = sum("SELECT SUM(amount) FROM rest_cash_in_out WHERE closeOutId = ? AND type = 1", id);
        double out = sum("SELECT SUM(amount) FROM rest_cash_in_out WHERE closeOutId = ? AND type = 2", id)
                + sum("SELECT SUM(amount) FROM rest_expense WHERE closeOutId = ? AND payInOut = 1", id);
        return new double[]{MoneyMath.round(in), MoneyMath.round(out)};
    }

    /** Cash payments (method type 0) of the paid orders (status 1) that ended in the range. */
    public double cashSales(String start, String end) {
        // Both bounds are inclusive and compared as text, which works because the padded bounds
        // have the same layout as the stored end times.
        return MoneyMath.round(sum("SELECT SUM(p.amount) FROM rest_order_payment p JOIN rest_order o ON o.id = p.orderId"
                + " WHERE o.status = 1 AND p.paymentMethodType = 0 AND o.endTime >= ? AND o.endTime <= ?",
                from(start), to(end)));
    }

    /** Ids of the paid orders that ended in the range, comma separated. */
    public String orderIds(String start, String end) {
        StringBuilder ids = new StringBuilder();
        try (Cursor c = db().rawQuery("SELECT id FROM rest_order WHERE status = 1 AND endTime >= ? AND endTime <= ?"
                + " ORDER BY id", new String[]{from(start), to(end)})) {
            while (c.moveToNext()) {
                // A comma goes only between ids: three orders give "4,7,9", and no orders give an
                // empty string.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(c.getLong(0));
            }
        }
        return ids.toString();
    }

    /** "yyyy-MM-dd HH:mm" from its first second; order times carry seconds. */
    static String from(String dateTime) {
        // Only text of exactly 16 characters is padded: a start bound ending 09:30 becomes
        // 09:30:00. Any other length passes unchanged.
        return dateTime.length() == 16 ? dateTime + ":00" : dateTime;
    }

    static String to(String dateTime) {
        // Pads with :59, so an end bound ending 09:30 becomes 09:30:59 and orders ending during
        // that last minute are counted.
        return dateTime.length() == 16 ? dateTime + ":59" : dateTime;
    }

    /**
     * For a single-value query: no row gives 0, and a NULL sum (no matching rows) is read by
     * getDouble as 0.
     */
    private double sum(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToNext() ? c.getDouble(0) : 0;
        }
    }

    /** Prints the close-out on the printer (its rows as a report). */
    public void print(CashCloseOut c, POSPrinterSetting printer, String staff) throws Exception {
        // A null drawer name becomes an empty report title.
        Report report = new Report(0, c.getDrawerName() == null ? "" : c.getDrawerName());
        List<ReportItem> rows = report.getReportItems();
        // Row numbers 1 to 9 set the print order. Each amount is taken from the period as it was
        // saved, not recomputed, except the deposit.
        rows.add(new ReportItem(1, context.getString(R.string.lbStartCash), 0, c.getStartAmount()));
        rows.add(new ReportItem(2, context.getString(R.string.lbPaidIn), 0, c.getInAmount()));
        rows.add(new ReportItem(3, context.getString(R.string.lbPaidOut), 0, c.getOutAmount()));
        rows.add(new ReportItem(4, context.getString(R.string.lbCashSales), 0, c.getCashSaleAmount()));
        rows.add(new ReportItem(5, context.getString(R.string.lbCashExpected), 0, c.getCashExpected()));
        rows.add(new ReportItem(6, context.getString(R.string.lbCashCounted), 0, c.getEndCashTotal()));
        rows.add(new ReportItem(7, context.getString(R.string.lbOverShort), 0, c.getOverShortAmount()));
        // Deposit is the counted cash less the cash kept for the next start: 480.00 counted with
        // 150.00 kept prints 330.00.
        rows.add(new ReportItem(8, context.getString(R.string.lbDeposit), 0,
                MoneyMath.subtract(c.getEndCashTotal(), c.getEndAmount())));
        rows.add(new ReportItem(9, context.getString(R.string.lbNextStartCash), 0, c.getEndAmount()));
        List<Report> reports = new ArrayList<>();
        reports.add(report);
        // The period bounds are sent as date and time joined by a space, and the print time is the
        // current date and time.
        new PosPrinterService(context).printReport(printer, reports, context.getString(R.string.titleCloseOut),
                c.getStartDate() + " " + c.getStartTime(), c.getEndDate() + " " + c.getEndTime(),
                DateUtil.getCurrentDateTime(), staff);
    }

    private static ContentValues values(CashCloseOut c) {
        // Holds every column except id, so the same map serves both insert and update; the id goes
        // only in the update's where clause.
        ContentValues v = new ContentValues();
        v.put("drawerId", c.getDrawerId());
        v.put("drawerName", c.getDrawerName());
        v.put("waiterName", c.getWaiterName());
        v.put("startDate", c.getStartDate());
        v.put("startTime", c.getStartTime());
        v.put("endDate", c.getEndDate());
        v.put("endTime", c.getEndTime());
        v.put("startAmount", c.getStartAmount());
        v.put("endAmount", c.getEndAmount());
        v.put("inAmount", c.getInAmount());
        v.put("outAmount", c.getOutAmount());
        v.put("cashSaleAmount", c.getCashSaleAmount());
        v.put("overShortAmount", c.getOverShortAmount());
        v.put("cashExpected", c.getCashExpected());
        v.put("endCashTotal", c.getEndCashTotal());
        v.put("note", c.getNote());
        v.put("orderIds", c.getOrderIds());
        return v;
    }

    private static CashCloseOut read(Cursor c) {
        CashCloseOut o = new CashCloseOut();
        // getColumnIndexOrThrow fails on a missing column instead of silently reading the wrong
        // index.
        o.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        o.setDrawerId(c.getLong(c.getColumnIndexOrThrow("drawerId")));
        o.setDrawerName(c.getString(c.getColumnIndexOrThrow("drawerName")));
        o.setWaiterName(c.getString(c.getColumnIndexOrThrow("waiterName")));
        o.setStartDate(c.getString(c.getColumnIndexOrThrow("startDate")));
        o.setStartTime(c.getString(c.getColumnIndexOrThrow("startTime")));
        o.setEndDate(c.getString(c.getColumnIndexOrThrow("endDate")));
        o.setEndTime(c.getString(c.getColumnIndexOrThrow("endTime")));
        o.setStartAmount(c.getDouble(c.getColumnIndexOrThrow("startAmount")));
        o.setEndAmount(c.getDouble(c.getColumnIndexOrThrow("endAmount")));
        o.setInAmount(c.getDouble(c.getColumnIndexOrThrow("inAmount")));
        o.setOutAmount(c.getDouble(c.getColumnIndexOrThrow("outAmount")));
        o.setCashSaleAmount(c.getDouble(c.getColumnIndexOrThrow("cashSaleAmount")));
        o.setOverShortAmount(c.getDouble(c.getColumnIndexOrThrow("overShortAmount")));
        o.setCashExpected(c.getDouble(c.getColumnIndexOrThrow("cashExpected")));
        o.setEndCashTotal(c.getDouble(c.getColumnIndexOrThrow("endCashTotal")));
        o.setNote(c.getString(c.getColumnIndexOrThrow("note")));
        o.setOrderIds(c.getString(c.getColumnIndexOrThrow("orderIds")));
        return o;
    }
}
