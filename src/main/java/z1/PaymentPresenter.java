package z1;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.PaymentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.OrderStore;
import presenter.CashDrawerStore;

/**
 * The older payment screen's presenter: keeps the order, its payments and gift cards in the
 * database (app.db.OrderStore) and calls PaymentActivity back. A paid order is saved as status 1,
 * its receipt printed and the drawer opened when the method asks.
 */
public class PaymentPresenter {

    private final PaymentActivity activity;
    private final OrderStore store;

    public PaymentPresenter(PaymentActivity activity) {
        this.activity = activity;
        this.store = new OrderStore(activity);
    }

    private static Map<String, Object> result(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", order);
        return map;
    }

    private String account() {
        return activity.getCurrentUser() == null ? null : activity.getCurrentUser().getAccount();
    }

    private void save(Order order) {
        if (order.getId() > 0) {
            store.saveOrder(order);
        }
    }

    /** The shift that gift card top-ups are booked against: the drawer's open period. */
    public void loadSettings(int printerId) {
        CashCloseOut closeOut = new CashDrawerStore(activity).loadCurrent(printerId, null);
        closeOut.setCashierName(account());
        activity.setCashCloseOut(closeOut);
    }

    /** The enabled discount reasons (a list the screen may add to). */
    public List<Discount> getDiscounts() {
        return store.loadDiscounts();
    }

    /** The customer chosen for the order. */
    public void submitOrder(Order order) {
        store.saveOrder(order);
        activity.setOrder(order);
    }

    public void loadCustomers() {
        List<com.dormevo.pos.bean.Customer> customers = store.loadCustomers();
        activity.setCustomers(customers);
        activity.selectCustomer(customers);
    }

    public void updateOrder(Order order) {
        save(order);
        activity.loadServiceData(result(order));
    }

    public void applyTax(Order order) {
        save(order);
        activity.loadServiceData(result(order));
    }

    public void saveReceiptNote(Order order) {
        save(order);
        activity.loadServiceDataAndRefresh(result(order));
    }

    /** A payment taken back: the order owes it once more, open again or still on Pay later (a gift card gets it back). */
    public void removePayment(Order order, OrderPayment payment) {
        store.undoPayment(order, payment, account());
        save(order);
        activity.loadServiceDataWithPayments(result(order));
    }

    /** The receipt by e-mail: to the customer's address when known, the receipt as text. */
    public void sendReceiptEmail(String subject, Order order) {
        listener.OrderActionListener2.sendEmail(activity, subject, order);
    }

    /** Pay later: the order is kept, unpaid, under its customer (status 5). */
    public void requestPayLater(Order order) {
        order.setStatus(5);
        store.saveOrderWithPayments(order);
        activity.navigateAfterOrder(order);
        activity.finish();
    }

    /** A card sold or topped up: the entry is logged, its cash paid into the drawer and its receipt printed. */
    public void addGiftCardLog(GiftCard card, GiftCardLog log, CashInOut cashInOut) {
        log.setCashierName(account());
        store.saveGiftCardLog(card, log);
        cashInOut.setType(CashInOut.TYPE_IN);
        cashInOut.setStaff(account());
        new CashDrawerStore(activity).saveInOut(cashInOut);
        activity.printGiftCardReceipt(card, log);
    }

    public void topUpGiftCard(GiftCard card, GiftCardLog log, CashInOut cashInOut) {
        addGiftCardLog(card, log, cashInOut);
    }

    /**
     * A payment of the order (CustomerInfoFragment). In full: saved as paid (status 1), receipt
     * printed, drawer opened, next screen. Else kept with the open order.
     */
    public void pay(Order order, OrderPayment payment, boolean full) {
        order.getOrderPayments().add(payment);
        if (!full) {
            store.saveOrderWithPayments(order);
            store.applyGiftCardLogs(order);
            activity.setOrderAndRefresh(order);
            return;
        }
        order.setStatus(1);
        store.saveOrderWithPayments(order);
        store.applyGiftCardLogs(order);
        listener.OrderActionListener2.printPaid(activity, order);
        activity.navigateAfterOrder(order);
    }
}
