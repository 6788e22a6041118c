/*
 * Loads the orders of one status whose endTime falls in a range, optionally of one order type, and
 * attaches their payments. A first query builds each Order from rest_order, in endTime then id
 * order, and indexes it by id. A second query reads the payment table and adds each row to its
 * matching order, dropping rows whose order was not loaded. The range bounds come from
 * CashDrawerStore.from and to, and each order gets its tax names from the current company before
 * it is returned.
 */
package presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;

/** Orders of a status that ended in a range (the reports), each with its payments. */
final class OrderQueries {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private OrderQueries() {
    }

    /** orderType -1: every type. */
    static List<Order> orders(Context context, int status, String start, String end, int orderType) {
        SQLiteDatabase db = PosDatabase.get(context).getReadableDatabase();
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(status));
        // Both bounds are inclusive, since the SQL compares endTime with >= and <=.
        args.add(CashDrawerStore.from(start));
        args.add(CashDrawerStore.to(end));
        String sql = "SELECT * FROM rest_order WHERE status = ? AND endTime >= ? AND endTime <= ?";
        // Any negative orderType leaves out the type filter, so -1 and every other negative both
        // mean all types. The extra argument is added only together with its clause, which keeps
        // placeholders and arguments in step.
        if (orderType >= 0) {
            sql += " AND orderType = ?";
            args.add(String.valueOf(orderType));
        }
        List<Order> orders = new ArrayList<>();
        // Lets the payment pass find an order by id in one lookup per payment row.
        Map<Long, Order> byId = new HashMap<>();
        // Sorting by id after endTime gives orders that ended at the same moment a fixed order.
        try (Cursor c = db.rawQuery(sql + " ORDER BY endTime, id", args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                Order o = new Order();
                o.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                o.setOrderType(c.getInt(c.getColumnIndexOrThrow("orderType")));
                o.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                o.setCashierName(c.getString(c.getColumnIndexOrThrow("cashierName")));
                o.setWaiterName(c.getString(c.getColumnIndexOrThrow("waiterName")));
                o.setCustomerName(c.getString(c.getColumnIndexOrThrow("customerName")));
                o.setSubTotal(c.getDouble(c.getColumnIndexOrThrow("subTotal")));
                o.setDiscountAmt(c.getDouble(c.getColumnIndexOrThrow("discountAmt")));
                o.setAmount(c.getDouble(c.getColumnIndexOrThrow("amount")));
                o.setInvoiceNum(c.getString(c.getColumnIndexOrThrow("invoiceNum")));
                o.setTax1Amt(c.getDouble(c.getColumnIndexOrThrow("tax1Amt")));
                o.setTax1TotalAmt(c.getDouble(c.getColumnIndexOrThrow("tax1TotalAmt")));
                o.setTax2Amt(c.getDouble(c.getColumnIndexOrThrow("tax2Amt")));
                o.setTax2TotalAmt(c.getDouble(c.getColumnIndexOrThrow("tax2TotalAmt")));
                o.setTax3Amt(c.getDouble(c.getColumnIndexOrThrow("tax3Amt")));
                o.setTax3TotalAmt(c.getDouble(c.getColumnIndexOrThrow("tax3TotalAmt")));
                o.setCancelReason(c.getString(c.getColumnIndexOrThrow("cancelReason")));
                o.setCancelPerson(c.getString(c.getColumnIndexOrThrow("cancelPerson")));
                o.setOrderTime(c.getString(c.getColumnIndexOrThrow("orderTime")));
                o.setEndTime(c.getString(c.getColumnIndexOrThrow("endTime")));
                // Every returned order gets a non-null payment list, even one with no payments, so
                // callers can iterate without a null check.
                o.setOrderPayments(new ArrayList<OrderPayment>());
                app.db.seed.OrderCalculator.nameTaxes(o, com.dormevo.restpos.POSApp.getInstance().getCompany());
                orders.add(o);
                byId.put(o.getId(), o);
            }
        }
        // With no orders the payment query would match nothing, so it is skipped.
        if (orders.isEmpty()) {
            return orders;
        }
        // Every payment row is read, not only those of the loaded orders; the filtering happens in
        // memory through byId. Reading in id order keeps each order's payments in the order of
        // their ids.
        try (Cursor c = db.rawQuery("SELECT orderId, paymentMethodName, amount, paidAmt, changeAmt, cashierName,"
                + " gratuityAmount FROM rest_order_payment ORDER BY id", null)) {
            while (c.moveToNext()) {
                // A payment of an order outside the result looks up null and is skipped.
                Order o = byId.get(c.getLong(0));
                if (o != null) {
                    OrderPayment p = new OrderPayment();
                    p.setPaymentMethodName(c.getString(1));
                    p.setAmount(c.getDouble(2));
                    p.setPaidAmt(c.getDouble(3));
                    p.setChangeAmt(c.getDouble(4));
                    p.setCashierName(c.getString(5));
                    p.setGratuityAmount(c.getDouble(6));
                    o.getOrderPayments().add(p);
                }
            }
        }
        return orders;
    }
}
