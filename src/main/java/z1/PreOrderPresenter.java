/*
 * Asks the customer app order service for the "pre" orders and hands them to the screen. request
 * runs getOrders and passes the result map to the callback. The list under "serviceData" is set
 * only when check accepts the map.
 */
package z1;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.PreOrderActivity;

import java.util.List;

import service.CustomerAppOrderService;

/** Loads the online pre-orders waiting to be sent. */
public class PreOrderPresenter {

    private final PreOrderActivity activity;

    public PreOrderPresenter(PreOrderActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void loadOrders() {
        CustomerAppOrderService service = new CustomerAppOrderService(activity);
        CustomerAppOrderService.request(activity, () -> service.getOrders("pre"), result -> {
            if (CustomerAppOrderService.check(activity, result)) {
                activity.setOrders((List<Order>) result.get("serviceData"));
            }
        });
    }
}
