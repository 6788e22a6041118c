/*
 * Fetches orders through a new OrderStore on each call and hands the result straight to the
 * activity's show methods. The presenter keeps no state besides the activity.
 */
package d2;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderPayLaterActivity;

import app.db.OrderStore;

/** The pay-later orders (status 5) and the one chosen, in full. */
public class OpOrderPayLaterPresenter {
    private final OpOrderPayLaterActivity activity;

    public OpOrderPayLaterPresenter(OpOrderPayLaterActivity activity) {
        this.activity = activity;
    }

    public void loadOrders() {
        activity.showOrders(new OrderStore(activity).loadOrders("status = ?", new String[]{"5"}));
    }

    /**
     * Reloads the order by its id, so the activity gets the stored order rather than the list
     * entry passed in.
     */
    public void loadOrder(Order order) {
        activity.showOrder(new OrderStore(activity).loadOrder(order.getId()));
    }
}
