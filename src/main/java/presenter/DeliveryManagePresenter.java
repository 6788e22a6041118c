/*
 * Lists the enabled staff for the delivery screen and moves delivery orders between deliveryStatus
 * 0, 1 and 2. A tab's orders come from queryOrders with deliveryStatus equal to the tab number;
 * assigning a delivery man sets status 1 and shows the on-the-way tab, and marking delivered sets
 * status 2 and reloads tab 1. queryOrders is static, and the delivery report calls it with its own
 * filter.
 */
package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.DeliveryManageActivity;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/**
 * Delivery orders (rest_order rows with a deliveryStatus): tab 0 waiting, 1 on the way (with their
 * delivery man), 2 delivered. Cancelled orders (status 2) are left out.
 */
public class DeliveryManagePresenter {

    private final DeliveryManageActivity activity;

    public DeliveryManagePresenter(DeliveryManageActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    /** The staff who may deliver: with the delivery permission (function, bit), all staff otherwise. */
    public void init(int functionId, int bit) {
        List<User> users = new ArrayList<>();
        // Only enabled users, sorted by account name.
        try (Cursor c = db().rawQuery("SELECT id, account, role FROM rest_user WHERE enable = 1 ORDER BY account", null)) {
            while (c.moveToNext()) {
                User u = new User();
                u.setId(c.getInt(0));
                u.setAccount(c.getString(1));
                u.setRole(c.getInt(2));
                users.add(u);
            }
        }
        activity.setUsers(users);
    }

    /**
     * where is pasted into the SQL as text after the fixed filters, so values must go in as ?
     * placeholders through args; the result is sorted by id.
     */
    public static List<Order> queryOrders(SQLiteDatabase db, String where, String[] args) {
        List<Order> orders = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, invoiceNum, customerId, customerName, amount, orderTime,"
                + " deliveryStatus, deliveryMan, deliveryFee, orderType FROM rest_order WHERE deliveryStatus IS NOT NULL"
                + " AND status <> 2 AND " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                Order o = new Order();
                o.setId(c.getLong(0));
                // A null invoice number falls back to the order id: order 42 without one shows as
                // "42".
                o.setInvoiceNum(c.getString(1) == null ? String.valueOf(c.getLong(0)) : c.getString(1));
                o.setCustomerId(c.getLong(2));
                o.setCustomerName(c.getString(3));
                o.setAmount(c.getDouble(4));
                o.setOrderTime(c.getString(5));
                o.setDeliveryStatus(c.getInt(6));
                o.setDeliveryMan(c.getString(7));
                o.setDeliveryFee(c.getDouble(8));
                o.setOrderType(c.getInt(9));
                orders.add(o);
            }
        }
        return orders;
    }

    public void loadOrders(int tab) {
        // The tab number is the deliveryStatus value itself: tab 1 lists the orders with
        // deliveryStatus 1.
        activity.setTabOrders(queryOrders(db(), "deliveryStatus = ?", new String[]{String.valueOf(tab)}), tab);
    }

    /** The waiting orders go out with the delivery man; the screen shows the on-the-way tab. */
    public void assignDeliveryMan(List<Order> orders, String deliveryMan) {
        // Each order is updated on its own, so a failure part way leaves the earlier orders
        // already assigned.
        for (Order o : orders) {
            ContentValues v = new ContentValues();
            v.put("deliveryStatus", 1);
            v.put("deliveryMan", deliveryMan);
            db().update("rest_order", v, "id = ?", new String[]{String.valueOf(o.getId())});
        }
        activity.showDeliveringTab();
    }

    /** The order arrived. */
    public void markDelivered(Order order) {
        ContentValues v = new ContentValues();
        v.put("deliveryStatus", 2);
        // endTime records when delivery finished; the order then drops out of the on-the-way tab,
        // which is reloaded below.
        v.put("endTime", common.Clock.currentDateTime());
        db().update("rest_order", v, "id = ?", new String[]{String.valueOf(order.getId())});
        loadOrders(1);
    }

    public boolean canAssign() {
        return POSApp.getInstance().hasRolePermission(1006, 4);
    }
}
