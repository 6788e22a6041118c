package presenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.PayLaterListActivity;

import app.db.OrderStore;

/** The pay-later orders (status 5) of the older list screen and the one chosen, in full. */
public class PayLaterListPresenter {
    private final PayLaterListActivity activity;

    public PayLaterListPresenter(PayLaterListActivity activity) {
        this.activity = activity;
    }

    public void loadOrders() {
        activity.setOrderList(new OrderStore(activity).loadOrders("status = ?", new String[]{"5"}));
    }

    public void loadOrder(Order order) {
        activity.showOrderReceipt(new OrderStore(activity).loadOrder(order.getId()));
    }
}
