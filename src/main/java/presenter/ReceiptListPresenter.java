/*
 * Drives the receipts screen. It lists the paid orders (status 1) of a range, each with its
 * customer, finds paid orders for refund by invoice number, marks an order refunded and prints it,
 * reprints a receipt, and prints the sales summary. Listing goes through OrderQueries plus one
 * customer query per order, and the refund search goes through OrderStore. Printing either starts
 * a PrintReceiptTask or renders a Bitmap and sends it through PrinterConnector, which logs any
 * failure and shows it as a toast.
 */
package presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.db.OrderStore;
import app.db.PosDatabase;
import app.print.job.ReceiptPrintJob;
import app.print.receipt.OrderReceiptRenderer;
import app.print.receipt.SalesSummaryReceipt;
import print.PrintReceiptTask;
import printer.PrinterConnector;
import util.DateUtil;
import util.ErrorLogger;

/**
 * The sales receipts (paid orders) of a range: listed, one reprinted on the receipt printer, and
 * the sales summary of the list (each order's customer and payments, totals per method) printed
 * on the report printer.
 */
public class ReceiptListPresenter {

    private final ReceiptListActivity activity;

    public ReceiptListPresenter(ReceiptListActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getReadableDatabase();
    }

    public void loadOrders(String start, String end) {
        // Status 1 of every order type (-1).
        List<Order> orders = OrderQueries.orders(activity, 1, start, end, -1);
        for (Order order : orders) {
            // A fresh Customer per order means an order with no matching customer row still
            // carries a non-null, empty customer.
            Customer customer = new Customer();
            // The subquery finds the order's customerId and then that customer's row; only the
            // first row found is used.
            try (Cursor c = db().rawQuery("SELECT name, address1, address2, address3 FROM rest_customer WHERE id ="
                    + " (SELECT customerId FROM rest_order WHERE id = ?)", new String[]{String.valueOf(order.getId())})) {
                if (c.moveToNext()) {
                    customer.setName(c.getString(0));
                    customer.setAddress1(c.getString(1));
                    customer.setAddress2(c.getString(2));
                    customer.setAddress3(c.getString(3));
                }
            }
            order.setCustomer(customer);
        }
        activity.showOrders(orders);
    }

    /** The refund screen: paid orders of the range whose invoice number holds the text, newest first, in full. */
    public void loadRefundOrders(String start, String end, String invoiceNum) {
        // IFNULL turns a null invoice number into an empty string so it can still match. An empty
        // search text gives the pattern "%%", which matches every paid order of the range.
        activity.showOrders(new OrderStore(activity).loadOrders("status = 1 AND endTime >= ? AND endTime <= ?"
                + " AND IFNULL(invoiceNum, '') LIKE ?", new String[]{CashDrawerStore.from(start), CashDrawerStore.to(end),
                "%" + invoiceNum + "%"}));
    }

    /** Kept refunded (status 4 with the reason and time), then its receipt printed on the receipt printer. */
    public void refund(Order order, String reason) {
        // The in-memory order is updated first so the printed receipt carries the same status 4,
        // reason and time as the stored row.
        order.setStatus(4);
        order.setRefundReason(reason);
        order.setRefundTime(DateUtil.now());
        // Only the status, refundReason and refundTime columns change. The time is read back from
        // the order, so the stored value equals the one just set.
        PosDatabase.get(activity).getWritableDatabase().execSQL("UPDATE rest_order SET status = 4, refundReason = ?,"
                + " refundTime = ? WHERE id = ?", new Object[]{reason, order.getRefundTime(), order.getId()});
        // Prints with the items the order already holds, without reloading them; the screen's list
        // is then reloaded.
        new PrintReceiptTask(new ReceiptPrintJob(activity, order, order.getOrderItems(), 1, false), activity, false).execute();
        activity.loadOrders();
    }

    /**
     * Reads the order's item lines in id order, with the fields the receipt needs.
     */
    private List<OrderItem> items(long orderId) {
        List<OrderItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT itemId, itemName, categoryId, qty, price, discountAmt, remark"
                + " FROM rest_order_item WHERE orderId = ? ORDER BY id", new String[]{String.valueOf(orderId)})) {
            while (c.moveToNext()) {
                OrderItem item = new OrderItem();
                item.setItemId(c.getLong(0));
                item.setItemName(c.getString(1));
                item.setCategoryId(c.getLong(2));
                item.setQty(c.getDouble(3));
                item.setPrice(c.getDouble(4));
                item.setDiscountAmt(c.getDouble(5));
                item.setRemark(c.getString(6));
                items.add(item);
            }
        }
        return items;
    }

    /** Prints the order's receipt again (marked as a reprint) on the receipt printer. */
    public void reprint(Order order) {
        POSPrinterSetting printer = POSApp.getInstance().getReceiptPrinter();
        // When the receipt printer is disabled, the toast is shown before any items are read, and
        // nothing prints.
        if (!printer.isEnable()) {
            Toast.makeText(activity, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
            return;
        }
        List<OrderItem> items = items(order.getId());
        // The items are set on the order as well, so the order and the renderer share one list;
        // true marks the receipt as a reprint.
        order.setOrderItems(items);
        print(printer, OrderReceiptRenderer.render(activity, order, items, printer, true));
    }

    public void printSummary(List<Order> orders, String start, String end) {
        POSPrinterSetting printer = POSApp.getInstance().getReportPrinter();
        if (!printer.isEnable()) {
            Toast.makeText(activity, R.string.msgNoReportPrinter, Toast.LENGTH_LONG).show();
            return;
        }
        // With no logged-in user the summary's staff field is empty.
        String staff = POSApp.getInstance().getCurrentUser() == null ? "" : POSApp.getInstance().getCurrentUser().getAccount();
        print(printer, SalesSummaryReceipt.print(activity, printer, activity.getString(R.string.lbReceipts), orders,
                activity.getString(R.string.titleSalesSummary), start, end, DateUtil.getCurrentDateTime(), staff));
    }

    /**
     * Any exception from connecting or printing is logged and shown as a toast instead of being
     * rethrown.
     */
    private void print(POSPrinterSetting printer, Bitmap bitmap) {
        try {
            new PrinterConnector(activity, printer).print(bitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
