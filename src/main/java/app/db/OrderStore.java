/*
 * Maps orders with their item lines and payments, customers, discount reasons and gift cards
 * between bean objects and SQLite rows. saveOrder writes the order row and rewrites its lines in
 * one transaction, and gives a new order an invoice number; saveOrderWithPayments then rewrites
 * the payments. loadOrders reads order rows and fills each one with its lines, payments, tax names
 * and customer. Gratuity is shared between order and payments: saving adds the payments' gratuity
 * into the order row and loading subtracts it again, so the two must stay paired. Gift card
 * balances change only through saveGiftCardLog, which also records a log row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.core.OrderItemListUtils;

/**
 * Orders with their lines and payments (rest_order, rest_order_item, rest_order_payment) and
 * gift cards with their logs, as the payment, unpaid, split and pay-later screens keep them.
 * Order status: 0 open, 1 paid, 2 cancelled, 4 refund, 5 pay later.
 */
public class OrderStore {

    /**
     * Used both to open the database and to read and write the invoice-number preferences.
     */
    private final Context context;

    public OrderStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /**
     * These column readers go by name and throw if the column is missing from the result, instead
     * of returning a default.
     */
    private static String str(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    private static long num(Cursor c, String col) {
        return c.getLong(c.getColumnIndexOrThrow(col));
    }

    private static double dbl(Cursor c, String col) {
        return c.getDouble(c.getColumnIndexOrThrow(col));
    }

    /** Inserts or updates the order with its lines (all replaced); the order gets its id. */
    public void saveOrder(Order order) {
        SQLiteDatabase db = db();
        // The order row, its invoice number and all its lines commit together; an exception before
        // setTransactionSuccessful rolls all of them back.
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("orderType", order.getOrderType());
            v.put("status", order.getStatus());
            v.put("personNum", order.getPersonNum());
            v.put("customerId", order.getCustomerId());
            v.put("customerName", order.getCustomerName());
            v.put("customerPhone", order.getCustomerPhone());
            v.put("cashierName", order.getCashierName());
            v.put("subTotal", order.getSubTotal());
            v.put("discountAmt", order.getDiscountAmt());
            v.put("discountReason", order.getDiscountReason());
            v.put("tax1Amt", order.getTax1Amt());
            v.put("tax2Amt", order.getTax2Amt());
            v.put("tax3Amt", order.getTax3Amt());
            v.put("tax1TotalAmt", order.getTax1TotalAmt());
            v.put("tax2TotalAmt", order.getTax2TotalAmt());
            v.put("tax3TotalAmt", order.getTax3TotalAmt());
            v.put("cancelReason", order.getCancelReason());
            v.put("cancelPerson", order.getCancelPerson());
            v.put("taxStatus", order.getTaxStatus());
            v.put("serviceAmt", order.getServiceAmt());
            v.put("serviceFeeName", order.getServiceFeeName());
            v.put("deliveryFee", order.getDeliveryFee());
            // The gratuity typed on the payment screen moves onto the payment; the order keeps it too.
            v.put("gratuityAmount", app.core.MoneyMath.add2(order.getGratuityAmount(), paymentGratuity(order)));
            v.put("minimumCharge", order.getMinimumCharge());
            v.put("rounding", order.getRounding());
            v.put("amount", order.getAmount());
            v.put("receiptNote", order.getReceiptNote());
            v.put("tableId", order.getTableId());
            v.put("tableName", order.getTableName());
            v.put("invoiceNum", order.getInvoiceNum());
            // A missing waiter name is filled from the cashier name on the order object itself,
            // not only in the row.
            if (order.getWaiterName() == null) {
                order.setWaiterName(order.getCashierName());
            }
            v.put("waiterName", order.getWaiterName());
            // When there is no order time, the end time is stored in its place.
            v.put("orderTime", order.getOrderTime() == null ? order.getEndTime() : order.getOrderTime());
            v.put("endTime", order.getEndTime());
            long id = order.getId();
            // An existing order is updated in place and all of its old lines are deleted; the loop
            // below inserts them again, so line ids change on every save.
            if (id > 0) {
                db.update("rest_order", v, "id = ?", new String[]{String.valueOf(id)});
                db.delete("rest_order_item", "orderId = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert("rest_order", null, v);
                order.setId(id);
                if (order.getInvoiceNum() == null || order.getInvoiceNum().isEmpty()) {
                    // A new order's invoice number follows the invoice number settings: prefix, the
                    // next number (the initial one first, e.g. "0100" then "0101"), suffix.
                    AppPreferences prefs = new AppPreferences(context);
                    String num = prefs.getInvoiceNum().isEmpty() ? prefs.getInvoiceNumInitial() : prefs.getInvoiceNum();
                    order.setInvoiceNum(prefs.getInvoiceNumPrefix() + num + prefs.getInvoiceNumSuffix());
                    prefs.putString("prefInvoiceNum",
                            String.format(java.util.Locale.US, "%0" + num.length() + "d", Long.parseLong(num) + 1));
                    // The row was inserted before its invoice number was known, so the number is
                    // written with a second update.
                    ContentValues n = new ContentValues();
                    n.put("invoiceNum", order.getInvoiceNum());
                    db.update("rest_order", n, "id = ?", new String[]{String.valueOf(id)});
                }
            }
            // Each line gets its new id and orderId set as it is inserted in list order; loadItems
            // orders by id, so that order comes back on load.
            for (OrderItem item : order.getOrderItems()) {
                ContentValues iv = new ContentValues();
                iv.put("orderId", id);
                iv.put("itemId", item.getItemId());
                iv.put("itemName", item.getItemName());
                iv.put("categoryId", item.getCategoryId());
                iv.put("qty", item.getQty());
                iv.put("price", item.getPrice());
                iv.put("discountAmt", item.getDiscountAmt());
                iv.put("discountName", item.getDiscountName());
                iv.put("remark", item.getRemark());
                iv.put("isGift", item.isGift() ? 1 : 0);
                iv.put("status", item.getStatus());
                iv.put("orderTime", item.getOrderTime());
                item.setId(db.insert("rest_order_item", null, iv));
                item.setOrderId(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sums the gratuity on the order's payments with add2, or returns 0 when there are none. For
     * example, an order gratuity of 2.00 with payments holding 1.50 stores 3.50 in the row, and
     * loadOrders subtracts 1.50 to get back to 2.00.
     */
    private static double paymentGratuity(Order order) {
        double gratuity = 0;
        for (OrderPayment p : order.getOrderPayments()) {
            gratuity = app.core.MoneyMath.add2(gratuity, p.getGratuityAmount());
        }
        return gratuity;
    }

    /** Saves the order and its payments (all replaced). */
    public void saveOrderWithPayments(Order order) {
        saveOrder(order);
        // This runs after saveOrder's transaction has ended, so the payment rows are not part of
        // it; every old payment row is deleted and each payment is inserted again with a new id.
        db().delete("rest_order_payment", "orderId = ?", new String[]{String.valueOf(order.getId())});
        for (OrderPayment payment : order.getOrderPayments()) {
            payment.setOrderId(order.getId());
            payment.setId(db().insert("rest_order_payment", null, values(payment)));
        }
    }

    /**
     * A payment taken back: off the order, its row deleted, a gift card paid with gets the amount
     * back; the order is open again, or still kept on Pay later (status 5).
     */
    public void undoPayment(Order order, OrderPayment payment, String cashierName) {
        order.getOrderPayments().remove(payment);
        // Pay later (status 5) is kept; any other status reopens the order.
        if (order.getStatus() != 5) {
            order.setStatus(0);
        }
        // Only a payment that was already stored (positive id) has a row to delete; an unsaved one
        // is only taken off the list.
        if (payment.getId() > 0) {
            deletePayment(payment);
        }
        if (payment.getGiftCardId() > 0) {
            // The card is found by id among all cards; the log records type 3 with the payment
            // amount and a balance of the card's balance plus that amount, e.g. 20.00 plus 5.00
            // gives 25.00, which saveGiftCardLog stores as the new balance.
            for (GiftCard card : loadGiftCards()) {
                if (card.getId() == payment.getGiftCardId()) {
                    GiftCardLog log = new GiftCardLog();
                    log.setOrderId(order.getId());
                    log.setTransactionType(3);
                    log.setAmount(payment.getAmount());
                    log.setBalance(card.getBalance() + payment.getAmount());
                    log.setTransactionTime(util.DateUtil.now());
                    log.setCashierName(cashierName);
                    saveGiftCardLog(card, log);
                }
            }
        }
    }

    public void deletePayment(OrderPayment payment) {
        db().delete("rest_order_payment", "id = ?", new String[]{String.valueOf(payment.getId())});
    }

    /**
     * This mapping is shared by all payment inserts; id is left out so that insert assigns it.
     */
    private static ContentValues values(OrderPayment p) {
        ContentValues v = new ContentValues();
        v.put("orderId", p.getOrderId());
        v.put("paymentMethodName", p.getPaymentMethodName());
        v.put("paymentMethodType", p.getPaymentMethodType());
        v.put("amount", p.getAmount());
        v.put("paidAmt", p.getPaidAmt());
        v.put("changeAmt", p.getChangeAmt());
        v.put("cashierName", p.getCashierName());
        v.put("paymentTime", p.getPaymentTime());
        v.put("gratuityAmount", p.getGratuityAmount());
        v.put("giftCardId", p.getGiftCardId());
        v.put("transactionRequestId", p.getTransactionRequestId());
        return v;
    }

    /** The order with its lines, payments and customer, or null. */
    public Order loadOrder(long id) {
        List<Order> orders = loadOrders("id = ?", new String[]{String.valueOf(id)});
        return orders.isEmpty() ? null : orders.get(0);
    }

    /** Orders matching the where clause (with ? arguments), newest first, each in full. */
    public List<Order> loadOrders(String where, String[] args) {
        List<Order> orders = new ArrayList<>();
        // The where text is joined into the SQL as it is, so callers should pass values only
        // through args.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order WHERE " + where + " ORDER BY id DESC", args)) {
            while (c.moveToNext()) {
                Order o = new Order();
                o.setId(num(c, "id"));
                o.setOrderType((int) num(c, "orderType"));
                o.setStatus((int) num(c, "status"));
                o.setPersonNum((int) num(c, "personNum"));
                o.setCustomerId(num(c, "customerId"));
                o.setCustomerName(str(c, "customerName"));
                o.setCustomerPhone(str(c, "customerPhone"));
                o.setCashierName(str(c, "cashierName"));
                o.setSubTotal(dbl(c, "subTotal"));
                o.setDiscountAmt(dbl(c, "discountAmt"));
                o.setDiscountReason(str(c, "discountReason"));
                o.setTax1Amt(dbl(c, "tax1Amt"));
                o.setTax2Amt(dbl(c, "tax2Amt"));
                o.setTax3Amt(dbl(c, "tax3Amt"));
                o.setTax1TotalAmt(dbl(c, "tax1TotalAmt"));
                o.setTax2TotalAmt(dbl(c, "tax2TotalAmt"));
                o.setTax3TotalAmt(dbl(c, "tax3TotalAmt"));
                o.setCancelReason(str(c, "cancelReason"));
                o.setCancelPerson(str(c, "cancelPerson"));
                o.setRefundReason(str(c, "refundReason"));
                o.setRefundTime(str(c, "refundTime"));
                o.setTaxStatus((int) num(c, "taxStatus"));
                o.setServiceAmt(dbl(c, "serviceAmt"));
                o.setServiceFeeName(str(c, "serviceFeeName"));
                o.setDeliveryFee(dbl(c, "deliveryFee"));
                o.setGratuityAmount(dbl(c, "gratuityAmount"));
                o.setMinimumCharge(dbl(c, "minimumCharge"));
                o.setRounding(dbl(c, "rounding"));
                o.setAmount(dbl(c, "amount"));
                o.setReceiptNote(str(c, "receiptNote"));
                o.setDeliveryArriveDate(str(c, "deliveryArriveDate"));
                o.setDeliveryArriveTime(str(c, "deliveryArriveTime"));
                o.setTableId(num(c, "tableId"));
                o.setTableName(str(c, "tableName"));
                o.setInvoiceNum(str(c, "invoiceNum"));
                o.setWaiterName(str(c, "waiterName"));
                o.setOrderTime(str(c, "orderTime"));
                o.setEndTime(str(c, "endTime"));
                orders.add(o);
            }
        }
        // Lines, payments and the customer are loaded after the order cursor has closed, each with
        // its own queries.
        for (Order o : orders) {
            o.setOrderItems(loadItems(o.getId()));
            o.setOrderPayments(loadPayments(o.getId()));
            app.db.seed.OrderCalculator.nameTaxes(o, POSApp.getInstance().getCompany());
            // What its payments hold of the kept gratuity stays on them, not again on the order.
            o.setGratuityAmount(app.core.MoneyMath.subtract2(o.getGratuityAmount(), paymentGratuity(o)));
            // Only orders with a positive customer id get a customer loaded; a missing customer
            // row gives null.
            if (o.getCustomerId() > 0) {
                o.setCustomer(loadCustomer(o.getCustomerId()));
            }
        }
        return orders;
    }

    private List<OrderItem> loadItems(long orderId) {
        List<OrderItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order_item WHERE orderId = ? ORDER BY id",
                new String[]{String.valueOf(orderId)})) {
            while (c.moveToNext()) {
                OrderItem i = new OrderItem();
                i.setId(num(c, "id"));
                i.setOrderId(orderId);
                i.setItemId(num(c, "itemId"));
                i.setItemName(str(c, "itemName"));
                i.setCategoryId(num(c, "categoryId"));
                i.setQty(dbl(c, "qty"));
                i.setPrice(dbl(c, "price"));
                i.setDiscountAmt(dbl(c, "discountAmt"));
                i.setDiscountName(str(c, "discountName"));
                i.setRemark(str(c, "remark"));
                // isGift is stored as 1 or 0; any other stored value reads as false.
                i.setGift(num(c, "isGift") == 1);
                i.setStatus((int) num(c, "status"));
                i.setOrderTime(str(c, "orderTime"));
                items.add(i);
            }
        }
        return items;
    }

    public List<OrderPayment> loadPayments(long orderId) {
        List<OrderPayment> payments = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order_payment WHERE orderId = ? ORDER BY id",
                new String[]{String.valueOf(orderId)})) {
            while (c.moveToNext()) {
                OrderPayment p = new OrderPayment();
                p.setId(num(c, "id"));
                p.setOrderId(orderId);
                p.setPaymentMethodName(str(c, "paymentMethodName"));
                p.setPaymentMethodType((int) num(c, "paymentMethodType"));
                p.setAmount(dbl(c, "amount"));
                p.setPaidAmt(dbl(c, "paidAmt"));
                p.setChangeAmt(dbl(c, "changeAmt"));
                p.setCashierName(str(c, "cashierName"));
                p.setPaymentTime(str(c, "paymentTime"));
                p.setGratuityAmount(dbl(c, "gratuityAmount"));
                p.setGiftCardId(num(c, "giftCardId"));
                p.setTransactionRequestId(str(c, "transactionRequestId"));
                payments.add(p);
            }
        }
        return payments;
    }

    /**
     * Returns null when no row has the id. The member type is matched by id from the app's list
     * and stays null if none matches.
     */
    public Customer loadCustomer(long id) {
        try (Cursor c = db().rawQuery("SELECT * FROM rest_customer WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Customer customer = new Customer();
            customer.setId(id);
            customer.setName(str(c, "name"));
            customer.setTel(str(c, "tel"));
            customer.setEmail(str(c, "email"));
            customer.setMemberTypeId((int) num(c, "memberTypeId"));
            customer.setRewardPoint(dbl(c, "rewardPoint"));
            customer.setMemberType(OrderItemListUtils.findMemberType(POSApp.getInstance().getMemberTypes(),
                    customer.getMemberTypeId()));
            return customer;
        }
    }

    /** Every customer, by name. */
    public List<Customer> loadCustomers() {
        List<Customer> customers = new ArrayList<>();
        // Ids are read in name order and each customer is then loaded with its own query, so the
        // list keeps the name order.
        try (Cursor c = db().rawQuery("SELECT id FROM rest_customer ORDER BY name", null)) {
            while (c.moveToNext()) {
                customers.add(loadCustomer(c.getLong(0)));
            }
        }
        return customers;
    }

    /** The enabled discount reasons. */
    public List<Discount> loadDiscounts() {
        List<Discount> discounts = new ArrayList<>();
        // Only rows with enable = 1 are read; the second constructor argument is true only when
        // the percentage column holds 1.
        try (Cursor c = db().rawQuery("SELECT reason, percentage FROM rest_discount WHERE enable = ? ORDER BY id",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                discounts.add(new Discount(c.getString(0), c.getInt(1) == 1, true));
            }
        }
        return discounts;
    }

    // Gift cards

    public List<GiftCard> loadGiftCards() {
        List<GiftCard> cards = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_gift_card ORDER BY id", null)) {
            while (c.moveToNext()) {
                GiftCard card = new GiftCard();
                card.setId(num(c, "id"));
                card.setCardNumber(str(c, "cardNumber"));
                card.setBalance(dbl(c, "balance"));
                cards.add(card);
            }
        }
        return cards;
    }

    /** Saves the card (a new one is inserted) at the log's balance and records the log. */
    public void saveGiftCardLog(GiftCard card, GiftCardLog log) {
        ContentValues v = new ContentValues();
        v.put("cardNumber", card.getCardNumber());
        // The stored balance is taken from the log, not from the card, so the log must already
        // carry the new balance; a card without a positive id is inserted here and gets its id.
        v.put("balance", log.getBalance());
        if (card.getId() > 0) {
            db().update("rest_gift_card", v, "id = ?", new String[]{String.valueOf(card.getId())});
        } else {
            card.setId(db().insert("rest_gift_card", null, v));
        }
        // The card object and the log are matched to the stored row before the log row is written.
        card.setBalance(log.getBalance());
        log.setGiftCardId(card.getId());
        ContentValues l = new ContentValues();
        l.put("giftCardId", card.getId());
        l.put("orderId", log.getOrderId());
        l.put("transactionType", log.getTransactionType());
        l.put("amount", log.getAmount());
        l.put("balance", log.getBalance());
        l.put("note", log.getNote());
        l.put("transactionTime", log.getTransactionTime());
        // The log's cashier name goes into the operator column.
        l.put("operator", log.getCashierName());
        db().insert("rest_gift_card_log", null, l);
    }

    /** A payment's gift card logs: each card's balance goes down by what it paid. */
    public void applyGiftCardLogs(Order order) {
        // Each log runs its own loadGiftCards query to find its card by id; a log with no matching
        // card is not saved, and it is still cleared below.
        for (GiftCardLog log : order.getGiftCardLogs()) {
            for (GiftCard card : loadGiftCards()) {
                if (card.getId() == log.getGiftCardId()) {
                    log.setOrderId(order.getId());
                    saveGiftCardLog(card, log);
                }
            }
        }
        // Clearing the list keeps a later call from applying the same logs a second time.
        order.getGiftCardLogs().clear();
    }

    /**
     * Saves split bills: the first keeps the order's id, the others are new open orders. What
     * the shares' rounding leaves (original total less their sum) goes on the last bill, so the
     * bills add up to the order.
     */
    public void saveSplit(Order original, List<Order> splits) {
        // For example, an original of 10.00 split into three bills of 3.33 sums to 9.99; the
        // remainder of 0.01 is added to the last bill's rounding and amount, which makes it 3.34.
        double sum = 0;
        for (Order split : splits) {
            sum = app.core.MoneyMath.add2(sum, split.getAmount());
        }
        double remainder = app.core.MoneyMath.subtract2(original.getAmount(), sum);
        if (remainder != 0) {
            Order last = splits.get(splits.size() - 1);
            last.setRounding(app.core.MoneyMath.add2(last.getRounding(), remainder));
            last.setAmount(app.core.MoneyMath.add2(last.getAmount(), remainder));
        }
        for (int i = 0; i < splits.size(); i++) {
            Order split = splits.get(i);
            // Every bill is saved as open. Bills after the first get id 0, so saveOrder inserts
            // them as new orders and gives them an invoice number only if they have none.
            split.setStatus(0);
            if (i > 0) {
                split.setId(0);
            }
            // The first bill keeps the original id, so its save replaces the original order row
            // and all of its lines.
            saveOrder(split);
        }
    }
}
