package app.presenter;

import android.database.Cursor;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderUnpaidActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.OrderStore;
import app.db.PosDatabase;

/** The unpaid (open, status 0) orders of an order type (-1 all), their detail, void and close. */
public class OpOrderUnpaidPresenter {
    private final OpOrderUnpaidActivity activity;
    private final OrderStore store;

    public OpOrderUnpaidPresenter(OpOrderUnpaidActivity activity) {
        this.activity = activity;
        this.store = new OrderStore(activity);
    }

    public void loadOrders(int orderType) {
        List<Order> orders = orderType < 0
                ? store.loadOrders("status = ?", new String[]{"0"})
                : store.loadOrders("status = ? AND orderType = ?", new String[]{"0", String.valueOf(orderType)});
        activity.onOrdersLoaded(orders);
    }

    /** The order read again in full, then shown. */
    public void loadOrderDetail(Order order) {
        Order full = store.loadOrder(order.getId());
        activity.setSelectedOrder(full);
        activity.showOrderDetail(full);
    }

    /** The stored notes offered as cancel reasons. */
    public List<Note> getCancelNotes() {
        List<Note> notes = new ArrayList<>();
        try (Cursor c = PosDatabase.get(activity).getReadableDatabase()
                .rawQuery("SELECT id, name FROM rest_note ORDER BY id", null)) {
            while (c.moveToNext()) {
                Note note = new Note();
                note.setId(c.getLong(0));
                note.setName(c.getString(1));
                notes.add(note);
            }
        }
        return notes;
    }

    /** The order changed (voided): saved, and the list read again. */
    public void updateOrder(Order order) {
        store.saveOrder(order);
        activity.reloadOrders();
    }

    /** Every listed order is closed (status 1). */
    public void closeAllOrders(List<Order> orders) {
        for (Order order : orders) {
            order.setStatus(1);
            store.saveOrder(order);
        }
        activity.reloadOrders();
    }
}
