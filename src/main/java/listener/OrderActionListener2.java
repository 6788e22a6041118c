package listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.OrderStore;
import app.db.PosDatabase;
import app.db.seed.OrderCalculator;
import app.dialog.BaseDialog;
import app.print.job.ReceiptPrintJob;
import app.print.receipt.PosPrinterService;
import presenter.CashDrawerStore;
import print.PrintReceiptTask;
import util.DateUtil;

/**
 * The payment screen's helper: keeps the order, its payments and gift cards in the database
 * (app.db.OrderStore) and calls the screen back. A paid order is saved as status 1, its receipt
 * printed, the drawer opened when the method asks, and the screen goes on to the next one.
 */
public class OrderActionListener2 {

    private final OpOrderPaymentActivity activity;
    private final OrderStore store;

    public OrderActionListener2(OpOrderPaymentActivity activity) {
        this.activity = activity;
        this.store = new OrderStore(activity);
    }

    private static Map<String, Object> result(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", order);
        return map;
    }

    private String account() {
        return activity.getLoginInfo() == null ? null : activity.getLoginInfo().getAccount();
    }

    /** The shift the gift card top-ups are booked against: the drawer's open period. */
    public void loadPrinter(int printerId) {
        CashCloseOut closeOut = new CashDrawerStore(activity).loadCurrent(printerId, null);
        closeOut.setCashierName(account());
        activity.setCashCloseOut(closeOut);
    }

    /** The enabled discount reasons. */
    public List<Discount> getDiscounts() {
        return store.loadDiscounts();
    }

    // Order changes

    /** An order on file is saved with its change; one not on file yet is only shown. */
    private void save(Order order) {
        if (order.getId() > 0) {
            store.saveOrder(order);
        }
    }

    public void saveOrderChanges(Order order) {
        save(order);
        activity.onOrderRefreshed(result(order));
    }

    public void saveTaxStatus(Order order) {
        save(order);
        activity.onOrderRefreshed(result(order));
    }

    public void saveReceiptNote(Order order) {
        save(order);
        activity.onOrderUpdated(result(order));
    }

    /** The customer chosen for the order. */
    public void updateOrder(Order order) {
        store.saveOrder(order);
        activity.setOrder(order);
    }

    public void chooseCustomer() {
        List<com.dormevo.pos.bean.Customer> customers = store.loadCustomers();
        activity.setCustomers(customers);
        activity.showCustomerSelectList(customers);
    }

    public void openDrawer(POSPrinterSetting printerSetting) {
        new PosPrinterService(activity).openDrawer(printerSetting);
    }

    /** A payment taken back: the order owes it once more, open again or still kept on Pay later. */
    public void undoPayment(Order order, OrderPayment payment) {
        store.undoPayment(order, payment, account());
        save(order);
        activity.onOrderRefreshed(result(order));
    }

    /** Sends the receipt by e-mail: the customer's address when known, the receipt as text. */
    public void sendEmail(String subject, Order order) {
        sendEmail(activity, subject, order);
    }

    /** The receipt e-mail of both payment screens. */
    public static void sendEmail(Activity activity, String subject, Order order) {
        NumberFormat money = BaseDialog.moneyFormat();
        StringBuilder body = new StringBuilder();
        for (OrderItem item : order.getOrderItems()) {
            body.append(util.NumberFormatter.formatQty(item.getQty())).append(" x ").append(item.getItemName())
                    .append("  ").append(money.format(item.getPrice() * item.getQty())).append('\n');
        }
        body.append(activity.getString(R.string.lbTotal)).append("  ").append(money.format(order.getAmount())).append('\n');
        for (OrderPayment payment : order.getOrderPayments()) {
            body.append(payment.getPaymentMethodName()).append("  ").append(money.format(payment.getAmount())).append('\n');
        }
        String to = order.getCustomer() == null || order.getCustomer().getEmail() == null
                ? "" : order.getCustomer().getEmail();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menuEmail)));
    }

    /** Pay later: the order is kept, unpaid, under its customer (status 5). */
    public void processPayLater(Order order) {
        order.setStatus(5);
        store.saveOrderWithPayments(order);
        activity.navigateAfterPayment(order);
        activity.finish();
    }

    // Gift cards

    /** The gift card method was chosen: the cards to choose from. */
    public void refreshAmounts() {
        activity.showGiftCardSelect(store.loadGiftCards());
    }

    /** A new card sold (loaded with the amount paid in). */
    public void payWithGiftCard(GiftCard card, GiftCardLog log, CashInOut cashInOut) {
        log.setCashierName(account());
        store.saveGiftCardLog(card, log);
        payIn(cashInOut);
        activity.printGiftCardReceipt(card, log);
    }

    public void topUpGiftCard(GiftCard card, GiftCardLog log, CashInOut cashInOut) {
        log.setCashierName(account());
        store.saveGiftCardLog(card, log);
        payIn(cashInOut);
        activity.printGiftCardReceipt(card, log);
    }

    /** The cash taken for a card goes into the drawer as a pay in. */
    private void payIn(CashInOut cashInOut) {
        cashInOut.setType(CashInOut.TYPE_IN);
        cashInOut.setStaff(account());
        new CashDrawerStore(activity).saveInOut(cashInOut);
    }

    // Payments

    /** A payment that leaves the order owing: kept with the order, which stays open. */
    public void payPartialSimple(Order order, OrderPayment payment) {
        order.getOrderPayments().add(payment);
        store.saveOrderWithPayments(order);
        store.applyGiftCardLogs(order);
        activity.onOrderChanged(order);
    }

    public void payRegular(Order order, OrderPayment payment) {
        order.getOrderPayments().add(payment);
        complete(order);
    }

    /** Delivery and online orders: paid in full through the copy. */
    public void payDirect(Order copy, OrderPayment payment) {
        complete(copy);
    }

    /** A paid order paid again (its payments changed): the copy's payments replace them. */
    public void payWithCopy(Order copy, Order orderCopy, OrderPayment payment) {
        copy.setId(orderCopy.getId());
        complete(copy);
    }

    /** A refund: the refund order is saved with its payment. */
    public void refundPay(Order copy, OrderPayment payment) {
        store.saveOrderWithPayments(copy);
        activity.navigateAfterPayment(copy);
    }

    /** Paid in full: saved as paid, receipt printed, drawer opened, next screen. */
    private void complete(Order order) {
        // A paid order paid again (payWithCopy) sold nothing new: its stock was lowered already.
        boolean sold = order.getStatus() != 1;
        order.setStatus(1);
        if (order.getEndTime() == null) {
            order.setEndTime(DateUtil.now());
        }
        store.saveOrderWithPayments(order);
        store.applyGiftCardLogs(order);
        if (sold) {
            z1.InventoryPresenter.lowerStockBySale(PosDatabase.get(activity).getWritableDatabase(), order.getOrderItems());
        }
        printPaid(activity, order);
        activity.navigateAfterPayment(order);
    }

    /** A paid order's receipt on the receipt printer, and the drawer opened when its method asks (both payment screens). */
    public static void printPaid(Activity activity, Order order) {
        POSPrinterSetting printer = POSApp.getInstance().getReceiptPrinter();
        if (printer.isEnable()) {
            Order printed = order.clone();
            OrderCalculator.prepare(printed, printed.getOrderItems());
            printed.setAmount(order.getAmount());
            printed.setRounding(order.getRounding());
            new PrintReceiptTask(new ReceiptPrintJob(activity, printed, printed.getOrderItems(), 1, false),
                    activity, false).execute();
            if (order.isOpenDrawer()) {
                new PosPrinterService(activity).openDrawer(printer);
            }
        }
    }
}
